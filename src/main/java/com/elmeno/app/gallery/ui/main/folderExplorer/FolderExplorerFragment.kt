/*
 * Shows media folders in a grid RecyclerView, grouped under sticky headers that span a full row.
 * When the view model is bound, the fragment attaches the FolderAdapter, the header decoration and
 * the span lookup. It also hands the view model itself as the title listener and the adapter as
 * the media handler. Media reloads on every resume and on hide, and title or path updates are
 * passed on to the host context when it implements the listener interfaces.
 */
package com.elmeno.app.gallery.ui.main.folderExplorer

import android.content.SharedPreferences
import android.content.res.Configuration
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.TextView
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.FolderExplorerBinding
import com.elmeno.app.gallery.core.BaseActivity
import com.elmeno.app.gallery.core.BaseFragment
import com.elmeno.app.gallery.core.StickyHeaderDecoration
import com.elmeno.app.gallery.header.FolderHeaderModel
import com.elmeno.app.gallery.ui.listeners.PathListener
import com.elmeno.app.gallery.ui.listeners.TitleListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class FolderExplorerFragment : BaseFragment<FolderExplorerViewModel,
        FolderExplorerBinding>(FolderExplorerViewModel::class.java),
        StickyHeaderDecoration.StickyHeaderAdapter, TitleListener {

    private var cache: HashMap<*, *>? = null

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Created on first use. Its items list is the data read by the span lookup, the header lookup
     * and the header binding.
     */
    private val mFolderExplorerAdapter by lazy { FolderAdapter(context!!.applicationContext as Application) }
    /**
     * The span count is fixed from the orientation at first access. onConfigurationChanged
     * refreshes it afterwards.
     */
    private val mGridLayoutManager by lazy { GridLayoutManager(context, spanCount()) }
    /**
     * Null when the host context does not implement PathListener, so path updates are then
     * dropped.
     */
    private val mToolbarChangeListener: PathListener? by lazy { context as? PathListener }
    private val mDataChangedListener: TitleListener? by lazy { context as? TitleListener }

    override fun bindViewModel(viewModel: FolderExplorerViewModel) {
        binding.setViewModel(viewModel)
        setupRecyclerView()
        setHasOptionsMenu(true)
        // Assumes the host activity is a BaseActivity, whose scroll listener then receives this
        // list's scroll events.
        binding.mediaList.addOnScrollListener((activity as BaseActivity<*, *>).scrollListener)
    }

    override fun init() {
        (context!!.applicationContext as Application).component.inject(this)
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadMedia()
    }

    private
    fun setupRecyclerView() {
        binding.mediaList.adapter = mFolderExplorerAdapter
        binding.mediaList.addItemDecoration(StickyHeaderDecoration(this))
        // The view model reports title changes here, and onTitleUpdated forwards them to the host.
        viewModel.dataChangedListener = this
        viewModel.mediaProviderHandler = mFolderExplorerAdapter
        setupSpanSizeLookup()
    }

    private fun setupSpanSizeLookup() {
        // Headers take the whole row, folders a single cell
        mGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // In landscape a header takes all 4 spans, while a folder takes 1, so four folders fit
            // per row.
            override fun getSpanSize(position: Int): Int = when ((binding.mediaList.adapter as FolderAdapter)
                    .items[position]) {
                is FolderHeaderModel -> mGridLayoutManager.spanCount
                else -> 1
            }
        }
        binding.mediaList.layoutManager = mGridLayoutManager
    }

    // Walks back from the position to the nearest header
    override fun getHeaderId(position: Int): Int {
        // Example: with items [header, folder, folder, header, folder], position 2 steps back to 0
        // and position 4 to 3. With no header above, the loop stops at -1.
        var index = position
        while (!isHeader(index)) {
            index--
            if (position >= 0 && index > -1) continue else break
        }
        return index
    }

    override fun bindHeader(header: View, position: Int) {
        // A position of -1 comes from getHeaderId when no header precedes the item.
        if (position > -1) {
            val view = header.findViewById<TextView>(R.id.header)!!
            val value = (binding.mediaList.adapter as FolderAdapter).items[position]
            view.text = ((value as FolderHeaderModel).title)
            val isDark = sharedPreferences.getBoolean("isDark", false)
            view.background = ContextCompat.getDrawable(context!!.applicationContext,
                    if (isDark) R.drawable.circular_dark_background else R.drawable.circular_background)

        }
    }

    /**
     * Positions outside the item list count as non-headers instead of raising an index error.
     */
    override fun isHeader(position: Int) = if (position < 0 || position >= (binding.mediaList.adapter as FolderAdapter).items.size) false else {
        (binding.mediaList.adapter as FolderAdapter).items[position] is FolderHeaderModel
    }


    override fun getLayoutId(): Int = R.layout.fragment_folder_explorer

    override fun onTabSelected() {
        // The title is fetched on the io scheduler and delivered on the main thread before it
        // reaches the path listener.
        viewModel.albumsTitle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                        Consumer<String> {
                    override fun accept(t: String?) {
                        mToolbarChangeListener?.onPathSelected(t!!)
                    }
                })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mGridLayoutManager.spanCount = spanCount()
    }

    /**
     * Two columns in portrait and four otherwise.
     */
    private fun spanCount(): Int = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 2 else 4


    override fun getHeaderLayout(position: Int): Int = R.layout.item_folder_header

    override fun onHide() {
        viewModel.loadMedia()
    }

    override fun onShow() {
        // Each time the fragment is shown, the list returns to its first item.
        binding.mediaList.scrollToPosition(0)
    }

    override fun onTitleUpdated(countAndSize: String, position: Int) {
        mDataChangedListener?.onTitleUpdated(countAndSize, position)
    }

    /**
     * Returns the number of entities the view model holds.
     */
    override fun getSubtitleResId(): Int = viewModel.entities.size

    override fun getTitleResId(): Int = 0

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
    fun clearViewCache() {
        cache?.clear()
    }
}
