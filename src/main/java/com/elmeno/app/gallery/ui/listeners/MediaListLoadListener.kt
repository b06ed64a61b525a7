package com.elmeno.app.gallery.ui.listeners

import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.util.photoViewer.PhotoViewer.Companion.UriType

/**
 * Listener interface for handling media list loading
 * Provides callback for when a list of media items has been loaded
 */
interface MediaListLoadListener {

    /**
     * Called when a list of media items has been loaded
     *
     * @param mediaList List of media items that were loaded
     * @param position The starting position in the list
     * @param uriType The type of URI associated with the media items (defaults to normal URI)
     */
    fun onMediaListLoaded(
        mediaList: List<Media>,
        position: Int,
        uriType: UriType = UriType.NORMAL_URI
    )
}
