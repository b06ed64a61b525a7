// Anko's background POOL is internal to the library, hence the suppression
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.elmeno.app.gallery.util.folder

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.util.DateHeaderBuilder
import com.elmeno.app.gallery.util.FolderListBuilder
import com.elmeno.app.gallery.util.folder.BaseMediaQuery.MediaSelection.GalleryType.ALL_MEDIA_GALLERY
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.coroutines.experimental.POOL
import org.jetbrains.anko.runOnUiThread

/**
 * Loads the folder list and the media of one folder on Anko's background pool, then hands the
 * results to the MediaHandler `data`. Each load either streams items to the UI thread one by one
 * or replaces the whole list at once. The init block must inject the fields first, because both
 * loads read `application` and `appDatabase`.
 */
class FolderMediaLoader(context: Context, private val data: MediaHandler) : BaseMediaQuery(data) {

    @Inject lateinit var application: Application
    @Inject lateinit var appDatabase: AppDatabase

    /**
     * Assigned at the start of each loadFolders run, before loadItems reads it; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mFolderHeaderUtil: FolderListBuilder

    /**
     * The cast throws ClassCastException unless the context passed in is the Application itself.
     */
    init {
        (context as Application).component.inject(this)
    }

    companion object {
        /**
         * Projection for the per-bucket queries. Its order matters, because index 1 (DATA, the
         * file path) is read by position in findFolderByPath and collectMedia.
         */
        private val columns = arrayOf(
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_TAKEN,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DURATION,
                MediaStore.Files.FileColumns.BUCKET_ID
        )

        /**
         * The DISTINCT keyword is placed inside the projection so that the bucket query in
         * loadFolders yields one row per bucket id rather than one per file.
         */
        private val distinctBucketProjection = arrayOf(" DISTINCT " + MediaStore.Files.FileColumns.BUCKET_ID)

        /**
         * One shared instance serves both loadFolders and loadFolder.
         */
        val folderQuery = FolderQuery()
    }

    /**
     * Each query adds a " and column=? " clause to getSelection(ALL_MEDIA_GALLERY) and appends the
     * matching value to the end of the base arguments, so the placeholders and arguments stay in
     * the same order.
     */
    class FolderQuery {

        val columns
            get() = FolderMediaLoader.columns

        val distinctBucketProjection
            get() = FolderMediaLoader.distinctBucketProjection

        /**
         * Works in two steps. It finds the rows whose DATA equals `path`, then re-queries that
         * row's whole bucket. The Folder is built from the bucket's first row and gains one
         * mediaCount per file that still exists on disk. It returns null when no row matches, and
         * if several rows match, the last bucket scanned wins.
         */
        fun findFolderByPath(context: Context, path: String): Folder? {
            var folder: Folder? = null

            val selection = getSelection(ALL_MEDIA_GALLERY)
            val pathClause = String.format(" and %s=? ", MediaStore.Files.FileColumns.DATA)
            val pSelection = selection + pathClause
            // orEmpty covers a null base array. For example, base arguments [a, b] become [a, b,
            // path], which binds the trailing ? of pathClause.
            val selectionArgs = arrayOf(*getSelectionArgs(ALL_MEDIA_GALLERY).orEmpty(), path)

            val itemsCursor = query(context, columns, pSelection, selectionArgs, "datetaken DESC")
            itemsCursor?.forEachRow {
                val bucketId = it.getString(it.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID))
                val s = getSelection(ALL_MEDIA_GALLERY)
                val bucketClause = String.format(" and %s=? ", MediaStore.Files.FileColumns.BUCKET_ID)
                val sel = s + bucketClause

                val selectionArg = arrayOf(*getSelectionArgs(ALL_MEDIA_GALLERY).orEmpty(), bucketId)
                val fCursor = query(context, columns, sel, selectionArg, "datetaken DESC")

                var isFirst = true
                fCursor?.forEachRow { cursor ->
                    if (isFirst) {
                        isFirst = false
                        // Rows are sorted by "datetaken DESC", so the Folder is built from the
                        // bucket's newest row.
                        folder = Folder(fCursor)
                    }

                    // Column 1 is the file path
                    val file = File(cursor.getString(1))
                    if (file.exists() && file.isFile) {
                        // `folder` was assigned on the first row of this same cursor. Files
                        // missing from disk are not counted.
                        folder!!.mediaCount++
                    }
                }
            }

            return folder
        }

