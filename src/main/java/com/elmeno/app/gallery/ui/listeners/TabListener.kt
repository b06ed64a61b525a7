package com.elmeno.app.gallery.ui.listeners

/**
 * Listener interface for handling tab change events
 */
interface TabListener {

    /**
     * Called when tab states change; does nothing by default
     */
    fun onTabsChanged() {}
}
