/*
 * Splits folders into two sections, custom albums and device folders, by returning each folder
 * with a FolderHeaderModel before it the first time its section is seen. The titles already used
 * are kept per instance, so each section gets at most one header.
 */
package com.elmeno.app.gallery.util

import android.content.Context
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.header.FolderHeaderModel
import com.elmeno.app.gallery.model.Folder
import javax.inject.Inject

class FolderListBuilder(context: Context) {

    private val addedTitles: MutableList<String> = mutableListOf()

    @Inject lateinit var application: Application

    /**
     * The context itself must be the Application, because any other context fails this cast.
     */
    init {
        (context as Application).component.inject(this)
    }

    fun buildFolderList(folder: Folder): MutableList<ListItem> {
        val items = mutableListOf<ListItem>()

        items.add(folder)

        if (folder.isCustomAlbum) {
            // Titles are compared as resolved strings, so the check follows the current language.
            if (!addedTitles.contains(application.getString(R.string.my_albums))) {
                addedTitles.add(application.getString(R.string.my_albums))
                val folderModel = FolderHeaderModel(application.getString(R.string.my_albums))
                items.add(0, folderModel)
            }
        } else {
            if (!addedTitles.contains(application.getString(R.string.device_folders))) {
                addedTitles.add(application.getString(R.string.device_folders))
                val folderModel = FolderHeaderModel(application.getString(R.string.device_folders))
                items.add(0, folderModel)
            }
        }
        return items
    }
}