        /**
         * Handles custom albums stored in the database. It resolves the album id from the folder
         * name, then goes through that album's media rows. Rows whose files exist are emitted, and
         * rows whose files are gone are passed to updateMedia.
         */
        fun queryFolderMediaFromDb(context: Context, appDatabase: AppDatabase, folder: Folder, withDateHeader: Boolean, onItem: ((ListItem) -> Unit)? = null): List<ListItem> {
            val list = ArrayList<ListItem>()

            val albumId = appDatabase.albumDao().getAlbumIdByName(folder.name)
            val items = appDatabase.mediaDao().getByAlbumId(albumId.toString())

            var itemCount = items.size
            val dateHeaderUtil = DateHeaderBuilder(context)

            items.forEach {
                val file = File(it.path)
                if (file.exists() && file.isFile) {
                    // Each element of the result goes to onItem before it is added to `list`, so a
                    // caller can stream items while the full list is still being built.
                    val item = if (withDateHeader) dateHeaderUtil.addDateHeader(Media(it)) else listOf(Media(it))

                    item.forEach { i ->
                        onItem?.invoke(i)
                        list.add(i)
                    }
                }
                else {
                    // Drop entries whose file is gone and the album once it is empty
                    appDatabase.mediaDao().updateMedia(it)
                    // itemCount starts at items.size and drops once per missing file, so the album
                    // is deleted only when every row is missing. For example, with 3 rows all
                    // missing, the count goes 3, 2, 1, 0 and the album is deleted on the third.
                    if (--itemCount == 0) {
                        appDatabase.albumDao().deleteAlbum(albumId)
                    }
                }
            }

            return list
        }

        /**
         * Handles MediaStore buckets. It selects rows by the folder's bucketID, newest first, and
         * keeps only files that exist on disk. A null cursor gives an empty list, and unlike the
         * database path, nothing is deleted here.
         */
        fun queryFolderMedia(context: Context, folder: Folder, withDateHeader: Boolean = true, onItem: ((ListItem) -> Unit)? = null): List<ListItem> {
            val list = ArrayList<ListItem>()

            val selection = getSelection(ALL_MEDIA_GALLERY)
            val path = String.format(" and %s=? ", MediaStore.Files.FileColumns.BUCKET_ID)
            val pSelection = selection + path
            val selectionArgs = arrayOf(*getSelectionArgs(ALL_MEDIA_GALLERY).orEmpty(), folder.bucketID.toString())

            val fCursor = query(context, MediaLoader.projection, pSelection, selectionArgs, "datetaken DESC")

            if (fCursor != null) {
                val dateHeaderUtil = DateHeaderBuilder(context)

                fCursor.forEachRow {
                    // Column 0 is read as the path, so this relies on MediaLoader.projection
                    // listing the file path first.
                    val file = File(it.getString(0))
                    if (file.exists() && file.isFile) {
                        val item = if (withDateHeader) dateHeaderUtil.addDateHeader(Media(it)) else listOf(Media(it))

                        item.forEach { i ->
                            onItem?.invoke(i)
                            list.add(i)
                        }
                    }
                }
            }

            return list
        }

