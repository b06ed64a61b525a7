package com.elmeno.app.gallery.ui.listeners

/**
 * Listener interface for handling reset operations
 */
interface ResetListener {

    /**
     * Called when a reset operation is triggered.
     */
    fun onReset()
}
