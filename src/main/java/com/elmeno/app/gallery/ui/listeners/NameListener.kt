package com.elmeno.app.gallery.ui.listeners

/**
 * Listener interface for handling album and UI name/title updates
 */
interface NameListener {

    /**
     * Called when an album is renamed
     *
     * @param position The position of the renamed album in the list
     * @param name The new name of the album
     */
    fun onAlbumRenamed(position: Int, name: String)

    /**
     * Called when the UI title needs to be updated
     *
     * @param title The new title to display
     */
    fun onTitleChanged(title: String)

    /**
     * Called when initial data loading is complete
     */
    fun onDataLoaded()
}
