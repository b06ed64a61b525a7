/*
 * Groups media into date sections for a list by giving each item a label: today, yesterday, this
 * week, this month, a month name or a year. One builder remembers which labels it has already
 * used, so only the first item fed in under a label gets a HeaderModel placed before it. Later
 * items with the same label come back alone, and the header lands with whichever item reaches the
 * builder first.
 */
package com.elmeno.app.gallery.util

import android.content.Context
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.header.HeaderModel
import com.elmeno.app.gallery.model.Media
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.inject.Inject

class DateHeaderBuilder(context: Context) {

    @Inject lateinit var application: Application
    /**
     * Maps each label to the date stored in that label's header, with one entry per label for the
     * builder's lifetime.
     */
    private val dateHeaderTimes: MutableMap<String, Long> = mutableMapOf()
    private val monthFormat = SimpleDateFormat("MMMM")

    init {
        (context.applicationContext as Application).component.inject(this)
    }

    fun addDateHeader(mediaItem: Media): MutableList<ListItem> {

        val items = mutableListOf<ListItem>()
        items.add(mediaItem)

        val cal = Calendar.getInstance()
        val now = Calendar.getInstance()

        var addDateHeader = true
        var dateModified = System.currentTimeMillis()

        var today = ""

        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH)
        // This is read before cal is moved to the media time, so it holds the current week of the
        // month.
        val week = cal.get(Calendar.WEEK_OF_MONTH)
        val day = now.get(Calendar.DAY_OF_MONTH)
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }

        cal.timeInMillis = mediaItem.dateModified
        val mediaYear = cal.get(Calendar.YEAR)
        val mediaMonth = cal.get(Calendar.MONTH)
        val mediaWeek = cal.get(Calendar.WEEK_OF_MONTH)
        val mediaDay = cal.get(Calendar.DAY_OF_MONTH)

        when {
            mediaDay == day && mediaWeek == week && mediaMonth == month && mediaYear == year -> today = application.getString(R.string.today)
            // The check compares against a calendar one day back, so it still matches across a
            // change of month or year. On the 1st of a month, media from the last day of the
            // previous month is labelled yesterday.
            mediaDay == yesterday.get(Calendar.DAY_OF_MONTH) && mediaMonth == yesterday.get(Calendar.MONTH) && mediaYear == yesterday.get(Calendar.YEAR) -> today = application.getString(R.string.yesterday)
            mediaWeek == week && mediaMonth == month && mediaYear == year -> today = application.getString(R.string.this_week)
            mediaMonth == month && mediaYear == year -> today = application.getString(R.string.this_month)
            mediaMonth != month && mediaYear == year -> today = monthFormat.format(mediaItem.dateModified)
            mediaYear != year -> today = mediaYear.toString()
            else -> {
                //Unknown
                today = application.getString(R.string.unknown_date)
            }
        }

        // Unknown dates move the item just before the current time
        if (today == application.getString(R.string.unknown_date)) {
            mediaItem.dateModified = dateModified - 1
        } else {
            dateModified = mediaItem.dateModified
        }

        // The method returns [header, media] for a new label and [media] for a label seen before.
        if (dateHeaderTimes[today] == null) {
            dateHeaderTimes[today] = dateModified
        } else {
            addDateHeader = false
        }

        if (addDateHeader) {
            items.add(0, HeaderModel(today, dateHeaderTimes[today]!!))
        }
        return items
    }
}
