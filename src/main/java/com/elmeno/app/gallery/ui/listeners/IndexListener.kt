/*
 * Callback carrying a new index whenever the index changes.
 */
package com.elmeno.app.gallery.ui.listeners

interface IndexListener {

    fun onIndexChanged(index: Int)
}
