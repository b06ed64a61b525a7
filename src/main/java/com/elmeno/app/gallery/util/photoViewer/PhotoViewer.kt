/*
 * Shows a list of media as a full-screen dialog that pages through items with a ViewPager, with a
 * toolbar menu of actions on the current item and controls that can be shown or hidden. The
 * companion show function is the entry point that fills the media list, start position, view mode,
 * event listener and URI type before the dialog is shown. onCreate then builds the binding and
 * view model, hands the staged list to the view model and registers listeners on the host
 * activity's helpers, which dismiss and onDestroy remove again. Helpers are taken lazily from the
 * hosting BaseActivity, and saving to an album queries the database on a background thread before
 * returning to the UI thread.
 */
package com.elmeno.app.gallery.util.photoViewer

import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.Snackbar
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import cn.jzvd.VideoClickListener
import cn.jzvd.VideoStateListener
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.BaseActivity
import com.elmeno.app.gallery.core.DisplayConfig
import com.elmeno.app.gallery.binding.PhotoViewerFragmentBinding
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.model.MediaItem
import com.elmeno.app.gallery.ui.filter.FilterActivity
import com.elmeno.app.gallery.ui.listeners.CropListener
import com.elmeno.app.gallery.ui.listeners.MediaSelectListener
import com.elmeno.app.gallery.ui.photoDetail.MediaSelectionListener
import com.elmeno.app.gallery.ui.photoDetail.PhotoViewerControls
import com.elmeno.app.gallery.ui.photoDetail.viewPagerFragment.ViewPagerAdapter
import com.elmeno.app.gallery.util.CropResultHandler
import com.elmeno.app.gallery.util.MediaFileInfo
import com.elmeno.app.gallery.util.FileOpener
import com.elmeno.app.gallery.util.FileOperationController
import com.elmeno.app.gallery.util.ShareHelper
import com.elmeno.app.gallery.util.FileIntentHelper
import com.elmeno.app.gallery.util.SystemUiUtil
import com.elmeno.app.gallery.util.WallpaperSetter
import com.elmeno.app.gallery.util.service.FileOperationManager
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.coroutines.experimental.bg

class PhotoViewer : DialogFragment(), VideoClickListener, VideoStateListener, PhotoViewerControls {

    /**
     * The PhotoViewerControls entry points route to the private versions, which also keep
     * controlsVisible in step with the toolbar.
     */
    override fun showControls() {
        showControls2()
    }

    override fun hideControls() {
        hideControls2()
    }

    /**
     * Filled by component.inject when mBinding is first built, so it can only be read after
     * mBinding has been touched, which setupToolbar does early in onCreate.
     */
    lateinit var appDatabase: AppDatabase

    /**
     * Each helper is taken from the host activity on first use, so the fragment must be attached
     * to a BaseActivity by then or the cast throws.
     */
    private val mOperationUtil: FileOperationController by lazy {
        (activity as BaseActivity<*, *>).operationUtil
    }
    private val mShareUtil: ShareHelper by lazy {
        (activity as BaseActivity<*, *>).shareUtil
    }
    private val mOpenWithUtil: FileOpener by lazy {
        (activity as BaseActivity<*, *>).openWithUtil
    }
    private val mWallpaperUtil: WallpaperSetter by lazy {
        (activity as BaseActivity<*, *>).wallpaperUtil
    }
    private val mShowFileUtil: FileIntentHelper by lazy {
        (activity as BaseActivity<*, *>).showFileUtil
    }
    private val mCropUtil: CropResultHandler by lazy {
        (activity as BaseActivity<*, *>).cropUtil
    }

    /**
     * Set only by show; dismiss and onCreateDialog check isInitialized before using it.
     */
    private lateinit var mPhotoViewerEventListener: PhotoViewerEventListener

    private lateinit var mUriType: UriType

    /**
     * Start page passed to show; it is applied once in applyPendingMedia and is not updated as the
     * user pages.
     */
    private var currentPosition: Int = 0
    /**
     * Reset to false by refreshToolbarMenu on every page change and flipped by the repeat menu
     * item.
     */
    private var repeatEnabled: Boolean = false;
    /**
     * Staging list filled by show and cleared by applyPendingMedia after the view model takes it,
     * so later code reads the list from the view model.
     */
    private val mMediaList = mutableListOf<Media>()


