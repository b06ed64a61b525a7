package com.elmeno.app.gallery.ui.photoDetail

/**
 * Callbacks for showing, hiding and toggling the viewer's controls.
 */
interface PhotoViewerControls {
    fun toggleControls()
    fun isShowingControls(): Boolean
    fun showControls()
    fun hideControls()
}
