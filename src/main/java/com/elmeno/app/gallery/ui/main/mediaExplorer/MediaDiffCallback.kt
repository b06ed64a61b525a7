package com.elmeno.app.gallery.ui.main.mediaExplorer

import com.elmeno.app.gallery.header.HeaderModel
import com.elmeno.app.gallery.core.ListDiffCallback
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.model.Media

/**
 * Differ between two lists of [ListItem]
 * items are the same if:
 *      * both are [Media] with equal paths
 *      * both are [HeaderModel] with the same date
 * contents are the same if:
 *      * both are [HeaderModel] with equal titles
 *      * they are not both headers
 * @see ListDiffCallback<ListItem>
 * @see ListItem
 * @see Media
 * @see HeaderModel
 * @param mOldList , @param mNewList
 */
class MediaDiffCallback constructor(mOldList: List<ListItem>, mNewList: List<ListItem>) : ListDiffCallback<ListItem>(mOldList, mNewList) {

    private val oldList: List<ListItem>
    private val newList: List<ListItem>

    init {
        this.oldList = mOldList
        this.newList = mNewList
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        if (oldItem is Media && newItem is Media) {
            return oldItem.path == newItem.path
        } else if (oldItem is HeaderModel && newItem is HeaderModel) {
            if (oldItem.date != newItem.date)
                return false
            return true
        }
        // Mixed kinds, such as a Media against a header, are never the same item.
        return false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        if (oldItem is HeaderModel && newItem is HeaderModel)
            return oldItem.title == newItem.title
        // Anything but two headers always compares as unchanged, so a Media with the same path is
        // never reported as changed.
        return true
    }
}
