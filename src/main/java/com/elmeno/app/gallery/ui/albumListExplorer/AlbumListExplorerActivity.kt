package com.elmeno.app.gallery.ui.albumListExplorer

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.InputFilter
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.AlbumListExplorerActivityBinding
import com.elmeno.app.gallery.core.BaseActivity
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.albumCreate.AlbumCreateActivity
import com.elmeno.app.gallery.ui.listeners.FinishListener
import com.elmeno.app.gallery.ui.listeners.IndexListener
import com.elmeno.app.gallery.ui.listeners.MediaActionListener
import com.elmeno.app.gallery.ui.listeners.TabListener
import com.elmeno.app.gallery.ui.main.CharCountWatcher
import com.elmeno.app.gallery.ui.main.NoOpClickListener
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import com.elmeno.app.gallery.util.MediaFileInfo
import com.elmeno.app.gallery.util.PasswordStore
import java.io.File
import javax.inject.Inject

/**
 * Shows the media of one album or device folder (type 2, the "folder" extra), of the trash (type 7)
 * or of the private room (type 8) in a MediaExplorerFragment. Selection and menu work is done by
 * the view model; this class hands it the menu, the selection and itself as listener.
 */
class AlbumListExplorerActivity : BaseActivity<AlbumListExplorerActivityBinding, AlbumListExplorerActivityViewModel>(
    AlbumListExplorerActivityViewModel::class.java
), MediaActionListener, FinishListener, IndexListener, TabListener {

    @Inject
    lateinit var appDatabase: AppDatabase

    /**
     * Without a "type" extra the screen shows a folder, as SearchActivity starts it.
     */
    private val type by lazy { intent.getIntExtra(TYPE_EXTRA, 2) }

    /**
     * Trash and private room come without a folder; a folder that could not be found stays an
     * empty, non-custom one.
     */
    private val folder by lazy { intent.getParcelableExtra<Folder>(FOLDER_EXTRA) ?: Folder() }

    private val mediaExplorer: MediaExplorerFragment?
        get() = supportFragmentManager.findFragmentById(R.id.media_explorer_fragment) as MediaExplorerFragment?

    override fun getLayoutId(): Int = R.layout.activity_album_list_explorer

    override fun onViewReady() {
        (application as Application).component.inject(this)
    }

    override fun onViewModelReady(viewModel: AlbumListExplorerActivityViewModel) {
        binding.setViewModel(viewModel)
        viewModel.mode = type
        viewModel.folder = folder
        viewModel.deleteFromAlbumEnabled = folder.isCustomAlbum
        viewModel.selectedMediaList = selectedMediaList
        viewModel.finishListener = this
        viewModel.activityOperationCallback = this
        viewModel.emptyTrashBinListener = this
        viewModel.activitySelectedModeListener = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With permissions missing, neither the toolbar nor the explorer is set up.
        if (missingPermissions.isNotEmpty()) return

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        viewModel.title.set(when (type) {
            7 -> getString(R.string.trash)
            8 -> getString(R.string.private_room)
            else -> folder.name
        })

        // A restored explorer is kept, so recreation does not stack a second one
        if (mediaExplorer == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.media_explorer_fragment, MediaExplorerFragment.newInstance(folder, type))
                .commitNow()
        }
        viewModel.fragments = supportFragmentManager.fragments
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.album_list_explorer_menu, menu)
        viewModel.menu = menu
        viewModel.updateMenuForSelectionType(type)
        if (selectedMode.get()!!) viewModel.updateMenuForMode(type)
        else viewModel.updateMenuForFragments(supportFragmentManager.fragments)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.grid -> viewModel.cycleSpanCount(supportFragmentManager.fragments)
            R.id.delete -> operationUtil.deleteItems(type == 7 || type == 8, selectedMediaList)
            // 2 restores from the trash, 4 from the private room
            R.id.undo -> operationUtil.startOperation(if (type == 7) 2 else 4, selectedMediaList)
            R.id.share -> shareUtil.shareFiles(selectedMediaList)
            R.id.privateRoom -> operationUtil.moveToPrivateRoom(selectedMediaList)
            // These single-item actions are only offered while exactly one item is selected.
            R.id.imageInfo -> {
                val media = selectedMediaList[0]
                // A trashed item shows the folder it was deleted from
                val oldPath = if (type == 7) appDatabase.trashDao().getTrashByPath(media.path).firstOrNull()?.oldPath ?: "" else ""
                MediaFileInfo.showFileInfoDialog(this, media, type, oldPath)
            }
            R.id.wallpaper -> wallpaperUtil.setAsWallpaper(selectedMediaList[0])
            R.id.saveAs -> showFileUtil.openFile(File(selectedMediaList[0].path), Intent.ACTION_ATTACH_DATA)
            R.id.editAlbum -> showNameDialog(item.title, folder.name, InputType.TYPE_CLASS_TEXT) { newName ->
                // The same checks, in the same order, as a new album's name (CreateAlbumClickListener)
                if (appDatabase.albumDao().existsByPath(newName)) {
                    Toast.makeText(this, R.string.name_used_by_another_album, Toast.LENGTH_SHORT).show()
                    return@showNameDialog
                }
                if (newName.length < 3) {
                    Toast.makeText(this, R.string.min_tree_character, Toast.LENGTH_SHORT).show()
                    return@showNameDialog
                }
                viewModel.renameAlbum(folder.name, newName, mediaExplorer!!)
                folder.name = newName
                // The explorer's arguments hold the same folder; the intent is updated for recreation
                intent.putExtra(FOLDER_EXTRA, folder)
                viewModel.title.set(newName)
            }
            R.id.deleteAlbum -> viewModel.deleteAlbum(folder.name)
            // Adds the chosen items to this album
            R.id.addNew -> startActivity(Intent(this, AlbumCreateActivity::class.java)
                .putExtra("name", folder.name)
                .putExtra(TYPE_EXTRA, 2))
            R.id.deleteFromThisAlbum -> viewModel.runOperation(this, folder.name)
            // As on the set-password and unlock screens: exactly four digits
            R.id.changePassword -> showNameDialog(item.title, "", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD, 4) { password ->
                if (password.length == 4) PasswordStore(this).resetPassword(password, this)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Asks for a text of at most [maxLength] characters in the album name dialog; an empty text is
     * not passed on.
     */
    private fun showNameDialog(title: CharSequence?, text: String, inputType: Int, maxLength: Int = 25, onEntered: (String) -> Unit) {
        val view = layoutInflater.inflate(R.layout.alert_dialog, null)
        val editText = view.findViewById<EditText>(R.id.albumName)!!
        editText.addTextChangedListener(CharCountWatcher(view.findViewById<TextView>(R.id.textCount)!!))
        editText.inputType = inputType
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        editText.setText(text)
        AlertDialog.Builder(this)
            .setTitle(title)
            .setView(view)
            .setNegativeButton(R.string.cancel, NoOpClickListener)
            .setPositiveButton(R.string.ok) { _, _ ->
                if (editText.text.isNotEmpty()) onEntered(editText.text.toString())
            }
            .show()
    }

    override fun onBackPressed() {
        if (selectedMode.get()!!) onEmptyState() else super.onBackPressed()
    }

    /**
     * Enters selection mode.
     */
    override fun startSelectionMode() {
        selectedMode.set(true)
        viewModel.hasSelection.set(true)
        viewModel.fragments = supportFragmentManager.fragments
        viewModel.onSelectionStarted(type)
        mediaExplorer?.enterSelectedMode()
        updateActionButton()
    }

    /**
     * Leaves selection mode; the title goes back to the album's.
     */
    override fun onEmptyState() {
        selectedMode.set(false)
        viewModel.hasSelection.set(false)
        mediaExplorer?.exitSelectedMode()
        viewModel.clearSelectionState(supportFragmentManager.fragments)
        viewModel.updateMenuForFragments(supportFragmentManager.fragments)
        viewModel.title.set(when (type) {
            7 -> getString(R.string.trash)
            8 -> getString(R.string.private_room)
            else -> folder.name
        })
        updateActionButton()
    }

    override fun selectMedia(media: Media, position: Int) {
        viewModel.addSelectedMedia(media)
        mediaExplorer?.addSelectedMedia(selectedMediaList)
        viewModel.updateSelectAllLabel(supportFragmentManager.fragments)
    }

    override fun deselectMedia(media: Media, position: Int) {
        viewModel.removeSelectedMedia(media, supportFragmentManager.fragments)
        mediaExplorer?.addSelectedMedia(selectedMediaList)
    }

    override fun selectMedias(medias: List<Media>) {
        viewModel.addMedias(medias, supportFragmentManager.fragments)
        viewModel.updateSelectAllLabel(supportFragmentManager.fragments)
    }

    /**
     * As in the other explorers, this removes the items from the selection.
     */
    override fun deselectMedias(medias: List<Media>) {
        viewModel.removeMedias(medias, supportFragmentManager.fragments)
    }

    /**
     * The explorer reports its selection title here.
     */
    override fun onPathSelected(text: String) {
        viewModel.title.set(text)
    }

    override fun onTitleUpdated(countAndSize: String, itemCount: Int) {
        viewModel.subtitle.set(countAndSize)
        updateActionButton()
        invalidateOptionsMenu()
    }

    /**
     * Empties the trash: every listed item is deleted for good.
     */
    override fun onTabsChanged() {
        mediaExplorer?.let { operationUtil.deleteItems(true, it.viewModel.getMediaItems()) }
    }

    /**
     * After a file operation or a removal from the album the list is read again.
     */
    override fun onIndexChanged(index: Int) {
        super.onIndexChanged(index)
        mediaExplorer?.reloadMedia()
    }

    override fun onScrolled(dY: Int) {
        if (type == 7) viewModel.onScrolled(dY)
    }

    /**
     * Only the trash has the action button: empty the trash, or close a selection.
     */
    private fun updateActionButton() {
        if (type == 7) viewModel.updateToolbar(supportFragmentManager.fragments)
    }

    companion object {
        private const val TYPE_EXTRA = "type"

        private const val FOLDER_EXTRA = "folder"
    }
}
