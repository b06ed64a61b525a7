/*
 * Holds the texts a search result row shows and forwards clicks on it to a FolderListener with the
 * row's item and position; bind must run before refreshTexts or onItemClick, since both read the
 * lateinit item.
 */
package com.elmeno.app.gallery.ui.search

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableField
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.model.SearchItem
import com.elmeno.app.gallery.ui.listeners.FolderListener

class SearchItemViewModel(application: Application) : AndroidViewModel(application) {
    lateinit var searchItemClickListener: FolderListener
    val title: ObservableField<String> = ObservableField("")
    val subtitle: ObservableField<String> = ObservableField()
    val path: ObservableField<String> = ObservableField()
    val spanCount: ObservableField<Int> = ObservableField(5)
    private lateinit var mSearchItem: SearchItem
    private var position: Int = 0

    /**
     * Only stores the values; the observable texts change on the next refreshTexts call.
     */
    fun bind(item: SearchItem, position: Int) {
        mSearchItem = item
        this.position = position
    }

    fun onItemClick() {
        searchItemClickListener.onFolderSelected(
            mSearchItem,
            position
        )
    }

    fun refreshTexts() {
        subtitle.set(mSearchItem.name)
        path.set(if (mSearchItem.entity is Media) (mSearchItem.entity as Media).path else "")
        // Folders show imagePath as title; any other entity is cast to Media and throws if it is
        // not one.
        title.set(if (mSearchItem.entity is Folder) (mSearchItem.entity as Folder).imagePath else (mSearchItem.entity as Media).path)
    }

    fun clearTitle() {
        title.set("")
    }
}