    /**
     * Built on first access, copying mViewMode and the listeners into the view model at that
     * moment. show sets mViewMode before the dialog's show(), so the value is in place before onCreate
     * first touches this.
     */
    private val mViewModel: PhotoViewerViewModel by lazy {
        ViewModelProviders.of(this)
                .get(PhotoViewerViewModel::class.java).apply {
                    operationUtil = mOperationUtil
                    shareUtil = mShareUtil
                    informationClickListener = mInformationListener
                    filterStartListener = mFilterStartListener
                    startListener = mStartListener
                    setViewMode(mViewMode)
                    finishListener = mFinishListener
                }
    }

    /**
     * The listeners are inner classes so they can reach the fragment's activity, mViewMode and
     * dismiss; they are created when the view model is built.
     */
    private val mInformationListener by lazy {
        InformationListener()
    }
    private val mFilterStartListener by lazy {
        FilterStartListener()
    }
    private val mStartListener by lazy {
        CropStartListener()
    }
    private val mFinishListener by lazy {
        FinishListener()
    }

    /**
     * Inflated without a parent, and also injects appDatabase. onCreateView returns this same
     * root, so the views set up in onCreate are the ones the dialog shows.
     */
    private val mBinding: PhotoViewerFragmentBinding by lazy {
        DataBindingUtil.inflate<PhotoViewerFragmentBinding>(LayoutInflater.from(context), R.layout.photo_viewer, null, false)
                .apply {
                    setViewModel(mViewModel)
                    (root.context.applicationContext as Application).injectDependencies()
                }
    }
    /**
     * Built on childFragmentManager, so the page fragments are nested under this dialog fragment.
     */
    private val mViewPagerFragmentAdapter: ViewPagerAdapter by lazy {
        ViewPagerAdapter(childFragmentManager, this, this, this)
    }

    /**
     * Keeps the current toolbar visibility state.
     */
    private var controlsVisible = true

    /**
     * The steps run in a set order. setStyle comes before the dialog is created, setupToolbar
     * inflates the menu that applyPendingMedia reads, and listeners are registered last. For
     * DOCUMENT_URI_INFO the UI-hidden flag is false, and for DOCUMENT_URI_NORMAL it is true. Both
     * document types fall through to the registration below. NORMAL_URI registers the listeners
     * and returns early.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // Stays false until onCreateDialog has finished building the dialog, where it becomes
        // true.
        isCancelable = false

        super.onCreate(savedInstanceState)

        // Set theme for the viewer
        setStyle(STYLE_NORMAL, R.style.ThemePhotoViewer)

        // Setting up some parts of the view
        setupToolbar()
        setupPager()

        // Apply pending media items if any
        applyPendingMedia()

        // Starts with the toolbar visible and controlsVisible true, then fits the bars around the
        // navigation bar.
        showControls2()
        adjustSystemBarMargins()
        // mUriType, mMediaList and mPhotoViewerEventListener are set only by show and are not
        // stored in arguments. A fragment the framework recreates on its own has none of them, so
        // it dismisses here.
        if (this::mUriType.isInitialized) {
            when (mUriType) {
                PhotoViewer.Companion.UriType.NORMAL_URI ->    {
                    mOperationUtil.addListener(mOperationListener)
                    mWallpaperUtil.addListener(mWallpaperListener)
                    mCropUtil.addListener(mCropListener)
                    return
                }

                PhotoViewer.Companion.UriType.DOCUMENT_URI_INFO,
                PhotoViewer.Companion.UriType.DOCUMENT_URI_NORMAL -> {
                    mViewModel.setUiHidden(mUriType != UriType.DOCUMENT_URI_INFO)
                    mViewModel.updateMenuForImageInfo(mBinding.toolbar.menu, mUriType != UriType.DOCUMENT_URI_INFO)}
            }
        } else {
            dismiss()
        }



        mOperationUtil.addListener(mOperationListener)
        mWallpaperUtil.addListener(mWallpaperListener)
        mCropUtil.addListener(mCropListener)
    }

    /**
     * The RelativeLayout is only a placeholder; DialogFragment later sets the view returned by
     * onCreateView as the dialog content. The window is transparent and stretched to match the
     * parent, so the binding's layout fills the screen.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mainView = RelativeLayout(activity)
        mainView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val dialog = Dialog(activity!!)
        dialog.setContentView(mainView)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Back dismisses the viewer unless shouldConsumeBack returns true; returning false leaves
        // the key event unconsumed.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_BACK) {
                if (shouldConsumeBack()) {
                    return@OnKeyListener true
                } else {
                    dismiss()
                }
            }
            false

        })
        // onViewerShown fires here, once the dialog exists; a viewer that show did not set up
        // dismisses instead.
        if (this::mPhotoViewerEventListener.isInitialized) {
            mPhotoViewerEventListener.onViewerShown()
        } else {
            dismiss()
        }

        isCancelable = true

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return mBinding.root
    }

    /**
     * With five items and position 3, the view model gets the list and pager position 3, and the
     * menu is prepared for item 3. An empty list dismisses at once, and because the list is
     * cleared afterwards, a second call would also dismiss.
     */
    private fun applyPendingMedia() {
        if (mMediaList.size == 0) {
            dismiss()
            return
        }

        with(mViewModel) {
            setMediaList(mMediaList)
            setPagerPosition(currentPosition)

            refreshToolbarMenu(currentPosition)
        }

        mMediaList.clear()
    }

