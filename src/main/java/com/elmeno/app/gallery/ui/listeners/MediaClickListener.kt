package com.elmeno.app.gallery.ui.listeners

import com.elmeno.app.gallery.model.Media

/**
 * Combines pager scroll and page-selection callbacks with a click on one media item.
 */
interface MediaClickListener {

    fun onPageScrolled(position: Int)

    fun onPageSelected(position: Int)

    fun onClick(media: Media)
}
