/*
 * Holds the HeaderModel shown by one header row and turns clicks on it into select or deselect
 * calls on the listener, toggling the header's checked flag while selection mode is on.
 */
package com.elmeno.app.gallery.ui.main.mediaExplorer

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableField
import com.elmeno.app.gallery.header.HeaderModel
import com.elmeno.app.gallery.ui.listeners.MediaClickListener

class MediaHeaderViewModel(application: Application, private val selectedMode: ObservableField<Boolean>, private val clickListener: MediaClickListener) : AndroidViewModel(application) {

    private val header = ObservableField<HeaderModel>(HeaderModel())

    fun getSelectedMode():ObservableField<Boolean>{
        return selectedMode
    }

    fun getHeader(): ObservableField<HeaderModel> {
        return header
    }

    fun setHeader(headerModel: HeaderModel) {
        header.set(headerModel)
    }

    /**
     * A checked header reports deselection even outside selected mode, while an unchecked one
     * reports selection only in selected mode. The flag flips only in selected mode, so a checked
     * header outside it stays checked.
     */
    fun onHeaderClicked() {
        val isCheckedClone = header.get()!!.observableChecked.get()!!
        if (isCheckedClone)
            clickListener.onHeaderDeselected(header.get()!!.position)
        else if (selectedMode.get()!!)
            clickListener.onHeaderSelected(header.get()!!.position)

        if (selectedMode.get()!!)
            header.get()!!.observableChecked.set(!header.get()!!.observableChecked.get()!!)
    }
}
