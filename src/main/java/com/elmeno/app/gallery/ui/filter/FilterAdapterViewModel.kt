/*
 * Holds the display state of one filter row: marker visibility, text colour and title. bindFilter
 * fills this state from a NamedSelection and remembers the row's position for clicks. A selected
 * row shows the marker in the all_blue colour. Other rows hide it and take white text when the
 * "isDark" preference is true, or the standard light-theme text colour otherwise. onFilterClicked
 * reports a tap on an unselected row to the listener, which the adapter sets to itself.
 */
package com.elmeno.app.gallery.ui.filter

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.SharedPreferences
import android.databinding.ObservableField
import android.preference.PreferenceManager
import android.support.v4.content.ContextCompat
import android.view.View
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.NamedSelection
import com.elmeno.app.gallery.ui.listeners.ScrollListener
import java.lang.ref.WeakReference

class FilterAdapterViewModel(app: Application) : AndroidViewModel(app) {

    lateinit var listener: ScrollListener
    private var position: Int = 0
    /**
     * A weak reference, so the colour lookups below yield null once it is cleared.
     */
    private val app = WeakReference(app)
    val visibility = ObservableField<Int>(View.INVISIBLE)
    val textColor = ObservableField<Int>()
    val title = ObservableField<String>()
    lateinit var filterModel: NamedSelection
    lateinit var pref: SharedPreferences

    fun bindFilter(filterModel: NamedSelection, position: Int) {
        this.position = position
        this.filterModel = filterModel
        if (filterModel.isSelected) {
            visibility.set(View.VISIBLE)
            // A null colour is stored if the application is gone.
            val color = app.get()?.applicationContext?.let {
                ContextCompat.getColor(it, R.color.all_blue)
            }
            textColor.set(color)

        } else {
            visibility.set(View.INVISIBLE)
            // Unlike the colour lookups, this !! throws if the weak reference was cleared.
            pref = PreferenceManager.getDefaultSharedPreferences(app.get()!!.applicationContext)
            // The colour choice defaults to light text when "isDark" was never saved.
            if (pref.getBoolean("isDark", false)) {
                val color = app.get()?.applicationContext?.let {
                    ContextCompat.getColor(it, R.color.white)
                }
                textColor.set(color)
            } else {
                val color = app.get()?.applicationContext?.let {
                    ContextCompat.getColor(it, R.color.abc_primary_text_material_light)
                }
                textColor.set(color)
            }
        }

        title.set(filterModel.name)
    }

    fun onFilterClicked() {
        // Taps on the already selected row are ignored, so the listener only hears of real
        // changes.
        if (!filterModel.isSelected) {
            listener.onPageIndexChanged(position)
        }
    }
}
