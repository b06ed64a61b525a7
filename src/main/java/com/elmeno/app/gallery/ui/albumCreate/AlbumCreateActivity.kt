/*
 * Hosts a tab pager of media explorers for building an album named by the launching intent.
 * Explorers report selections through MediaActionListener, and each is forwarded to the view
 * model, with the current fragment list passed along on additions. The toolbar and pager are built
 * only when missingPermissions is empty, so the pager gets no adapter otherwise.
 */
package com.elmeno.app.gallery.ui.albumCreate

import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.AlbumCreateActivityBinding
import com.elmeno.app.gallery.core.BaseActivity
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.listeners.FinishListener
import com.elmeno.app.gallery.ui.listeners.MediaActionListener
import com.elmeno.app.gallery.ui.listeners.TabListener
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment

/**
 * AlbumCreateActivity manages the creation of photo albums
 * Media explorers are shown in a tab pager; selected media are passed
 * to the view model together with the current fragments.
 */
class AlbumCreateActivity : BaseActivity<AlbumCreateActivityBinding, AlbumCreateActivityViewModel>(
    AlbumCreateActivityViewModel::class.java
), MediaActionListener, TabListener, FinishListener {

    /**
     * Lazy, so the intent and fragment manager are read on first use in setupToolbar; the folder
     * extra is null if the intent lacks it.
     */
    private val mAlbumCreateTabAdapter by lazy {
        AlbumPagerAdapter(
            supportFragmentManager,
            intent.getParcelableExtra<Folder>(FOLDER_EXTRA)
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_album_create

    override fun onViewModelReady(viewModel: AlbumCreateActivityViewModel) {
        binding.setViewModel(viewModel)
        // Lets the view model close the screen, because Activity.finish satisfies
        // FinishListener.finish.
        viewModel.finishListener = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (missingPermissions.isEmpty()) {
            setupToolbar()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel.updateElevation()
    }

    private fun setupToolbar() = with(binding.toolbar) {
        setSupportActionBar(this)
        // The !! holds because setSupportActionBar was just given this toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.title = ""

        viewModel.run {
            // Both reads use !!, so launching without the name extra throws NullPointerException.
            setSubtitleFromName(intent.getStringExtra(NAME_EXTRA)!!)
            albumName = intent.getStringExtra(NAME_EXTRA)!!
        }

        setTitle("")

        // Reuse fragments restored by the fragment manager instead of creating new ones
        if (supportFragmentManager.fragments.isEmpty()) {
            mAlbumCreateTabAdapter.createFragments()
        } else {
            mAlbumCreateTabAdapter.replaceFragments(supportFragmentManager.fragments)
        }

        // Attached only after the adapter's fragments are created or replaced, so the pager starts
        // with a filled adapter.
        this@AlbumCreateActivity.binding.pager.adapter = mAlbumCreateTabAdapter
    }

    override fun startSelectionMode() {
        // Only MediaExplorerFragment instances are told; other fragments in the manager are
        // skipped.
        supportFragmentManager.fragments.filterIsInstance<MediaExplorerFragment>().forEach {
            it.startSelectionMode()
        }
    }

    override fun selectMedia(media: Media, position: Int) {
        // Passes the fragment list so the view model can work with the open explorers; the
        // position argument is ignored.
        viewModel.addMedia(media, supportFragmentManager.fragments)
    }

    override fun deselectMedia(media: Media, position: Int) {
        viewModel.removeMedia(media)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            // The Up arrow behaves like Back, yet the superclass result is still returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Left empty, so the empty state changes nothing on this screen.
     */
    override fun onEmptyState() {}

    companion object {
        private const val FOLDER_EXTRA = "folder"

        private const val NAME_EXTRA = "name"
    }

    /**
     * Empty override, so tab changes cause no action here.
     */
    override fun onTabsChanged() {}

    override fun selectMedias(medias: List<Media>) {
        // Forwards the list to the view model's addMedias with the current fragments; deselectMedias
        // below removes instead.
        viewModel.addMedias(medias, supportFragmentManager.fragments)
    }

    override fun deselectMedias(medias: List<Media>) {
        // Unlike selectMedias, removal needs no fragment list.
        viewModel.removeMedias(medias)
    }
}
