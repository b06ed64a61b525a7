/*
 * Keeps the media selection and the options-menu visibility for an album screen, and runs the
 * database work that checks, renames or deletes that album. Selection changes flow through the add
 * and remove methods, which change the shared selectedMediaList and then call updateMenuForMode or
 * clearSelectionState plus the onEmptyState listener; updateMenuForFragments hides those items
 * again when no selection is active. The lateinit menu, list, folder, fragments and listener
 * fields must be assigned before any method reads them. runOperation drives processMediaOperation,
 * which awaits startMediaCheck on a background thread behind a progress dialog and then refreshes
 * the album's count. Methods that reach into fragments skip FolderExplorerFragment and
 * HolderFragment and cast every other fragment to MediaExplorerFragment.
 */
package com.elmeno.app.gallery.ui.albumListExplorer

import android.app.Application
import android.app.ProgressDialog
import android.arch.lifecycle.AndroidViewModel
import android.content.Context
import android.content.SharedPreferences
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.Menu
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.BaseFragment
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.header.HeaderModel
import com.elmeno.app.gallery.ui.listeners.FinishListener
import com.elmeno.app.gallery.ui.listeners.IndexListener
import com.elmeno.app.gallery.ui.listeners.MediaActionListener
import com.elmeno.app.gallery.ui.listeners.TabListener
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerFragment
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaGridAdapter
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import javax.inject.Inject
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import org.jetbrains.anko.coroutines.experimental.bg

class AlbumListExplorerActivityViewModel(app: android.app.Application) : AndroidViewModel(app) {

    /**
     * Shared selection: the add and remove methods change it on the calling thread, and
     * startMediaCheck reads it from a background thread.
     */
    lateinit var selectedMediaList: ArrayList<Media>

    /**
     * Items looked up without ?. are assumed to be present in the inflated menu; only editAlbum,
     * saveAs and wallpaper are looked up with ?..
     */
    lateinit var menu: Menu
    lateinit var activityOperationCallback: IndexListener
    lateinit var finishListener: FinishListener
    lateinit var emptyTrashBinListener: TabListener

    lateinit var activitySelectedModeListener: MediaActionListener

    lateinit var folder: Folder

    /**
     * Read only by toggleSelectAll; the other fragment methods use the list passed to them
     * instead.
     */
    lateinit var fragments: List<Fragment>

    @Inject
    lateinit var appDatabase: AppDatabase

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * When true, updateMenuForMode shows deleteFromThisAlbum in mode 2.
     */
    var deleteFromAlbumEnabled = false

    /**
     * Compared against 2, 7 and 8 by the menu, toolbar and trash methods; any other value skips
     * their mode-specific branches.
     */
    var mode: Int = 0

    var selectionEnabled: Boolean = false

    /**
     * Read with !!, so it must never be set to null; it picks the toolbar icon and the branch
     * taken in onEmptyTrashClick.
     */
    var hasSelection: ObservableField<Boolean> = ObservableField(false)
    val title = ObservableField<String>()
    val subtitle = ObservableField<String>()
    val selectAllText = ObservableField(app.getString(R.string.select_all))
    val selectAllChecked = ObservableField(false)
    val toolbarIcon = ObservableField<Drawable>()
    val toolbarVisible = ObservableBoolean(false)



    /**
     * appDatabase and sharedPreferences are filled in here, and the cast requires the running
     * application to be the app's own Application subclass.
     */
    init {
        (getApplication<com.elmeno.app.gallery.Application>())
            .component
            .inject(this)
    }

    /**
     * After the add, the list holds at least one item, so the menu switches to the selection
     * layout on each call.
     */
    fun addSelectedMedia(media: Media) {
        selectedMediaList.add(media)
        if (selectedMediaList.size > 0) {
            updateMenuForMode(mode)
        }
    }

    fun addMedias(medias: List<Media>, fragments: List<Fragment>) {
        selectedMediaList.addAll(medias)
        // Example: adding two items to an empty list gives a size of 2, which hides saveAs and
        // wallpaper, and imageInfo is hidden too because the size is not 1.
        if (selectedMediaList.size > 1) {
            menu.findItem(R.id.saveAs)?.setVisible(false)
            menu.findItem(R.id.wallpaper)?.setVisible(false)
        }
        menu.findItem(R.id.imageInfo).setVisible(selectedMediaList.size == 1)
        // Every fragment that is neither a FolderExplorerFragment nor a HolderFragment is cast to
        // MediaExplorerFragment, and receives the whole selection rather than just the added
        // items.
        fragments
                .filter { it !is FolderExplorerFragment && it !is android.arch.lifecycle.HolderFragment }
                .forEach {
                    (it as MediaExplorerFragment).addSelectedMedia(selectedMediaList)
                }
    }

