package com.elmeno.app.gallery.ui.listeners

/**
 * Interface for scroll events
 */
interface ScrollListener {

    /**
     * Called when the page index changes during scrolling
     *
     * @param index The new page position in the scrollable view
     */
    fun onPageIndexChanged(index: Int)
}
