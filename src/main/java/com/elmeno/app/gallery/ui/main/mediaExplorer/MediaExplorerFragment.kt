/*
 * Shows a grid of one kind of media, chosen by the integer "type" argument, with sticky headers, a
 * drag scrollbar with a date indicator, and single or bulk selection. onResume asks
 * GalleryViewModel to load media through onMenuAction, and the view model passes the data straight
 * to MediaGridAdapter, which it holds as mediaProviderHandler. The selectedMode ObservableField is
 * shared by the fragment, the adapter and the view model, so selection state changes in one place.
 * Selection, title and path events are passed on to the hosting context, which must implement
 * MediaCallback, PathListener, TitleListener and MediaActionListener. The number of columns comes
 * from the view model or, for types 0 and 1, from stored preferences, and landscape adds two
 * columns.
 */
package com.elmeno.app.gallery.ui.main.mediaExplorer

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.SharedPreferences
import android.content.res.Configuration
import android.databinding.ObservableField
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.GalleryResources
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.GalleryBinding
import com.elmeno.app.gallery.header.HeaderModel
import com.elmeno.app.gallery.core.BaseActivity
import com.elmeno.app.gallery.core.BaseFragment
import com.elmeno.app.gallery.core.StickyHeaderDecoration
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.albumCreate.AlbumCreateActivity
import com.elmeno.app.gallery.ui.albumListExplorer.SharedViewModel
import com.elmeno.app.gallery.ui.listeners.MediaActionListener
import com.elmeno.app.gallery.ui.listeners.TitleListener
import com.elmeno.app.gallery.ui.listeners.MediaClickListener
import com.elmeno.app.gallery.ui.listeners.PathListener
import com.elmeno.app.gallery.ui.listeners.MediaCallback
import com.elmeno.app.gallery.util.photoViewer.PhotoViewer
import com.elmeno.app.gallery.util.ui.DateScrollbarIndicator
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.coroutines.experimental.bg

class MediaExplorerFragment : BaseFragment<GalleryViewModel, GalleryBinding>(GalleryViewModel::class.java), StickyHeaderDecoration.StickyHeaderAdapter, MediaActionListener, MediaClickListener, TitleListener {


