/*
 * Loads media rows on a background coroutine pool and delivers the resulting list items to a
 * MediaHandler. provide returns every row that matches a gallery type. loadFolder runs the same
 * query but leaves out media that the database query returns for the given folder. Each load
 * clears the handler first. It then either streams items to the UI thread one at a time, or builds
 * the whole list and passes it in one setItems call. It ends with notifyLoadFinished. The
 * isLoading flag stops a new load from starting while one is in progress.
 */
package com.elmeno.app.gallery.util.folder

import android.content.Context
import android.database.Cursor
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.util.DateHeaderBuilder
import com.elmeno.app.gallery.util.folder.BaseMediaQuery.MediaSelection.GalleryType
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.coroutines.experimental.POOL
import org.jetbrains.anko.runOnUiThread

class MediaLoader(context: Context, private val mediaProviderHandler: MediaHandler): BaseMediaQuery(mediaProviderHandler) {

    @Inject
    lateinit var appDatabase: AppDatabase

    @Inject
    lateinit var application: Application

    /**
     * This must run before any load, because both loads read application and appDatabase, and
     * reading them uninjected throws. The cast fails unless the app context is this Application.
     */
    init {
        (context.applicationContext as Application).component.inject(this)
    }

    override fun provide(galleryType: GalleryType, withDateHeaders: Boolean) {
        // isLoading is set at the start of a load and cleared only after it finishes. A load that
        // is still running, or one that stopped early, makes every later call return here.
        if (isLoading) return

        launch(POOL) {

            runGuarded("MediaProvider") {
                isLoading = true
                mediaProviderHandler.clear()

                val selection = getSelection(galleryType)
                val selectionArgs = getSelectionArgs(galleryType)

                // The cursor becomes the receiver inside apply, and rows come newest first. If the
                // query returns null, no items are delivered, but notifyLoadFinished still runs
                // below.
                query(context = application, projection = getProjection(),
                        selection = selection, selectionArgs = selectionArgs, sortOrder = "datetaken DESC")?.apply {

                    // The handler's state after clear decides the mode. If it is empty, items are
                    // streamed. Otherwise the full list replaces its contents at the end.
                    if (mediaProviderHandler.isEmpty()) {
                        // Items are handed to the handler one by one while the cursor is read
                        mediaProviderHandler.setItems(emptyList())
                        queryMedia(application, this, withDateHeaders) {
                            // This block runs on the background pool, so addItem is posted to the
                            // UI thread whichever thread the caller is on.
                            application.runOnUiThread {
                                mediaProviderHandler.addItem(it)
                            }
                        }
                    } else {
                        val items = queryMedia(application, this, withDateHeaders)
                        mediaProviderHandler.setItems(items)
                    }
                }

                // This runs whether or not the cursor was null. isLoading is reset only
                // afterwards, so a new load can start only once completion has been signalled.
                mediaProviderHandler.notifyLoadFinished()
                isLoading = false
            }
        }
    }

    /**
     * This works like provide, but by default it loads all media with date headers and leaves out
     * entries found for folder in the database.
     */
    fun loadFolder(folder: Folder, galleryType: GalleryType = GalleryType.ALL_MEDIA_GALLERY, withDateHeaders: Boolean = true) {
        if (isLoading) return

        launch(POOL) {

            runGuarded("MediaProvider") {
                isLoading = true
                mediaProviderHandler.clear()

                val selection = getSelection(galleryType)
                val selectionArgs = getSelectionArgs(galleryType)

                query(context = application, projection = getProjection(),
                        selection = selection, selectionArgs = selectionArgs, sortOrder = "datetaken DESC")?.apply {

                    // The database result is cast to a list of Media. collectItems drops every
                    // cursor row that contains matches against it.
                    val subFolders = FolderMediaLoader.folderQuery.queryFolderMediaFromDb(application, appDatabase, folder, false) as List<Media>

                    if (mediaProviderHandler.isEmpty()) {
                        // Items are handed to the handler one by one while the cursor is read
                        mediaProviderHandler.setItems(emptyList())
                        collectItems(application, subFolders, this, withDateHeaders) {
                            application.runOnUiThread {
                                mediaProviderHandler.addItem(it)
                            }
                        }
                    } else {
                        val items = collectItems(application, subFolders, this, withDateHeaders)
                        mediaProviderHandler.setItems(items)
                    }
                }

                mediaProviderHandler.notifyLoadFinished()
                isLoading = false
            }
        }
    }

    companion object {

        /**
         * Rows whose path no longer exists or is a directory are skipped. For example, with three
         * rows and one deleted file, only two media are produced. Each produced item is added to
         * the returned list and is also passed to onItem, so the return value is complete even
         * when streaming.
         */
        fun queryMedia(context: Context, cursor: Cursor, withDateHeaders: Boolean, onItem: ((ListItem) -> Unit)? = null): List<ListItem> {

            val items = mutableListOf<ListItem>()
            val dateHeaderBuilder = DateHeaderBuilder(context)

            cursor.forEachRow {

                // Index 0 assumes _data is the first projection column. Reordering projection
                // would make this read another column.
                val filePath = it.getString(0)
                val file = File(filePath)
                if (file.exists() && !file.isDirectory) {

                    val media = Media(it)
                    val temp = if (withDateHeaders) {
                        dateHeaderBuilder.addDateHeader(media)
                    } else {
                        listOf<ListItem>(media)
                    }

                    items.addAll(temp)
                    onItem?.let { action ->
                        temp.forEach(action)
                    }
                }
            }

            return items
        }

        fun getProjection(): Array<String> {
            return projection
        }

        /**
         * getProjection returns this same array every time, so its order is shared by every query
         * that uses it.
         */
        @JvmField val projection = arrayOf(
                "_data",
                "datetaken",
                "mime_type",
                "_size",
                "orientation",
                "duration"
        )
    }

    private fun collectItems(context: Context, subFolders: List<Media>, cursor: Cursor, withDateHeaders: Boolean, onItem: ((ListItem) -> Unit)? = null): List<ListItem> {

        val items = mutableListOf<ListItem>()
        val dateHeaderBuilder = DateHeaderBuilder(context)
        cursor.forEachRow {

            // The column is found by name here, so this does not depend on projection order.
            val filePath = it.getString(it.getColumnIndex("_data"))
            val file = File(filePath)
            if (file.exists() && !file.isDirectory) {

                val media = Media(it)
                // contains scans the whole list for each row, so the cost grows with rows times
                // excluded entries.
                if (!subFolders.contains(media)) {
                    val temp = if (withDateHeaders) {
                        dateHeaderBuilder.addDateHeader(media)
                    } else {
                        listOf<ListItem>(media)
                    }

                    items.addAll(temp)
                    onItem?.let { action ->
                        temp.forEach(action)
                    }
                }
            }
        }

        return items
    }

}
