/*
 * Builds the list of media the viewer shows, working on a background pool so the UI is never
 * blocked. There are three ways to load: a single file, every item in the folder that holds a
 * file, or content copied from a content URI into the app cache. Each way finishes by calling
 * onMediaListLoadedListener, which must be set first. visibilityState is shared with the
 * activity's layout.
 */
package com.elmeno.app.gallery.ui.photoDetail

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.ContentResolver
import android.content.Intent
import android.databinding.ObservableField
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.listeners.MediaListLoadListener
import com.elmeno.app.gallery.util.MediaFileInfo
import com.elmeno.app.gallery.util.folder.FolderMediaLoader
import com.elmeno.app.gallery.util.photoViewer.PhotoViewer
import kotlinx.coroutines.experimental.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

class PhotoViewerActivityViewModel(application: Application): AndroidViewModel(application) {
    lateinit var onMediaListLoadedListener: MediaListLoadListener
    /**
     * Starts visible. The activity sets it to GONE once the viewer is shown.
     */
    val visibilityState = ObservableField(View.VISIBLE)

    /**
     * Reads DISPLAY_NAME from the first row of an unprojected query. Returns null when there is no
     * cursor or the column is absent, and closes the cursor on both paths.
     */
    private fun queryDisplayName(resolver: ContentResolver,contentUri:Uri): String?{
        var name: String? = null
        val returnCursor = resolver.query(contentUri,null,null,null,null)

        var columnIndex = -1
        if (returnCursor != null) {
            returnCursor.moveToFirst()
            columnIndex =  returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        }
        return if(returnCursor!=null){
            if(columnIndex>=0) {
                name = returnCursor.getString(columnIndex)
                returnCursor.close()
                name
            } else {
                returnCursor.close()
                null
            }
        }
        else null
    }

    fun showStandaloneFile(file:File){
        launch(org.jetbrains.anko.coroutines.experimental.POOL) {
            val list = ArrayList<Media>()
            // A missing path or a directory leaves the list empty, which the activity treats as an
            // open error.
            if(file.exists() && file.isFile) {
                list.add(MediaFileInfo.buildMediaInfo(getApplication(), file))

            }
            onMediaListLoadedListener.onMediaListLoaded(list, 0)
        }
    }

    fun showFileInGallery(file:File){
        launch(org.jetbrains.anko.coroutines.experimental.POOL){
            val list = ArrayList<Media>()
            val query = FolderMediaLoader.folderQuery

            // When no folder matches the path, the list stays empty and the index stays 0.
            val folder = query.findFolderByPath(getApplication(),file.path)
            if (folder != null) {
                list.addAll(query.queryFolderMedia(getApplication(),folder,false) as List<Media>)
            }
            // the last entry matching the file's path wins; 0 when nothing matches
            var index = 0
            // For example, with paths [a, b, a] and the file at a, the index ends as 2.
            for (indexed in list.withIndex().filter { it.value.path == file.path }) {
                index = indexed.index
            }
            onMediaListLoadedListener.onMediaListLoaded(list, index)
        }
    }

    fun openIntentContent(intent: Intent){
        launch(org.jetbrains.anko.coroutines.experimental.POOL){
            try {
                var filename:String?
                var exists = true
                var buffer = ByteArray(4096)
                try{
                    // A provider that gives no name falls through to a generated one below.
                    filename  =queryDisplayName(getApplication<Application>().contentResolver,intent.data!!)!!
                } catch (e:Exception){
                    filename =("${UUID.randomUUID()}."+ (if(intent.type=="video/*") "mp4" else if(intent.type=="image/*") "jpg" else ""))
                    exists  = false
                }

                val cacheDir = getApplication<Application>().cacheDir
                // File(it).name keeps only the last path segment, so a name like "x/../y.jpg"
                // becomes "y.jpg".
                val file = File(cacheDir, filename?.let { File(it).name })
                // A name that still escapes the cache, such as "..", canonicalizes to a different
                // parent and is rejected here.
                if (file.canonicalFile.parentFile != cacheDir.canonicalFile) {
                    throw IOException("Invalid file name: $filename")
                }
                val inputStream = getApplication<Application>().contentResolver.openInputStream(intent.data!!)
                val outputStream = FileOutputStream(file)

                // The content is copied in 4096-byte chunks until read returns -1.
                var read = inputStream!!.read(buffer)
                while (read!=-1){
                    outputStream.write(buffer, 0, read)
                    read = inputStream.read(buffer)
                }
                inputStream.close()
                outputStream.close()
                // DOCUMENT_URI_NORMAL is used when the provider supplied a name, and
                // DOCUMENT_URI_INFO when the name was generated.
                onMediaListLoadedListener.onMediaListLoaded(
                        listOf(
                                MediaFileInfo.buildMediaInfo(getApplication(), file)),
                        0,
                        if(exists) PhotoViewer.Companion.UriType.DOCUMENT_URI_NORMAL else PhotoViewer.Companion.UriType.DOCUMENT_URI_INFO
                        )

            }catch ( e: Exception){
                timber.log.Timber.e(e)
                println(e)
                // Any failure in the copy reports an empty list, so the activity shows its error
                // toast and leaves.
                onMediaListLoadedListener.onMediaListLoaded(
                listOf(
                ), 0)
            }
        }
    }

}
