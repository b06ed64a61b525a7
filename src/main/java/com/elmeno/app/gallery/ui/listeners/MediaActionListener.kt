package com.elmeno.app.gallery.ui.listeners

import com.elmeno.app.gallery.model.Media

/**
 * Listener interface for media actions.
 * Handles adding and removing single media or media lists, refreshing
 * explorers and the empty state.
 */
interface MediaActionListener {

    /**
     * Implementations may ignore position; AlbumCreateActivity adds and removes by media alone.
     */
    fun openMedia(media: Media, position: Int)

    fun toggleMedia(media: Media, position: Int)

    fun setMedias(medias: List<Media>)

    fun addMedias(medias: List<Media>)

    fun refreshExplorers()

    fun onEmptyState()
}