    /**
     * Runs for the first item and for every selected page, so menu state always follows the
     * current media. findItem needs the menu inflated by setupToolbar first, or it returns null.
     */
    private fun refreshToolbarMenu(position: Int) {
        // Prepare toolbar menu
        mViewModel.prepareMenu(mBinding.toolbar.menu, position)

        // Update menu items if needed
        updateMenuVisibility()

        repeatEnabled = false;
        val repeat =  mBinding.toolbar.menu.findItem(R.id.repeat)
        repeat.setChecked(repeatEnabled);

    }

    /**
     * Menu clicks on the toolbar go to onOptionsItemSelected, so the toolbar menu and the options
     * menu share one handler.
     */
    private fun setupToolbar() {
        setHasOptionsMenu(true)

        with(mBinding.toolbar) {
            setNavigationOnClickListener { _ ->
                dismiss()
            }

            setOnMenuItemClickListener {
                onOptionsItemSelected(it)
            }

            inflateMenu(R.menu.photo_detail_menu)
        }
    }

    /**
     * Every action except repeat works on mViewModel.getCurrentMedia(). The method returns true
     * for any item id, including ones it does not match.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.repeat -> {
                repeatEnabled = !repeatEnabled
                item.setChecked(repeatEnabled);
                // The adapter is told the new flag so the video pages can follow the repeat
                // setting.
                mViewPagerFragmentAdapter.updateVideoFlag(repeatEnabled)
            }

            R.id.addToAlbum -> {
                addToAlbum()
            }
            R.id.imageInfo ->
                mViewModel.showInformation()

            R.id.wallpaper -> {
                mWallpaperUtil.setAsWallpaper(mViewModel.getCurrentMedia())
            }

            R.id.privateRoom -> {
                mOperationUtil.moveToPrivateRoom(listOf(mViewModel.getCurrentMedia()))
            }

            R.id.saveAs -> {
                mShowFileUtil.openFile(File(mViewModel.getCurrentMedia().path), Intent.ACTION_ATTACH_DATA)
            }

            R.id.openWith -> {
                activity?.let { mOpenWithUtil.openMedia(it, mViewModel.getCurrentMedia()) }
            }
        }

        return true
    }

    /**
     * Only onPageSelected does work; scroll callbacks are ignored.
     */
    private val mPageChangeListener by lazy {
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                refreshToolbarMenu(position)
            }
        }
    }


    private fun setupPager() {
        mBinding.pager.adapter = mViewPagerFragmentAdapter
        // Keeps one page on each side of the current one alive in the pager.
        mBinding.pager.offscreenPageLimit = 1
        mBinding.pager.addOnPageChangeListener(mPageChangeListener)
    }


    /**
     * Changes visibility of the toolbar to visible.
     */
    private fun showControls2() {
        controlsVisible = true
        mBinding.toolbar.visibility = View.VISIBLE
        SystemUiUtil.setLayoutFullscreen(mBinding.root)
        // The view model toolbar is shown for NORMAL_URI and DOCUMENT_URI_NORMAL only, so
        // DOCUMENT_URI_INFO keeps it hidden; a viewer without a URI type dismisses.
        if (this::mUriType.isInitialized) {
            when (mUriType) {
                PhotoViewer.Companion.UriType.NORMAL_URI,
                PhotoViewer.Companion.UriType.DOCUMENT_URI_NORMAL ->
                    mViewModel.showToolbar()
            }
        } else {
            dismiss()
        }

        // Hide system navigation bar if orientation is not portrait
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            mViewModel.hideNavigation()

            adjustSystemBarMargins()
        }
    }

    /**
     * Changes visibility of the toolbar and the bottom bar to gone.
     */
    private fun hideControls2() {
        // Switches the root to immersive mode and hides the share and filter bars, which
        // adjustSystemBarMargins may later make visible again.
        controlsVisible = false
        mBinding.toolbar.visibility = View.GONE
        SystemUiUtil.setImmersiveMode(mBinding.root)
        mViewModel.hideToolbar()

        // Hide bottom bar
        mViewModel.getShareVisibility().set(View.GONE)
        mViewModel.getFilterVisibility().set(View.GONE)
    }

    /**
     * Updates visibility of menu items if needed.
     */
    private fun updateMenuVisibility() {
        // No crop operation for media of type 1
        if (mViewModel.getCurrentMedia().mediaType == 1) {
            // Crop visibility is recomputed for each page, because items of different media types
            // can sit in one list.
            mViewModel.getCropVisibility().set(View.GONE)
        } else {
            mViewModel.getCropVisibility().set(View.VISIBLE)
        }

        // Only view mode 8 hides the overlay; any other value, including the default 2, shows it.
        if (mViewMode == 8) {
            mViewModel.getOverlayVisibility().set(View.GONE)
        } else {
            mViewModel.getOverlayVisibility().set(View.VISIBLE)
        }
    }

    private fun addToAlbum() {
        // The album query runs on a background thread, and the chooser is shown back on the UI
        // thread if the viewer is still open.
        launch(UI) {
            val albumNames = bg {
                // appDatabase was injected when mBinding was built in onCreate.
                appDatabase.albumDao().getAlbumNames()
            }.await()
            if (!isAdded) return@launch
            showAlbumChooser(albumNames.toTypedArray<CharSequence>())
        }
    }

    /**
     * An empty album list shows a toast asking for an album to be created, instead of an empty
     * chooser.
     */
    private fun showAlbumChooser(albums: Array<CharSequence>) {
        if (albums.size != 0) {
            val dialog = android.app.AlertDialog.Builder(activity)
            dialog.setTitle(getString(R.string.make_album_selection))

            dialog.setItems(albums, DialogInterface.OnClickListener { dialogInterface, i ->
                val selectedAlbumName = albums[i] as String
                // The album name picked in the chooser is passed on to saveMedia, which looks it
                // up again by name.
                saveMedia(selectedAlbumName);
            })

            val selectionDialog = dialog.create()
            // The chooser list gets gray dividers 2 pixels high and no divider after the footer.
            selectionDialog.getListView().setDivider(ColorDrawable(Color.GRAY))
            selectionDialog.getListView().setDividerHeight(2)
            selectionDialog.getListView().setFooterDividersEnabled(false)
            selectionDialog.show()
        } else {
            val message = getString(R.string.create_album_toast_message)
            val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * The first album with that name is used. If the current pager item's path is not yet stored
     * under that album, a MediaItem copied from the media is inserted. The album count then goes
     * up by one, so a count of 4 becomes 5. The lambda yields true when it inserted and false when
     * the path was already there.
     */
    private fun saveMedia(selectedAlbumName: String) {

        launch(UI) {

            val saved = bg {
                val chosenAlbum = appDatabase.albumDao().getAlbumsByName(selectedAlbumName)
                val chosenAlbumId = chosenAlbum[0].id!!
                val lastSavedMedia = appDatabase.mediaDao().queryMedia(chosenAlbumId.toString(),
                        mViewModel.getMediaList()[mBinding.pager.currentItem].path)
                // The item is taken from pager.currentItem when the background block runs, not
                // when the chooser was opened.
                val mediaItem = mViewModel.getMediaList()[mBinding.pager.currentItem]
                if (lastSavedMedia.isEmpty()) {
                    appDatabase.mediaDao().insertMedia(MediaItem(albumId = chosenAlbumId, path = mediaItem.path,
                            dateModified = mediaItem.dateModified, mimeType = mediaItem.mimeType, size = mediaItem.size,
                            orientation = mediaItem.orientation, type = mediaItem.mediaType))
                    appDatabase.albumDao().updateAlbumId(chosenAlbum[0].mediaCount + 1, chosenAlbumId)
                    true
                } else {
                    false

                }
            }.await()
            // The viewer may have closed while the save ran; the save stands, the message goes.
            if (!isAdded) return@launch

            if (saved) {
                // The snackbar duration is given directly as 1000 milliseconds.
                val snackbar = Snackbar.make(mBinding.root, getString(R.string.saved_successfully), 1000)
                snackbar.show()
            } else {
                // The duplicate message names the album that already holds the media.
                val message = getString(R.string.media_exist) + " " + selectedAlbumName
                val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }


    /**
     * Extension on Application so the component can be reached from the binding's apply block;
     * this@PhotoViewer is the target of the injection.
     */
    private fun Application.injectDependencies() {
        component.inject(this@PhotoViewer)
    }
    /**
     * Margins depend on orientation and rotation, so they are recomputed on every configuration
     * change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Navigation is toggled for every URI type but document info
        if (mUriType != UriType.DOCUMENT_URI_INFO) {
            // Portrait shows the navigation and landscape hides it, matching what showControls2
            // does in landscape.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mViewModel.showNavigation()
            } else {
                mViewModel.hideNavigation()
            }
        }

        adjustSystemBarMargins()
    }

    /**
     * Can run more than once, for example from onCreate checks and the key listener. Removing
     * listeners and notifying the event listener happen after super.dismiss, and the notification
     * is skipped for a viewer that show did not set up.
     */
    override fun dismiss() {
        super.dismiss()

        mOperationUtil.removeListener(mOperationListener)
        mCropUtil.removeListener(mCropListener)
        mWallpaperUtil.removeListener(mWallpaperListener)

        if (this::mPhotoViewerEventListener.isInitialized) {
            mPhotoViewerEventListener.onViewerDismissed()
        }
    }

    /**
     * Also releases the listeners that onCreate registers after it has dismissed an empty or
     * recreated viewer.
     */
    override fun onDestroy() {
        super.onDestroy()
        mOperationUtil.removeListener(mOperationListener)
        mCropUtil.removeListener(mCropListener)
        mWallpaperUtil.removeListener(mWallpaperListener)
    }

    /**
     * Without a virtual navigation bar nothing is changed. Otherwise the dimension name is chosen
     * by orientation and screen size, and getIdentifier returns 0 when that name is not found,
     * which the check below skips.
     */
    private fun adjustSystemBarMargins() {
        val wm = activity!!.windowManager
        if (!DisplayConfig.hasVirtualNavigationBar(wm)) {
            // There is no virtual navigation bar to add margins for
            return
        }

        val config = resources.configuration
        val navBarResCode = resources.getIdentifier(
                if (config.orientation == Configuration.ORIENTATION_PORTRAIT) "navigation_bar_height"
                else if (isLargeScreen()) "navigation_bar_height_landscape" else "navigation_bar_width",
                "dimen", "android")

        // In portrait the toolbar gets a top margin of the status bar height and the bottom bar
        // gets a bottom margin of the navigation height. In landscape at ROTATION_90, with a
        // 48-pixel bar, the bottom bar gets a right margin of 48 and the toolbar gets the status
        // height on top and 48 on the right. ROTATION_270 mirrors this to the left. Other
        // landscape rotations leave the margins unchanged.
        if (navBarResCode > 0) {

            // First add margins for toolbar and bottom bar depending on orientation
            // and display rotation
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                (mBinding.toolbar.layoutParams as ViewGroup.MarginLayoutParams)
                        .setMargins(0, getStatusBarHeight(), 0, 0)
                (mBinding.bottomBar.layoutParams as ViewGroup.MarginLayoutParams)
                        .setMargins(0, 0, 0, resources.getDimensionPixelSize(navBarResCode))

                // Disable bottom bar if it is portrait mode
                mViewModel.getFilterVisibility().set(View.GONE)
                mViewModel.getShareVisibility().set(View.GONE)
            } else {
                if (getDisplayRotation() == Surface.ROTATION_90) {
                    (mBinding.bottomBar.layoutParams as ViewGroup.MarginLayoutParams)
                            .setMargins(0, 0, resources.getDimensionPixelSize(navBarResCode), 0)
                    (mBinding.toolbar.layoutParams as ViewGroup.MarginLayoutParams)
                            .setMargins(0, getStatusBarHeight(), resources.getDimensionPixelSize(navBarResCode), 0)

                    // At ROTATION_90 the filter bar shows and the share bar is hidden;
                    // ROTATION_270 does the reverse.
                    mViewModel.getShareVisibility().set(View.GONE)
                    mViewModel.getFilterVisibility().set(View.VISIBLE)
                } else if (getDisplayRotation() == Surface.ROTATION_270) {
                    (mBinding.bottomBar.layoutParams as ViewGroup.MarginLayoutParams)
                            .setMargins(resources.getDimensionPixelSize(navBarResCode), 0, 0, 0)
                    (mBinding.toolbar.layoutParams as ViewGroup.MarginLayoutParams)
                            .setMargins(resources.getDimensionPixelSize(navBarResCode), getStatusBarHeight(), 0, 0)

                    mViewModel.getShareVisibility().set(View.VISIBLE)
                    mViewModel.getFilterVisibility().set(View.GONE)
                }
            }

            // Size the bottom bar backgrounds to the navigation bar
            mBinding.root.findViewById<View>(R.id.bottomBarBackground)!!.layoutParams.height = resources.getDimensionPixelSize(navBarResCode)
            // The vertical backgrounds on both sides get the same width, whichever side the bar is
            // on.
            mBinding.root.findViewById<View>(R.id.bottomBarBackgroundVerticalLeft)!!.layoutParams.width = resources.getDimensionPixelSize(navBarResCode)
            mBinding.root.findViewById<View>(R.id.bottomBarBackgroundVerticalRight)!!.layoutParams.width = resources.getDimensionPixelSize(navBarResCode)
        }
    }


    private fun isLargeScreen(): Boolean {
        // The size bits are masked out of screenLayout, so both large and xlarge screens count as
        // large.
        return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Returns the current display rotation.
     *
     * @return device display rotation
     */
    private fun getDisplayRotation(): Int {
        // Rotation is read from the default display through the root view's context.
        val windowManager = mBinding.root.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        return display.rotation
    }

    private fun getStatusBarHeight(): Int {
        // Returns 0 when the platform dimension cannot be found, so the toolbar then gets no top
        // margin.
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    override fun onVideoPlaying() {
        // The pager is locked while a video plays and unlocked again when it stops.
        mBinding.pager.lock()
    }

    override fun onVideoStopped() {
        mBinding.pager.unlock()
    }


    override fun onVideoClick(showControls: Boolean?) {
        // true shows the controls and false hides them.
        if (showControls!!) {
            this.showControls2()
        } else {
            this.hideControls2()
        }
    }

    override fun toggleControls() {
        // Flips between the two states based on controlsVisible, which showControls2 and
        // hideControls2 keep current.
        if (controlsVisible) {
            hideControls2()
        } else {
            showControls2()
        }
    }

    /**
     * Reports whether the controls are currently shown.
     */
    override fun isShowingControls(): Boolean {
        return controlsVisible
    }

    private fun shouldConsumeBack(): Boolean {
        // Always false, so the key listener always dismisses on back.
        return false
    }


    /**
     * Opens FilterActivity for request code 1, passing the media as a Parcelable under the "media"
     * extra.
     */
    private inner class FilterStartListener : MediaSelectListener {
        override fun onMediaSelected(media: Media) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra("media", media as Parcelable)
            startActivityForResult(intent, 1)

        }
    }

    /**
     * The cropped result is written to the activity's cache directory under the source file's
     * name, so crops of files with the same name go to the same destination. UCrop is started from
     * the activity, so the result goes to the activity, not to this fragment.
     */
    private inner class CropStartListener : CropListener {
        override fun onCropRequested(media: Media, options: UCrop.Options) {
            if (null != activity) {
                val source = Uri.fromFile(File(media.path))
                val destination = Uri.fromFile(File(activity!!.cacheDir, File(media.path).getName()))
                UCrop.of(source, destination)
                    .withOptions(options)
                    .start(activity!!)
            }
        }
    }

    private inner class InformationListener : MediaSelectionListener {
        override fun onMediaSelected(media: Media) {
            // The info dialog is given mViewMode along with the media; nothing happens when the
            // fragment is detached.
            if (null != activity) {
                MediaFileInfo.showFileInfoDialog(activity!!, media, mViewMode)
            }
        }
    }

    /**
     * Lets the view model close the viewer through the fragment's dismiss.
     */
    private inner class FinishListener : com.elmeno.app.gallery.ui.listeners.FinishListener {
        override fun finish() {
            dismiss()
        }
    }

    companion object Companion {
        enum class UriType {
            NORMAL_URI, DOCUMENT_URI_INFO, DOCUMENT_URI_NORMAL
        }

        /**
         * Any earlier "PhotoViewer" fragment is removed in the same transaction that shows the new
         * one. Fields are set before show, because onCreate and the lazy view model read them.
         * With defaults the viewer opens at position 0 as NORMAL_URI, with a listener that does
         * nothing.
         */
        fun show(fragmentManager: FragmentManager,
                  viewMode: Int,
                  mediaList: List<Media>,
                  position: Int = 0,
                  photoViewerEventListener: PhotoViewerEventListener = object : PhotoViewerEventListener {
                      override fun onViewerDismissed() {}
                      override fun onViewerShown() {}
                  },
                  uriType: UriType = UriType.NORMAL_URI): PhotoViewer {
            val fragmentTransaction = fragmentManager.beginTransaction()
            val previousDialog = fragmentManager.findFragmentByTag("PhotoViewer")
            if (previousDialog != null) {
                fragmentTransaction.remove(previousDialog)
            }

            val viewer = PhotoViewer()
            viewer.mMediaList.addAll(mediaList)
            viewer.currentPosition = position
            viewer.mViewMode = viewMode
            viewer.mPhotoViewerEventListener = photoViewerEventListener
            viewer.mUriType = uriType
            viewer.show(fragmentTransaction, "PhotoViewer")

            return viewer
        }
    }

    /**
     * Default view mode; show overwrites it before the view model copies it.
     */
    private var mViewMode = 2


    /**
     * Each index change removes the current item from the view model and shows a result snackbar
     * for that progress value.
     */
    private val mOperationListener = object : FileOperationManager.ProgressListener {
        override fun onIndexChanged(progress: Int) {
            mViewModel.deleteCurrent()

            FileOperationController.showResultSnackbar(progress, mBinding.root)
        }

        override fun onComplete() {
        }

        override fun onFileProcessed(name: String, newProgress: Int) {
        }
    }

    /**
     * The crop and wallpaper listeners only report success on the viewer's root view.
     */
    private val mCropListener = object : CropResultHandler.CropListener {
        override fun onCropped() {
            CropResultHandler.showSavedSnackbar(mBinding.root)
        }
    }

    private val mWallpaperListener = object : WallpaperSetter.OnWallpaperSetListener {
        override fun onWallpaperSet() {
            WallpaperSetter.showWallpaperToast(mBinding.root.context)
        }
    }

    /**
     * onViewerShown is called from onCreateDialog, and onViewerDismissed is called from each
     * dismiss.
     */
    interface PhotoViewerEventListener {
        fun onViewerShown()

        fun onViewerDismissed()
    }
}
