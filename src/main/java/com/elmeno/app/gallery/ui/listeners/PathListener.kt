package com.elmeno.app.gallery.ui.listeners

/**
 * Interface for path-related events
 */
interface PathListener {

    /**
     * Called when a path is selected
     *
     * @param path The selected file path
     */
    fun onPathSelected(path: String)
}
