/*
 * Turns epoch-millisecond timestamps into display strings. On API 18 and later each method asks
 * the platform for the best locale-ordered pattern for its skeleton, and older devices fall back
 * to a fixed pattern.
 */
package com.elmeno.app.gallery.util

import android.os.Build
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {
    fun formatDateTime(date: Long) : String {
        val sdf: SimpleDateFormat = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 -> SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMM/dd/yyyy HH:mm"))
            else -> SimpleDateFormat("MMMM/dd/yyyy HH:mm")
        }
        return sdf.format(Date(date))
    }

    fun formatShortDate(locale: Locale, time: Long) : String {
        val sdf: SimpleDateFormat = when {
            // The locale argument only picks the pattern, because SimpleDateFormat is built
            // without it, so month names still come from the default locale. The fallback uses the
            // three-letter month form MMM.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 -> SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "MMMM/dd/yyyy"))
            else -> SimpleDateFormat("MMM/dd/yyyy")
        }
        return sdf.format(Date(time))
    }

    fun formatTime(locale: Locale, time: Long) : String {
        val sdf: SimpleDateFormat = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 -> SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "HH:mm:ss "))
            else -> SimpleDateFormat("HH:mm:ss")
        }
        return sdf.format(Date(time))
    }
}
