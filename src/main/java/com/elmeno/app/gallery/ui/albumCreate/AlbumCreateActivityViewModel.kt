/*
 * Collects media a user picks across explorer pages into one selection and mirrors its size into
 * observable title and elevation fields for the layout. It then writes the selection to the
 * database as an album. addMedia or addMedias must run before clearSelection can reach the pages,
 * because they store the fragment list that clearSelection walks. Saving runs on a background
 * thread behind a non-cancellable progress dialog. The finish listener is called only after that
 * write completes.
 */
package com.elmeno.app.gallery.ui.albumCreate

import android.app.ProgressDialog
import android.arch.lifecycle.AndroidViewModel
import android.content.Context
import android.content.res.Configuration
import android.databinding.ObservableField
import android.support.v4.app.Fragment
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.model.Album
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.model.MediaItem
import com.elmeno.app.gallery.ui.listeners.FinishListener
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerFragment
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import javax.inject.Inject
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import org.jetbrains.anko.coroutines.experimental.bg

class AlbumCreateActivityViewModel(app: android.app.Application ) : AndroidViewModel(app) {


    /**
     * Must be assigned before saveAndFinish runs with a non-empty selection, or the coroutine
     * throws when it reaches finish.
     */
    lateinit var finishListener: FinishListener
    /**
     * Filled by the component injection in init, so it is set before any save can run.
     */
    @Inject lateinit var appDatabase: AppDatabase
    private lateinit var fragments: List<Fragment>
    /**
     * Read only when saving runs, so the name held at that moment is the one looked up and
     * inserted.
     */
    var albumName: String = ""
    val selectedMedia = ArrayList<Media>()
    val itemCount = ObservableField<Int>(0)
    val title = ObservableField<String>("")
    val subtitle = ObservableField<String>("")
    val selectedCount = ObservableField<Int>(0)
    val elevation = ObservableField<Float>(0f)

    init {
        (app as Application).component.inject(this)
        // The empty-selection title stays until the first add replaces it with a count.
        title.set(app.getString(R.string.no_items_added_yet))
    }


    fun addMedia(media: Media, fragments: List<Fragment>) {
        this.fragments = fragments
        selectedMedia.add(media)
        // Only the photo explorer pages keep track of the selection
        fragments.filter{(it is FolderExplorerFragment || it is android.arch.lifecycle.HolderFragment).not() }.forEach {
            (it as MediaExplorerFragment).addSelectedMedia(selectedMedia)
        }
        // With three items selected the title becomes "3 " followed by the items_add_to string.
        title.set( selectedMedia.size.toString() + " " + getApplication<Application>().getString(R.string.items_add_to))
        if(selectedMedia.size > 0) {
            // The 0.1 value is replaced at once by updateElevation, which picks 4 or 6 from the
            // orientation.
            elevation.set(.1f)
            updateElevation()
        }
    }

    /**
     * Same as addMedia but appends a batch; items already present are added again, since the list
     * is a plain ArrayList.
     */
    fun addMedias(medias: List<Media>, fragments: List<Fragment>) {
        this.fragments = fragments
        selectedMedia.addAll(medias)
        title.set( selectedMedia.size.toString() + " " + getApplication<Application>().getString(R.string.items_add_to))
        if(selectedMedia.size > 0) {
            elevation.set(.1f)
            updateElevation()
        }
        // Every fragment that is neither a FolderExplorerFragment nor a HolderFragment is cast to
        // MediaExplorerFragment, so any other type in the list throws; each page receives the
        // whole selection, not just the new items.
        fragments.filter{(it is FolderExplorerFragment || it is android.arch.lifecycle.HolderFragment).not() }.forEach {
            (it as MediaExplorerFragment).addSelectedMedia(selectedMedia)
        }
    }

