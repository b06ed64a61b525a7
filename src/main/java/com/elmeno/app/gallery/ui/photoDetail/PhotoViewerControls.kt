package com.elmeno.app.gallery.ui.photoDetail

/**
 * Callbacks for closing the viewer and toggling its controls.
 */
interface PhotoViewerControls {
    fun onClose()
    fun isShowingControls(): Boolean
    fun showControls()
    fun hideControls()
}
