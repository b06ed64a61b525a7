/*
 * Declares a single callback for receiving a chosen media item.
 */
package com.elmeno.app.gallery.ui.photoDetail

import com.elmeno.app.gallery.model.Media

interface MediaSelectionListener {
    fun onMediaSelected(media: Media)
}
