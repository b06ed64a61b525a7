/*
 * Searches device media and the app's album database for a text query and delivers the results in
 * separate batches. search starts three coroutines, one each for photos, videos and albums or
 * folders. Each runs its query off the main thread inside runGuarded and passes its list, which
 * may be empty, to the callback on the UI thread. The callback can therefore fire once per
 * completed query, in no fixed order. Each list of results starts with a type header.
 */
package com.elmeno.app.gallery.util.folder

import android.content.Context
import android.provider.MediaStore
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.model.SearchItem
import com.elmeno.app.gallery.model.SearchItemHeader
import com.elmeno.app.gallery.util.FolderListBuilder
import com.elmeno.app.gallery.util.folder.BaseMediaQuery.MediaSelection.GalleryType
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.runOnUiThread
import java.io.File
import javax.inject.Inject

/**
 * The handler given to the base class does nothing and always reports itself empty, so results
 * reach callers only through the search callback.
 */
class MediaSearcher(context: Context) : BaseMediaQuery(object : MediaHandler {
    override fun isEmpty(): Boolean
        = true

    override fun setItems(items: List<ListItem>) {

    }

    override fun addItem(baseEntity: ListItem) {

    }

    override fun clear() {

    }

    override fun notifyLoadFinished() {

    }
}) {
    // This needs context to be the Application instance, or the cast throws. It must fill the
    // lateinit fields before search runs.
    init {
        (context as Application).component.inject(this)
    }

    @Inject
    lateinit var appDatabase: AppDatabase
    @Inject
    lateinit var application: Application
    fun search(query: String, callback: ((List<ListItem>) -> Unit)) {
        //Photos
        launch {
            runGuarded("SearchProvider_Photo") {
                queryPhotos(query).let {
                    application.runOnUiThread {
                        callback.invoke(it)
                    }
                }
            }
        }

        //Videos
        launch {
            runGuarded("SearchProvider_Video") {
                queryVideos(query).let {
                    application.runOnUiThread {
                        callback.invoke(it)
                    }
                }
            }
        }

        //Folders
        launch {
            runGuarded("SearchProvider_Folder") {
                queryAlbums(query).let {
                    application.runOnUiThread {
                        callback.invoke(it)
                    }
                }
            }
        }

    }

    private fun queryPhotos(query: String): MutableList<ListItem> {
        var items: List<ListItem>
        var mediaList: ArrayList<Media>
        val searchList = arrayListOf<ListItem>()
        val selAll = getSelection(GalleryType.PHOTO_GALLERY)
        val selMediaType = String.format("and (%s like ? ", MediaStore.Files.FileColumns.MEDIA_TYPE)
        val selFileName = String.format("or %s like ?) ", MediaStore.Files.FileColumns.DATA)
        val selection = selAll + selMediaType + selFileName
        // The two added placeholders take one "%query%" each, after the base selection's
        // arguments. For query "cat", the arguments end with "%cat%", "%cat%", matched against
        // MEDIA_TYPE and DATA. The parentheses opened in selMediaType and closed in selFileName
        // keep the OR inside the AND.
        val selArgs = getSelectionArgs(GalleryType.PHOTO_GALLERY) + "%$query%" + "%$query%"
        query(application, MediaLoader.projection, selection, selArgs, MediaStore.Files.FileColumns.DATE_TAKEN + " DESC")?.let {
            items = MediaLoader.queryMedia(application, it, false)
            mediaList = items.map {
                it as Media
            } as ArrayList<Media>
            searchList.addAll(mediaList.map { SearchItem(File(it.path).name, it) }.toCollection(ArrayList()))

            // The header is inserted at index 0 only when matches exist, so an empty result yields
            // an empty list rather than a lone header.
            if (searchList.isNotEmpty())
                searchList.add(0, SearchItemHeader(SearchItemHeader.SearchItemHeaderTypes.HeaderType.PHOTO))
        }
        return searchList
    }
    private fun queryVideos(query: String): MutableList<ListItem> {
        var mediaList: ArrayList<Media>
        var items: List<ListItem>
        val searchList = arrayListOf<ListItem>()

        // This repeats the photo query with the video gallery's selection and arguments: two
        // "%query%" arguments for the MEDIA_TYPE or DATA clause.
        query(application, MediaLoader.projection, getSelection(GalleryType.VIDEO_GALLERY) + "and (" + MediaStore.Files.FileColumns.MEDIA_TYPE + " like ? or " + MediaStore.Files.FileColumns.DATA + " like ?) ", getSelectionArgs(GalleryType.VIDEO_GALLERY) + "%$query%" + "%$query%", MediaStore.Files.FileColumns.DATE_TAKEN + " DESC")?.let { cursor ->
            items = MediaLoader.queryMedia(application, cursor, false)
            mediaList = items.map {
                it as Media
            } as ArrayList<Media>

            searchList.addAll(mediaList.map { SearchItem(File(it.path).name, it) }.toCollection(ArrayList()))

            if (searchList.isNotEmpty())
                searchList.add(0, SearchItemHeader(SearchItemHeader.SearchItemHeaderTypes.HeaderType.VIDEO))
        }
        return searchList
    }
    private fun queryAlbums(query: String): MutableList<ListItem> {
        var items: List<ListItem>

        val searchList = arrayListOf<ListItem>()
        // Albums whose names match the LIKE pattern become Folder items. The cover path is the
        // first media path returned for the album id, or an empty string when the album has no
        // media.
        searchList.addAll(appDatabase.albumDao().queryAlbums("%$query%").map {
            val mediaItems = appDatabase.mediaDao().getByAlbumId(it.id.toString())

            SearchItem(it.name, Folder(it.name, null, it.mediaCount, mediaItems.firstOrNull()?.path ?: "", true))
        }.toCollection(ArrayList<SearchItem>()))

        // MediaStore folders are then matched on file path across all media types, using the
        // distinct bucket projection. A single "%query%" argument is appended for the single
        // placeholder.
        query(application, FolderMediaLoader.folderQuery.distinctBucketProjection, getSelection(GalleryType.ALL_MEDIA_GALLERY) + " and (" + MediaStore.Files.FileColumns.DATA + " like ?) ", getSelectionArgs(GalleryType.ALL_MEDIA_GALLERY) + "%$query%", MediaStore.Files.FileColumns.DATE_TAKEN + " DESC")?.let { cursor ->
            items = FolderMediaLoader.folderQuery.collectMedia(application, FolderListBuilder(application), cursor, false)
            val folderList = items.map { it as Folder }
            searchList.addAll(folderList.map { SearchItem(it.name, it) }.toCollection(ArrayList<SearchItem>()))
        }
        // One header covers both database albums and MediaStore folders. It is added only after
        // both sources are merged, so it appears at most once.
        if (searchList.isNotEmpty())
            searchList.add(0, SearchItemHeader(SearchItemHeader.SearchItemHeaderTypes.HeaderType.ALBUM_OR_FOLDER))
        return searchList
    }

}
