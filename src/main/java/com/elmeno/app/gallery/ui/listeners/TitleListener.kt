package com.elmeno.app.gallery.ui.listeners

/**
 * Listener interface for handling title updates
 */
interface TitleListener {

    /**
     * Called when a title needs to be updated
     *
     * @param title The new title text to display
     * @param position The position associated with the title change
     */
    fun onTitleUpdated(title: String, position: Int)
}
