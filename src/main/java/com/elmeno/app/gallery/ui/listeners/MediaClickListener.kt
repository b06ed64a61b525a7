package com.elmeno.app.gallery.ui.listeners

import com.elmeno.app.gallery.model.Media

/**
 * Combines selecting and deselecting a header's section with a click on one media item.
 */
interface MediaClickListener {

    fun onHeaderSelected(position: Int)

    fun onHeaderDeselected(position: Int)

    fun onClick(media: Media)
}
