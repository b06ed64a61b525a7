/*
 * Contract a loader uses to clear, fill, append list items and signal completion.
 */
package com.elmeno.app.gallery.util.folder

import com.elmeno.app.gallery.core.ListItem

interface MediaHandler {

    fun setItems(items: List<ListItem>)
    fun isEmpty(): Boolean

    fun notifyLoadFinished()
    fun addItem(item: ListItem)
    fun clear()
}