    /**
     * After removal, an empty list resets the selection and notifies the listener, and a size of
     * exactly 1 re-runs updateMenuForMode so imageInfo shows again; other sizes leave the menu as
     * it is. Example: removing 2 of 3 leaves 1.
     */
    fun removeMedias(medias: List<Media>, fragments: List<Fragment>) {
        selectedMediaList.removeAll(medias)
        when (selectedMediaList.size) {
            0 -> {
                clearSelectionState(fragments)
                activitySelectedModeListener.onEmptyState()
            }
            1 -> updateMenuForMode(mode)
        }
        fragments
                .filter { it !is FolderExplorerFragment && it !is android.arch.lifecycle.HolderFragment }
                .forEach {
                    (it as MediaExplorerFragment).addSelectedMedia(selectedMediaList)
                }
    }

    /**
     * Removing any item means the selection is no longer complete, so the label goes back to
     * "select all". Unlike removeMedias, the fragments are not told about the new selection.
     */
    fun removeSelectedMedia(media: Media, fragments: List<Fragment>) {
        selectedMediaList.remove(media)
        selectAllText.set((getApplication<com.elmeno.app.gallery.Application>()).getString(R.string.select_all))
        menu.findItem(R.id.imageInfo).setVisible(selectedMediaList.size == 1)
        if (mode != 8 && mode != 7) {
            menu.findItem(R.id.privateRoom).setVisible(true)
        }
        if (selectedMediaList.size == 0) {
            clearSelectionState(fragments)
            activitySelectedModeListener.onEmptyState()
        } else if (selectedMediaList.size == 1) updateMenuForMode(mode)

    }

    /**
     * Only types 8 and 2 change anything; for type 2 the three album items follow
     * folder.isCustomAlbum.
     */
    fun updateMenuForSelectionType(selectionType: Int) {
        when (selectionType) {
            8 -> {
                menu.findItem(R.id.undo).setVisible(false)
                menu.findItem(R.id.changePassword).setVisible(true)
            }
            2 -> {
                if (folder.isCustomAlbum) {
                    menu.findItem(R.id.editAlbum)?.setVisible(true)
                    menu.findItem(R.id.deleteAlbum).setVisible(true)
                    menu.findItem(R.id.addNew).setVisible(true)
                } else {
                    menu.findItem(R.id.editAlbum)?.setVisible(false)
                    menu.findItem(R.id.deleteAlbum).setVisible(false)
                    menu.findItem(R.id.addNew).setVisible(false)
                }
            }
        }
    }

    /**
     * Switches the menu to the selection layout. The branches use the mode parameter, which the
     * callers here pass from the mode field.
     */
    fun updateMenuForMode(mode: Int) {

        menu.findItem(R.id.grid).setVisible(false)

        menu.findItem(R.id.delete).setVisible(true)
        if (mode == 2)
            menu.findItem(R.id.share).setVisible(true)
        if (mode != 8 && mode != 7) {
            menu.findItem(R.id.privateRoom).setVisible(true)
        }
        when (mode) {

            7 -> {
                menu.findItem(R.id.undo).setVisible(true)
            }
            8 -> {
                menu.findItem(R.id.undo).setVisible(true)
                menu.findItem(R.id.changePassword).setVisible(false)
            }
            2 -> {
                menu.findItem(R.id.editAlbum)?.setVisible(false)
                menu.findItem(R.id.deleteAlbum).setVisible(false)
                menu.findItem(R.id.addNew).setVisible(false)
                // The item is only shown here; it is hidden again by updateMenuForFragments.
                if (deleteFromAlbumEnabled)
                    menu.findItem(R.id.deleteFromThisAlbum).setVisible(true)
            }
        }

        menu.findItem(R.id.imageInfo).setVisible(selectedMediaList.size == 1)
    }