    companion object {
        fun newInstance() = MediaExplorerFragment()

        /**
         * Puts only "type" and "folder" into the arguments, so the "selectedMode" flag read in
         * setupViews falls back to false unless a caller adds it.
         */
        fun newInstance(folder: Folder?, type: Int): MediaExplorerFragment {
            val fragment = MediaExplorerFragment.newInstance()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putParcelable("folder", folder)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Injected in init through the application component; supplies "isDark" and the string-valued
     * "photoSpan" and "videoSpan" column counts.
     */
    lateinit var sharedPreferences: SharedPreferences

    lateinit var sharedViewModel: SharedViewModel

    /**
     * Created only when the private-room state turns true; the isInitialized check in onCreateView
     * keeps an early false state from touching it.
     */
    lateinit var progressDialog: ProgressDialog

    /**
     * Portrait column count used by cycleSpanCount and onConfigurationChanged; landscape uses span
     * + 2.
     */
    private var span = 3

    /**
     * Read once, on first use; throws if the fragment has no arguments, as with the no-argument
     * newInstance.
     */
    private val type by lazy {
        arguments!!.getInt("type", 0)
    }

    /**
     * The same instance goes to the adapter and to the view model, so setting it here changes the
     * selection UI in both.
     */
    private val selectedMode = ObservableField<Boolean>(false)

    /**
     * The hosting context must implement MediaCallback, or the cast throws on first use.
     * The same applies to the three listeners below.
     */
    private val trashClickListener by lazy {
        context as MediaCallback
    }

    private val toolbarChangeListener by lazy {
        context as PathListener
    }

    private val dataChangedListener by lazy {
        context as TitleListener
    }

    private val selectedModeListener by lazy {
        context as MediaActionListener
    }

    /**
     * One instance is passed to the adapter and kept across view recreation, starting with the
     * view model's column count.
     */
    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(context, viewModel.getColumnCount())
    }

    private val mediaListAdapter: MediaGridAdapter by lazy {
        val app = context!!.applicationContext as Application
        MediaGridAdapter(app, this, this, selectedMode, gridLayoutManager)
    }

    /**
     * Needs the view to exist on first access; after that the drawable is cached for the life of
     * the fragment.
     */
    private val circularDarkBackground by lazy { ContextCompat.getDrawable(view!!.context, R.drawable.circular_dark_background) }

    private val circularBackground by lazy { ContextCompat.getDrawable(view!!.context, R.drawable.circular_background) }

    override fun init() {
        (context!!.applicationContext as Application).component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        binding.dragScrollBar.setRecyclerView(binding.mediaList)

        // Tied to the view's lifecycle, so the observer goes away with the view. Each true value
        // builds and shows a new dialog that cannot be cancelled; false dismisses the latest one.
        viewModel.getPrivateRoomState().observe(viewLifecycleOwner, Observer<Boolean> {
            if (it == true) {
                progressDialog = ProgressDialog(activity)
                progressDialog.setMessage(getString(R.string.please_wait_crypt))
                progressDialog.setCanceledOnTouchOutside(false)
                progressDialog.setCancelable(false)
                progressDialog.show()
            } else if (::progressDialog.isInitialized) {
                progressDialog.dismiss()
            }
        })

        return view
    }

    override fun bindViewModel(viewModel: GalleryViewModel) {

        binding.setViewModel(viewModel)

        activity?.let {
            sharedViewModel = ViewModelProviders.of(it).get(SharedViewModel::class.java)
        }

        // The view model reports selection events to this fragment, which passes them on to the
        // host through the overrides further down.
        viewModel.activitySelectedModeListener = this
        viewModel.selectedMode = selectedMode
        viewModel.setMediaType(type)
        viewModel.updatePlaceholder(type)
        // Only a fragment that is already in selection mode asks the host to start
        // selection mode.
        if (selectedMode.get()!!) startSelectionMode()
    }

    override fun setupViews() {
        // Selection mode starts off when the argument is absent.
        selectedMode.set(arguments!!.getBoolean("selectedMode", false))
        setupRecyclerView()
    }

    private fun setupRecyclerView() {

        val itemDecoration = StickyHeaderDecoration(this)

        binding.mediaList.addItemDecoration(itemDecoration)

        // Moves the list 20 pixels down.
        binding.mediaList.offsetTopAndBottom(20)

        binding.mediaList.adapter = mediaListAdapter

        viewModel.dataAddedListener = this

        binding.mediaList.isNestedScrollingEnabled = false
        binding.dragScrollBar.setIndicator(DateScrollbarIndicator(activity, true, true, false, false), true)

        setupLayoutManager()

        updateSpanCount()

        com.turingtechnologies.materialscrollbar.FastScrollerUtil.initHeaderScroller(binding.mediaList)

        // Assumes the host is a BaseActivity and adds the activity's shared scroll listener to
        // this list.
        binding.mediaList.addOnScrollListener((context as BaseActivity<*, *>).scrollListener)

        viewModel.mediaProviderHandler = mediaListAdapter
    }


    override fun onResume() {
        super.onResume()

        // Reloads media on every resume, for this type and the optional folder argument.
        viewModel.onMenuAction(type, arguments?.getParcelable<Folder>("folder"))

        // Types 2, 7 and 8 keep their current column count; all other types read it again from the
        // view model.
        if (type != 2 && type != 7 && type != 8)
            updateSpanCount()

    }


    /**
     * Positions found in the adapter's header map get their header's index as id, so the items
     * under one header share an id; positions not in the map use their own value.
     */
    override fun getHeaderId(position: Int) = mediaListAdapter.getHeaderIndexMap()[position] ?: position

    override fun getHeaderLayout(headerPosition: Int) = R.layout.item_media_header

    @SuppressLint("PrivateResource")
    override fun bindHeader(header: View, position: Int) {
        // A header item shows its own title, and any other item shows the title of its header
        // found through the map; the !! throws if that item has no map entry. The background
        // follows the "isDark" preference.
        if (position > -1) {
            val item = mediaListAdapter.items[position]

            header.findViewById<TextView>(GalleryResources.ViewIds.header)!!.text = if (item is HeaderModel)
                item.title
            else
                (mediaListAdapter.items[mediaListAdapter.getHeaderIndexMap()[position]!!] as HeaderModel).title

            val isDark = sharedPreferences.getBoolean("isDark", false)

            header.findViewById<TextView>(GalleryResources.ViewIds.header)!!.background =
                if (isDark) circularDarkBackground else circularBackground
        }
    }


    private fun setupLayoutManager() {
        // Headers span the whole row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // For example, with spanCount 3 a header takes 3 cells and each media item takes
                // 1.
                return if (mediaListAdapter.items[position] is HeaderModel) gridLayoutManager.spanCount else 1
            }
        }
        binding.mediaList.setLayoutManager(gridLayoutManager)
    }


    private fun updateSpanCount() {
        gridLayoutManager.spanCount = viewModel.getColumnCount()
    }

    override fun isHeader(itemPosition: Int) =
        if (itemPosition < 0) false else mediaListAdapter.isHeader(itemPosition)


    fun exitSelectedMode() {
        // Does nothing inside AlbumCreateActivity, so selection stays active there. Otherwise it
        // clears the adapter's selection, restores the placeholder and turns the mode off.
        if (selectedMode.get()!! && activity !is AlbumCreateActivity) {
            mediaListAdapter.clearSelection()
            viewModel.updatePlaceholder(type)
            selectedMode.set(false)
        }

    }

    fun enterSelectedMode() {
        selectedMode.set(true)
    }


    fun reloadMedia() {
        viewModel.onMenuAction(type, arguments?.getParcelable<Folder>("folder"))
        // The host is told about the empty state only when a reload happens during selection mode.
        if (selectedMode.get()!!) {
            selectedModeListener.onEmptyState()
        }
    }



    override fun onClick(media: Media) {

        // Type 7 lists trashed media, which go to the trash listener instead of the viewer
        if (type != 7) {
            // Looks the clicked media up in the view model's current list. If the list no longer
            // holds it, the adapter is refreshed and the viewer is not opened.
            val mediaItems = viewModel.getMediaItems()
            val mediaPosition = mediaItems.indexOf(media)
            if (mediaPosition != -1) {
                PhotoViewer.show(childFragmentManager, type, mediaItems, mediaPosition)
            } else {
                mediaListAdapter.notifyDataSetChanged()
            }

        } else {
            trashClickListener.onMediaUpdated(media)
        }
    }


    override fun onHeaderSelected(position: Int) {

        val pd = ProgressDialog(activity)
        pd.setMessage(getString(R.string.medias_selecting))
        pd.setCanceledOnTouchOutside(false)
        pd.setCancelable(false)
        pd.show()
        // selectRange runs on Anko's background pool while this coroutine waits on the UI thread;
        // the dialog is dismissed only for a non-null result.
        launch(UI) {

            val result = bg {
                mediaListAdapter.selectRange(position)
            }
            result.await()?.let {
                onSelectionDone(pd, it)
            }
        }
    }

    private fun onSelectionDone(dialog: ProgressDialog, result: Boolean) {
        dialog.dismiss()
    }


    override fun onHeaderDeselected(position: Int) {
        val pd = ProgressDialog(activity)
        pd.setMessage(getString(R.string.medias_unselecting))
        pd.setCanceledOnTouchOutside(false)
        pd.setCancelable(false)
        pd.show()
        launch(UI) {

            // Same pattern as onHeaderSelected, using the deselect message and deselectRange.
            val result = bg {
                mediaListAdapter.deselectRange(position)
            }

            result.await()?.let {
                onSelectionDone(pd, it)
            }

        }
    }


    fun selectAllMedia() {
        val pd = ProgressDialog(activity)
        pd.setMessage(getString(R.string.medias_selecting))
        pd.setCanceledOnTouchOutside(false)
        pd.setCancelable(false)
        pd.show()
        // Whole-list selection uses the same background-then-dismiss pattern as the header
        // methods.
        launch(UI) {

            val result = bg {
                mediaListAdapter.selectAll()
            }

            result.await()?.let {
                onSelectionDone(pd, it)
            }


        }
    }


    fun deselectAllMedia() {
        val pd = ProgressDialog(activity)
        pd.setMessage(getString(R.string.medias_unselecting))
        pd.setCanceledOnTouchOutside(false)
        pd.setCancelable(false)
        pd.show()
        launch(UI) {

            val result = bg {
                mediaListAdapter.deselectAll()
            }

            result.await()?.let {
                onSelectionDone(pd, it)
            }


        }
    }


    /**
     * The six overrides that follow pass the adapter's and view model's selection events on to the
     * host.
     */
    override fun startSelectionMode() {
        selectedModeListener.startSelectionMode()
    }

    override fun onEmptyState() {
        selectedModeListener.onEmptyState()
    }

    override fun selectMedia(media: Media, position: Int) {
        selectedModeListener.selectMedia(media, position)
    }

    override fun deselectMedia(media: Media, position: Int) {
        selectedModeListener.deselectMedia(media, position)
    }

    override fun selectMedias(medias: List<Media>) {
        selectedModeListener.selectMedias(medias)
    }

    override fun deselectMedias(medias: List<Media>) {
        selectedModeListener.deselectMedias(medias)
    }

    override fun getTitleResId() = viewModel.getSpanCount()


    fun cycleSpanCount() {
        when (type) {
            // Types 0 and 1 restart from the stored value; other types continue from the field.
            // parseInt throws if the stored string is not a number.
            0 -> span = Integer.parseInt(sharedPreferences.getString("photoSpan", "3"))
            1 -> span = Integer.parseInt(sharedPreferences.getString("videoSpan", "3"))
        }
        span++
        if (span == 5) {
            span = 2
        }
        when (type) {
            0 -> sharedPreferences.edit().putString("photoSpan", span.toString()).apply()
            1 -> sharedPreferences.edit().putString("videoSpan", span.toString()).apply()
        }

        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                gridLayoutManager.spanCount = span
            }
            else -> {
                gridLayoutManager.spanCount = span + 2
            }
        }

        // The adapter always gets the portrait value, without the landscape +2.
        mediaListAdapter.setSpanCount(span)
    }


    override fun onTabSelected() {
        toolbarChangeListener.onPathSelected(viewModel.getTitle())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads the stored span again for types 0 and 1, then sets the grid to span in portrait or
        // span + 2 otherwise. The orientation comes from resources, not from newConfig.
        when (type) {
            0 -> span = Integer.parseInt(sharedPreferences.getString("photoSpan", "3"))
            1 -> span = Integer.parseInt(sharedPreferences.getString("videoSpan", "3"))
        }

        gridLayoutManager.spanCount = (if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) span else span + 2)

    }

    fun addSelectedMedia(selectedMediaList: ArrayList<Media>) {
        // Only in selection mode: loads the given list into the adapter's selection and sends the
        // title to the host again through onTabSelected.
        if (selectedMode.get()!!) {
            mediaListAdapter.updateSelectedMode(selectedMediaList)
            onTabSelected()
        }
    }

    override fun onTitleUpdated(countAndSize: String, position: Int) {
        dataChangedListener.onTitleUpdated(countAndSize, position)
    }

    fun deselectAll() {
        deselectAllMedia()
    }

    override fun onShow() {
        // Each time the tab is shown, the list scrolls back to its first item.
        binding.mediaList.scrollToPosition(0)
    }


    override fun getLayoutId(): Int = R.layout.activity_main

    override fun getSubtitleResId(): Int {
        // The count includes header rows as well as media items.
        return mediaListAdapter.items.size
    }

    override fun onStop() {
        super.onStop()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The lazy layout manager outlives the view; the next view's setupLayoutManager takes it.
        binding.mediaList.layoutManager = null
    }

}
