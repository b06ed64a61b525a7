/*
 * Reports a chosen search item together with its list position.
 */
package com.elmeno.app.gallery.ui.listeners

import com.elmeno.app.gallery.model.SearchItem

interface FolderListener {

    fun onFolderSelected(item: SearchItem, position: Int)
}