    /**
     * Undoes updateMenuForMode for the no-selection state. When several MediaExplorerFragments are
     * present, the last one's adapter decides whether grid is visible; for example, an empty grid
     * in the last fragment hides it.
     */
    fun updateMenuForFragments(fragments: List<Fragment>) {
        fragments
                .filterIsInstance<MediaExplorerFragment>()
                .forEach {
                    val item = menu.findItem(R.id.grid)
                    if (item != null)
                        item.setVisible((it.binding.mediaList.adapter as MediaGridAdapter).items.size != 0)
                }

        menu.findItem(R.id.delete).setVisible(false)
        menu.findItem(R.id.privateRoom).setVisible(false)
        menu.findItem(R.id.imageInfo).setVisible(false)
        if (mode == 2)
            menu.findItem(R.id.share).setVisible(false)
        when (mode) {

            7 -> {
                menu.findItem(R.id.undo).setVisible(false)
            }
            8 -> {
                menu.findItem(R.id.undo).setVisible(false)
                menu.findItem(R.id.changePassword).setVisible(true)
            }
            2 -> {
                if (folder.isCustomAlbum) {
                    menu.findItem(R.id.editAlbum)?.setVisible(true)
                    menu.findItem(R.id.deleteAlbum).setVisible(true)
                    menu.findItem(R.id.addNew).setVisible(true)
                    menu.findItem(R.id.deleteFromThisAlbum).setVisible(false)
                } else {
                    menu.findItem(R.id.editAlbum)?.setVisible(false)
                    menu.findItem(R.id.deleteAlbum).setVisible(false)
                    menu.findItem(R.id.addNew).setVisible(false)
                    menu.findItem(R.id.deleteFromThisAlbum).setVisible(false)
                }
            }
        }
    }

    /**
     * Empties the shared selection and unchecks select-all, without touching the menu or the label
     * text.
     */
    fun clearSelectionState(fragments: List<Fragment>) {
        selectedMediaList.clear()
        selectAllChecked.set(false)
    }

    /**
     * Sets the label to "select all" while marking the checkbox checked.
     */
    fun onSelectionStarted(mode: Int) {
        selectAllText.set((getApplication<com.elmeno.app.gallery.Application>()).getString(R.string.select_all))
        selectAllChecked.set(true)
    }

    /**
     * The label's text doubles as the toggle state: matching the "select all" string means select
     * everything, anything else means clear. It is read once, before the loop, so every fragment
     * gets the same action.
     */
    fun toggleSelectAll() {
        val selectAll = selectAllText.get() == (getApplication<com.elmeno.app.gallery.Application>()).getString(R.string.select_all)
        fragments
            .asSequence()
            .filter { it !is FolderExplorerFragment && it !is android.arch.lifecycle.HolderFragment }
            .forEach {
                if (selectAll) {
                    (it as MediaExplorerFragment).selectAllMedia()
                    selectAllText.set((getApplication<com.elmeno.app.gallery.Application>()).getString(R.string.unSelect_all))
                } else {
                    selectedMediaList.clear()
                    (it as MediaExplorerFragment).deselectAllMedia()
                    selectAllChecked.set(false)
                    selectAllText.set((getApplication<com.elmeno.app.gallery.Application>()).getString(R.string.select_all))
                }
            }
    }

    /**
     * The album is looked up by name before its row is deleted, because its id is needed
     * afterwards to delete its media; albums[0] and id!! require a match. finish() runs as soon as
     * the background block starts, without waiting for it to end.
     */
    fun deleteAlbum(name: String) {
        bg {
            val albums = appDatabase.albumDao().getAlbumsByName(name)
            appDatabase.albumDao().deleteAlbumByPath(name)
            appDatabase
                .mediaDao()
                .deleteMediaById(albums[0].id!!)
        }
        finishListener.finish()
    }

    /**
     * The dialog cannot be cancelled or dismissed by touch, so it stays up until the media check
     * has finished; onIndexChanged(7) fires only after that. Returns false when the check deleted
     * the album.
     */
    suspend fun processMediaOperation(context: Context, name: String): Boolean {
        // Must be called on the UI thread, since it builds and shows a dialog; runOperation calls
        // it from the UI context.
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage((getApplication<com.elmeno.app.gallery.Application>()).getString(R.string.processing))
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        progressDialog.show()
        val albumKept = startMediaCheck(name).await()
        progressDialog.dismiss()
        activityOperationCallback.onIndexChanged(7)
        return albumKept

    }

    /**
     * The count refresh below starts only after processMediaOperation returns, so it sees the rows
     * written by startMediaCheck; it is skipped when that check already deleted the album.
     */
    fun runOperation(context: Context, name: String) {
        // The UI context keeps the dialog and callbacks on the main thread while the coroutine
        // suspends at await.
        async(UI) {
            if (!processMediaOperation(context, name)) return@async
            // Refresh the album's media count; drop the album once it is empty
            bg {
                val albums = appDatabase.albumDao().getAlbumsByName(name)
                // countMedia takes the album id as a string.
                val mediaCount = appDatabase.mediaDao().countMedia(albums[0].id.toString())
                // Passes the new count and the album name to updateAlbumName.
                appDatabase.albumDao().updateAlbumName(mediaCount, name)
                if (mediaCount > 0) {
                    // The value 7 is stored under the "operation" key only when the album still
                    // has media.
                    sharedPreferences
                        .edit()
                        .putInt("operation", 7)
                        .apply()
                } else {
                    deleteAlbum(name)
                }
            }
        }
    }

