/*
 * Callback carrying the new position whenever it changes.
 */
package com.elmeno.app.gallery.ui.listeners

interface PositionListener {

    fun onPositionChanged(position: Int)
}
