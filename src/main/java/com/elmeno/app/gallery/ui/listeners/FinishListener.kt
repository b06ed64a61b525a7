/*
 * Callback for a component to ask its owner to close.
 */
package com.elmeno.app.gallery.ui.listeners

interface FinishListener {

    fun finish()
}
