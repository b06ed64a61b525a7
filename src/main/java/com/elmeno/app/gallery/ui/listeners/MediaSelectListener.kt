package com.elmeno.app.gallery.ui.listeners

import com.elmeno.app.gallery.model.Media

/**
 * Interface for media selection events
 */
interface MediaSelectListener {

    /**
     * Called once a media item has been selected
     *
     * @param media The selected media item
     */
    fun onMediaSelected(media: Media)
}
