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
    fun selectMedia(media: Media, position: Int)

    fun deselectMedia(media: Media, position: Int)

    fun selectMedias(medias: List<Media>)

    fun deselectMedias(medias: List<Media>)

    fun startSelectionMode()

    fun onEmptyState()
}
