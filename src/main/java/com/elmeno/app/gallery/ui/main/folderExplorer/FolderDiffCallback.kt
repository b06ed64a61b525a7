/*
 * Tells DiffUtil how the old and new folder lists line up and which matched rows need rebinding. A
 * header and a folder are never treated as the same item.
 */
package com.elmeno.app.gallery.ui.main.folderExplorer

import com.elmeno.app.gallery.core.ListDiffCallback
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.header.FolderHeaderModel
import com.elmeno.app.gallery.model.Folder

class FolderDiffCallback(private val mOldList: List<ListItem>,
                         private val mNewList: List<ListItem>) : ListDiffCallback<ListItem>(mOldList, mNewList) {


  /**
   * Headers match by title and folders by path, so a renamed folder at the same path is updated in
   * place rather than removed and reinserted.
   */
  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val oldItem = mOldList[oldItemPosition]
    val newItem = mNewList[newItemPosition]
    return if (oldItem is FolderHeaderModel && newItem is FolderHeaderModel) {
      oldItem.title == newItem.title
    } else if (oldItem is Folder && newItem is Folder) {
      oldItem.path == newItem.path
    } else {
      false
    }
  }

  /**
   * DiffUtil asks this only for pairs that areItemsTheSame accepted, so headers with equal titles
   * always count as unchanged. Folders must agree on mediaCount, imagePath and name.
   */
  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val oldItem = mOldList[oldItemPosition]
    val newItem = mNewList[newItemPosition]
    var result = true
    when {
      (oldItem is FolderHeaderModel && newItem is FolderHeaderModel) -> {
        result = true
      }
      (oldItem is Folder && newItem is Folder) -> {
        result = oldItem.mediaCount == newItem.mediaCount && oldItem.imagePath == newItem.imagePath && oldItem.name == newItem.name
      }
    }
    return result
  }
}