        /**
         * Each row of `cursor` supplies a bucket id. That bucket is re-queried, a Folder is built
         * from its newest row, and its existing files are counted. Buckets with no existing file
         * are skipped.
         */
        fun collectMedia(context: Context, folderHeaderUtil: FolderListBuilder, cursor: Cursor, withFolderHeader: Boolean = true, onItem: ((ListItem) -> Unit)? = null): List<ListItem> {
            val list = ArrayList<ListItem>()
            var folder: Folder?

            cursor.forEachRow {
                val columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
                val bucketId = cursor.getString(columnIndex)

                val selection = getSelection(ALL_MEDIA_GALLERY)
                val path = String.format(" and %s=? ", MediaStore.Files.FileColumns.BUCKET_ID)
                val pSelection = selection + path
                val selectionArgs = arrayOf(*getSelectionArgs(ALL_MEDIA_GALLERY).orEmpty(), bucketId)

                val fCursor = query(context, columns, pSelection, selectionArgs, "datetaken DESC")

                if (fCursor != null) {
                    var isFirst = true
                    // Reset for each bucket, so a bucket whose query returns no rows does not
                    // re-emit the previous bucket's folder.
                    folder = null

                    fCursor.forEachRow { fCursor ->
                        if (isFirst) {
                            isFirst = false
                            folder = Folder(fCursor)
                        }

                        val file = File(fCursor.getString(1))
                        if (file.exists() && file.isFile) {
                            folder!!.mediaCount++
                        }
                    }

                    // The `!!` is needed because Kotlin cannot smart-cast a local var that a
                    // lambda modifies.
                    if (folder != null && folder!!.mediaCount > 0) {
                        val item = if (withFolderHeader) folderHeaderUtil.buildFolderList(folder!!) else listOf(folder!!)
                        list.addAll(item)

                        item.forEach { i ->
                            onItem?.invoke(i)
                        }
                    }
                }

            }

            return list
        }

    }

    /**
     * The database albums come first and the MediaStore folders after them, in both branches.
     */
    override fun loadFolders(withFolderHeaders: Boolean) {
        // isLoading is a busy flag: it is set before loading and cleared only after
        // notifyLoadFinished, so a call made while a load is running returns here, and so does
        // every later call if a load throws before the reset.
        if (isLoading) {
            return
        }

        launch(POOL) {
            runGuarded("FolderMediaLoader") {
                isLoading = true
                data.clear()

                mFolderHeaderUtil = FolderListBuilder(application)

                val selection = getSelection(ALL_MEDIA_GALLERY)
                val selectionArgs = getSelectionArgs(ALL_MEDIA_GALLERY)
                // The query returns only bucket ids; collectMedia fetches each bucket's columns
                // itself.
                val itemsCursor = query(application, folderQuery.distinctBucketProjection, selection, selectionArgs, "datetaken DESC")

                // In the empty branch the list is reset, and each item is posted to the UI thread
                // through addItem as soon as it is produced. Otherwise the full list is built on
                // this thread and set with a single setItems call.
                if (data.isEmpty()) {
                    data.setItems(emptyList())
                    loadItems(withFolderHeaders) { application.runOnUiThread { data.addItem(it) } }
                    itemsCursor?.apply {
                        folderQuery.collectMedia(application, mFolderHeaderUtil, this) { application.runOnUiThread { data.addItem(it) } }
                    }
                } else {
                    val items = ArrayList<ListItem>()
                    items.addAll(loadItems(withFolderHeaders))
                    itemsCursor?.apply {
                        items.addAll(folderQuery.collectMedia(application, mFolderHeaderUtil, this))
                    }
                    data.setItems(items)
                }

                data.notifyLoadFinished()
                isLoading = false
            }
        }
    }

    /**
     * Builds one Folder per database album. It uses the album's stored mediaCount, not a count of
     * files on disk, and takes the first media row's path as the cover.
     */
    private fun loadItems(withFolderHeader: Boolean, onItem: ((ListItem) -> Unit)? = null): List<ListItem> {
        val items = ArrayList<ListItem>()

        appDatabase.albumDao().getAllAlbums().forEach { album ->
            val media = appDatabase.mediaDao().getByAlbumId(album.id.toString())

            // An album left without media rows (its files gone) is still listed, without a cover.
            val folder = Folder(album.name, null, album.mediaCount, media.firstOrNull()?.path ?: "", true)

            // Relies on loadFolders having assigned mFolderHeaderUtil before calling this method.
            val item = if (withFolderHeader) mFolderHeaderUtil.buildFolderList(folder) else listOf(folder)

            item.forEach { i ->
                onItem?.invoke(i)
                items.add(i)
            }
        }

        return items
    }

    /**
     * Shares the isLoading flag with loadFolders, so either load blocks the other while it runs.
     */
    fun loadFolder(folder: Folder) {
        if (isLoading) {
            return
        }

        launch(POOL) {
            runGuarded("FolderMediaProvider") {
                isLoading = true
                data.clear()

                // Custom albums are read from the database with date headers. Other folders are
                // queried from MediaStore through queryFolderMedia, where withDateHeader also
                // defaults to true.
                if (folder.isCustomAlbum) {
                    if (data.isEmpty()) {
                        data.setItems(emptyList())
                        folderQuery.queryFolderMediaFromDb(application, appDatabase, folder, true) { application.runOnUiThread { data.addItem(it) } }
                    } else {
                        val folderItems = folderQuery.queryFolderMediaFromDb(application, appDatabase, folder, true)
                        data.setItems(folderItems)
                    }
                }
                else {
                    if (data.isEmpty()) {
                        folderQuery.queryFolderMedia(application, folder) { application.runOnUiThread { data.addItem(it) } }
                    } else {
                        val folderItems = folderQuery.queryFolderMedia(application, folder)
                        data.setItems(folderItems)
                    }
                }

                data.notifyLoadFinished()
                isLoading = false
            }
        }
    }

}
