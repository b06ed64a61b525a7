package com.elmeno.app.gallery.ui.listeners

import com.elmeno.app.gallery.model.Media

/**
 * Interface for media updates
 */
interface MediaCallback {

    /**
     * Called when a media item has been updated
     *
     * @param media The updated media item
     */
    fun onMediaUpdated(media: Media)
}