    /**
     * Unlike clearSelectionState, this leaves selectAllChecked unchanged.
     */
    fun clearSelectedMedia() {
        selectedMediaList.clear()
    }

    /**
     * The label becomes "unselect all" only when every header item is checked; a grid with no
     * headers also yields "unselect all". Example: headers checked true and false give "select
     * all". With several fragments, the last one sets the label. observableChecked must not hold
     * null, because it is read with !!.
     */
    fun updateSelectAllLabel(fragments: List<Fragment>) {
        fragments
                .filter { it !is FolderExplorerFragment && it !is android.arch.lifecycle.HolderFragment }
                .forEach { fragment ->
                    val items = ((fragment as MediaExplorerFragment).binding.mediaList.adapter as MediaGridAdapter).items
                    var selectAll = true
                    items
                            .filter { it is HeaderModel }
                            .forEach {
                                if (!(it as HeaderModel).observableChecked.get()!!) selectAll = false
                            }

                    selectAllText.set((getApplication<com.elmeno.app.gallery.Application>()).getString(if (selectAll) R.string.unSelect_all else R.string.select_all))
                }
    }

    /**
     * Delegates to each media fragment, so all grids change their span count together.
     */
    fun cycleSpanCount(fragments: List<Fragment>) {
        fragments
                .filter { it !is FolderExplorerFragment && it !is android.arch.lifecycle.HolderFragment }
                .forEach {
                    (it as MediaExplorerFragment).cycleSpanCount()
                }
    }

    /**
     * Acts only in mode 7: with nothing selected it asks for the tabs to change; otherwise it
     * reports the empty state to the selection listener.
     */
    fun onEmptyTrashClick() {
        if (mode == 7) {
            if (!hasSelection.get()!!) {
                emptyTrashBinListener.onTabsChanged()

            } else {
                activitySelectedModeListener.onEmptyState()
            }
        }
    }

    /**
     * Scrolling down (positive dy) hides the toolbar and scrolling up shows it; a dy of zero
     * leaves it unchanged.
     */
    fun onScrolled(dy: Int) {
        when {
            dy > 0 -> toolbarVisible.set(false)
            dy < 0 -> toolbarVisible.set(true)
        }
    }

    /**
     * Visibility follows each media fragment's subtitle resource, where 0 means hidden, and the
     * last fragment decides. The icon is a delete icon with no selection and a close icon
     * otherwise.
     */
    fun updateToolbar(fragments: List<Fragment>) {
        fragments
                .filterIsInstance<MediaExplorerFragment>()
                .forEach {
                    toolbarVisible.set(it.getSubtitleResId() != 0)
                }

        toolbarIcon.set(ContextCompat.getDrawable(
            getApplication<android.app.Application>().applicationContext,

            if (!hasSelection.get()!!) R.drawable.ic_delete_white_24dp
            else R.drawable.ic_close_white_24dp

        ))
    }

    /**
     * updateAlbumPath receives the old and new names, and onTabDeselected is called from the
     * background block after that update.
     */
    fun renameAlbum(name: String, newName: String, fragment: BaseFragment<*, *>) {
        bg {
            appDatabase.albumDao().updateAlbumPath(name, newName)
            fragment.onTabDeselected()
        }
    }

    /**
     * Runs on a background thread and completes with false when it deleted the album, else with
     * true. A count of zero or below deletes the album; otherwise each selected media is
     * re-read by album id and path and written back, and that lookup expects at least one row per
     * path.
     */
    private fun startMediaCheck(name: String): Deferred<Boolean> = bg {
        val album = appDatabase.albumDao().getAlbumsByName(name)
        val mediaCount = appDatabase.mediaDao().countMedia(album[0].id.toString())
        if (mediaCount < 0 || mediaCount == 0) {
            deleteAlbum(name)
        } else {

            // Items whose mimeType is "header" are grid headers, not media, and are left out.
            selectedMediaList
                .filter { it.mimeType != "header" }
                .map {
                    // Each item is reloaded from the database by album id and path, and that
                    // stored row, not the in-memory Media, is written back.
                    appDatabase.mediaDao().queryMedia(album[0].id.toString(), it.path)[0]
                }
                .forEach {
                    appDatabase.mediaDao().updateMedia(it)
                }
        }
        // Gives true exactly when the delete branch was not taken, so a count of 5 keeps the album
        // and a count of 0 reports its deletion.
        mediaCount > 0
    }


}
