/*
 * Supplies the title and icon for a search-results header row, picking a string and drawable
 * resource by the header's type.
 */
package com.elmeno.app.gallery.ui.search

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableField
import android.graphics.drawable.Drawable
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.SearchItemHeader

class SearchItemHeaderViewModel(app: Application) : AndroidViewModel(app) {
    val title: ObservableField<String> = ObservableField<String>()
    val icon : ObservableField<Drawable> = ObservableField<Drawable>()

    fun bindItem(item: SearchItemHeader) {
        // Any other type leaves title and icon holding whatever was last set.
        when (item.type) {
            SearchItemHeader.SearchItemHeaderTypes.HeaderType.PHOTO -> {
                title.set(getApplication<Application>().getString(R.string.photos))
                // Photos, videos and albums map to unselected tab icons 0, 1 and 2; the safe call
                // only guards against null Resources.
                icon.set(getApplication<Application>().resources?.getDrawable(R.drawable.ic_tab_0_unselected_24dp))
            }
            SearchItemHeader.SearchItemHeaderTypes.HeaderType.VIDEO -> {
                title.set(getApplication<Application>().getString(R.string.videos))
                icon.set(getApplication<Application>().resources?.getDrawable(R.drawable.ic_tab_1_unselected_24dp))
            }
            SearchItemHeader.SearchItemHeaderTypes.HeaderType.ALBUM_OR_FOLDER -> {
                title.set(getApplication<Application>().getString(R.string.albums))
                icon.set(getApplication<Application>().resources?.getDrawable(R.drawable.ic_tab_2_unselected_24dp))
            }
            else -> {
            }
        }

    }
}