    fun removeMedias(medias: List<Media>) {
        // removeAll drops every occurrence equal to any given item, by Media's equals.
        selectedMedia.removeAll(medias)
        title.set( selectedMedia.size.toString() + " " + getApplication<Application>().getString(R.string.items_add_to))
        // When the list empties, the count title is overwritten by the empty-selection title and
        // elevation returns to zero.
        if(selectedMedia.size == 0) {
            title.set( getApplication<Application>().getString(R.string.no_items_added_yet))
            elevation.set(0f)
            updateElevation()
        }
    }

    fun removeMedia(media: Media) {
        // remove drops only the first equal occurrence.
        selectedMedia.remove(media)
        title.set( selectedMedia.size.toString() + " " + getApplication<Application>().getString(R.string.items_add_to))
        if(selectedMedia.size == 0) {
            title.set( getApplication<Application>().getString(R.string.no_items_added_yet))
            elevation.set(0f)
            updateElevation()
        }

    }

    /**
     * Shows a dialog the user cannot dismiss, suspends until the background write finishes, then
     * dismisses it; the context must be able to host a dialog window.
     */
    suspend fun saveAlbum(context: Context) {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage(getApplication<Application>().getString(R.string.processing))
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        progressDialog.show()
        startSaving().await()
        progressDialog.dismiss()
    }

    fun saveAndFinish(context: Context) {
        if(selectedMedia.size > 0) {
            // async(UI) keeps the dialog calls on the main thread while await frees it during the
            // write; finish runs only after the dialog is gone. An empty selection does nothing,
            // so the listener is not called.
            async(UI){
                saveAlbum(context)
                finishListener.finish()
            }
        }
    }

    fun updateElevation() {
        // Portrait with items gives 4, landscape with items gives 6, no items gives 0.
        if (selectedMedia.size == 0) {
            elevation.set(0f)
        } else {
            val configuration = getApplication<Application>().resources.configuration
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                elevation.set(4f)
            } else {
                elevation.set(6f)
            }
        }
    }

    fun setSubtitleFromName(stringExtra: String) {
        // For abc the subtitle shows abc wrapped in double quotes.
        subtitle.set("\"" + stringExtra + "\"")
    }

    fun clearSelection() {
        // Only checked items are unchecked; pages are then deselected, the title reset, and the
        // list emptied last.
        selectedMedia.filter{it.observableChecked.get() == true}.forEach {
            it.observableChecked.set(false) }
        // Before any selection there are no fragments to clear.
        if (::fragments.isInitialized) fragments.filter{(it is FolderExplorerFragment || it is android.arch.lifecycle.HolderFragment).not() }.forEach {
            (it as MediaExplorerFragment).deselectAll()
        }
        title.set(getApplication<Application>().getString(R.string.no_items_added_yet))
        selectedMedia.clear()
    }

    /**
     * Runs on a background thread through bg and always yields true.
     */
    private fun startSaving(): Deferred<Boolean> = bg {
        if (selectedMedia.size > 0) {
            // The album is inserted only when no album has this name; the second lookup reads the
            // stored row back so its id can be used, and the first match wins when several share
            // the name.
            if (appDatabase.albumDao().getAlbumsByName(albumName).isEmpty()) {
                appDatabase.albumDao().insertAlbum(Album(null, albumName, 0, 0))
            }
            val album = appDatabase.albumDao().getAlbumsByName(albumName)
            // Entries whose mimeType is "header" are skipped; every other selected item is
            // inserted under the album's id.
            selectedMedia.filter { it.mimeType.equals("header").not() }.forEach { media ->
                appDatabase.mediaDao().insertMedia(
                    MediaItem(
                        null,
                        album[0].id!!,
                        media.path,
                        media.dateModified,
                        media.mimeType,
                        media.orientation,
                        media.size,
                        media.mediaType,
                        media.duration
                    )
                )
            }
            // The media count for the album id, passed as a string, is written back with that id
            // through updateAlbumId.
            val mediaCount = appDatabase.mediaDao().countMedia(album[0].id.toString())
            appDatabase.albumDao().updateAlbumId(mediaCount, album[0].id!!)
        }
        true
    }
}
