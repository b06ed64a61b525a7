/*
 * Tells list diffing which search rows are the same entry and whether their shown content changed,
 * comparing results by their wrapped entity and headers by type.
 */
package com.elmeno.app.gallery.ui.search

import com.elmeno.app.gallery.core.ListDiffCallback
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.model.SearchItem
import com.elmeno.app.gallery.model.SearchItemHeader

class SearchItemDiffCallback(
    private val mOldList: List<ListItem>,
    private val mNewList: List<ListItem>
) : ListDiffCallback<ListItem>(mOldList, mNewList) {

    /**
     * Media match by path and folders by imagePath; a Media against a Folder, or a result against
     * a header, is never the same item. For example two Media with the same path but different
     * names are the same row, which areContentsTheSame then reports as changed.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldList[oldItemPosition]
        val newItem = mNewList[newItemPosition]
        return if (oldItem is SearchItem && newItem is SearchItem) {
            val oldGalleryItem = oldItem.entity
            val newGalleryItem = newItem.entity
            return if (oldGalleryItem is Media && newGalleryItem is Media) {
                oldGalleryItem.path == newGalleryItem.path
            } else if (oldGalleryItem is Folder && newGalleryItem is Folder) {
                oldGalleryItem.imagePath == newGalleryItem.imagePath
            } else {
                false
            }
        }

        else if (oldItem is SearchItemHeader && newItem is SearchItemHeader){
            return oldItem.type == newItem.type
        }
        else
            false

    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldList[oldItemPosition]
        val newItem = mNewList[newItemPosition]
        return if (oldItem is SearchItem && newItem is SearchItem) {
            val oldGalleryItem = oldItem.entity
            val newGalleryItem = newItem.entity
            oldGalleryItem == newGalleryItem && oldItem.name == newItem.name
        } else {
            // Any two headers count as unchanged, so a header is only replaced when its type
            // differs and is never rebound in place.
            oldItem is SearchItemHeader && newItem is SearchItemHeader
        }
    }

}
