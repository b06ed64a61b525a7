/*
 * Feeds a grid RecyclerView with a flat list of ListItem in which HeaderModel rows head runs of
 * Media rows. It keeps two indexes over that list: headerIndexMap from each position to its
 * header's position, and headerPositionList of header positions in order. setItems and addItem
 * rebuild or extend these indexes, and the selection methods and onPositionChanged use them to
 * find the media between one header and the next and to keep each header's checked state in step
 * with its media. Selection changes flip observableChecked on the models and report the affected
 * media to the MediaActionListener from a coroutine on the UI context. The adapter also serves the
 * fast scroller: a HeaderScrollManager is built in init and recomputed through calcData, which
 * reads a row height measured from the first attached media and a header line height taken from
 * attached headers.
 */
package com.elmeno.app.gallery.ui.main.mediaExplorer

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.databinding.DataBindingUtil
import android.databinding.ObservableField
import android.databinding.ViewDataBinding
import android.graphics.Point
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.MediaHeaderBinding
import com.elmeno.app.gallery.binding.MediaItemBinding
import com.elmeno.app.gallery.core.BaseAdapter
import com.elmeno.app.gallery.core.BindingViewHolder
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.header.HeaderModel
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.listeners.MediaActionListener
import com.elmeno.app.gallery.ui.listeners.MediaClickListener
import com.elmeno.app.gallery.ui.listeners.PositionListener
import com.elmeno.app.gallery.util.folder.MediaHandler
import com.turingtechnologies.materialscrollbar.FastScrollerUtil.HeaderScrollManager
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch

/**
 * View type for HeaderModel rows; getItemViewType gives MEDIA_TYPE_ITEM to every other item, and
 * createHolder and createBinding build a header for any type other than MEDIA_TYPE_ITEM.
 */
const val MEDIA_TYPE_HEADER = 0
const val MEDIA_TYPE_ITEM = 1

/**
 * The same mSelectedMode instance is handed to every view model built in createBinding, so
 * updateSelectedMode changes the value all of them observe.
 */
class MediaGridAdapter(
        application: Application,
        private val mActivitySelectedModeListener: MediaActionListener,
        private val mClickListener: MediaClickListener,
        private val mSelectedMode: ObservableField<Boolean>,
        private val mGridLayoutManager: GridLayoutManager) : BaseAdapter<ListItem>(), PositionListener, MediaHandler,
        com.turingtechnologies.materialscrollbar.FastScrollerUtil.IHeaderAdapter, com.turingtechnologies.materialscrollbar.ICustomScroller, com.turingtechnologies.materialscrollbar.IDateableAdapter {

    /**
     * This injected property shadows the constructor parameter of the same name; the parameter
     * only reaches component for injection, and getRowHeight reads this property.
     */
    @Inject
    lateinit var application: Application
    @Inject
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Cleared by the first MediaViewHolder attach and never set again, so the thumbnail height is
     * sampled once per adapter.
     */
    private var pendingFirstBind = true
    /**
     * Span count passed to each media view model in bindItem; it stays 2 until setSpanCount
     * changes it.
     */
    private var spanSize: Int = 2
    /**
     * A header maps to itself. Example: a header at 0 with media at 1–3 and a header at 4 gives
     * {0→0, 1→0, 2→0, 3→0, 4→4}.
     */
    private val headerIndexMap = mutableMapOf<Int, Int>()
    /**
     * The entry after a header bounds that header's section; the last header's section runs to
     * items.size.
     */
    private val headerPositionList = mutableListOf<Int>()
    /**
     * Set only by addItem; a media added before any header makes the non-null assertion in addItem
     * throw.
     */
    private var lastHeaderIndex: Int? = null

    /**
     * dateModified and date go to the Date(Long) constructor, so they are read as milliseconds
     * since the epoch; any other ListItem type fails the HeaderModel cast.
     */
    override fun getDateForElement(position: Int): Date {
        return Date(
                when (items[position]) {
                    is Media -> (items[position] as Media).dateModified
                    else -> (items[position] as HeaderModel).date
                })
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is HeaderModel) MEDIA_TYPE_HEADER
        else
            MEDIA_TYPE_ITEM
    }

    /**
     * Injection must run first because initScrollManager hands this adapter to calcData, and
     * getRowHeight reads the injected application. Kotlin runs property initializers in textual
     * order, so the initializers of useMeasuredHeight, spanPending, imageHeight and
     * headerLineHeight further down run after this block and overwrite any value set during it.
     */
    init {
        application.component.inject(this)
        initScrollManager(3)
    }

    fun onItemsLoaded(list: List<ListItem>) {
        setItems(list)
    }

    override fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    /**
     * Extends both indexes incrementally. A new header becomes lastHeaderIndex, and
     * onPositionChanged leaves it unchecked because it has no media yet; a media is mapped to
     * lastHeaderIndex, so a header must be added before any media.
     */
    override fun addItem(item: ListItem) {
        items.add(item)
        val itemPosition = items.size - 1
        notifyItemInserted(itemPosition)
        if (item is HeaderModel) {
            lastHeaderIndex = itemPosition
            headerPositionList.add(itemPosition)
            headerIndexMap[itemPosition] = itemPosition
            onPositionChanged(itemPosition)
        } else {
            headerIndexMap[itemPosition] = lastHeaderIndex!!
        }
    }

    fun getHeaderIndexMap(): Map<Int, Int> = headerIndexMap.toMap()


    /**
     * Positions come from each model's own position field, not from the index in list, so those
     * fields must match the indexes. Media before the first header map to 0. Each header is
     * evaluated when reached, while headerPositionList holds only headers up to it; its range then
     * runs to items.size, but takeWhile in onPositionChanged stops at the next header, so the
     * result is the same. onPositionChanged reads items, so list must already be stored by
     * setItems2.
     */
    override fun setItems(list: List<ListItem>) {
        super.setItems2(list)
        headerIndexMap.clear()
        headerPositionList.clear()
        var headerIndex = 0
        list.forEach {
            if (it is HeaderModel) {
                headerIndex = it.position
                headerPositionList.add(it.position)
                headerIndexMap[it.position] = it.position
                onPositionChanged(it.position)
            } else {
                headerIndexMap[(it as Media).position] = headerIndex
            }
        }
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<*> {
        return if (viewType == MEDIA_TYPE_ITEM)
            MediaViewHolder(createBinding(parent, viewType) as MediaItemBinding)
        else
            HeaderViewHolder(createBinding(parent, viewType) as MediaHeaderBinding)
    }

    override fun createDiffCallback(newItems: List<ListItem>) = MediaDiffCallback(items, newItems)
    override fun createBinding(parent: ViewGroup, viewType: Int): ViewDataBinding {
        // Creating any new binding drops the measured values, so getRowHeight() and
        // getHeaderHeight() fall back to their defaults.
        useMeasuredHeight = false
        spanPending = false
        return if (viewType == MEDIA_TYPE_ITEM) {
            // Each binding gets its own view model, which bindItem later refills; the media view
            // model also receives this adapter as its last argument.
            val viewModel = MediaViewModel((parent.context as Activity).applicationContext as Application, this.mSelectedMode, mClickListener, mActivitySelectedModeListener, this)
            val binding = DataBindingUtil.inflate<MediaItemBinding>(LayoutInflater.from(parent.context),
                    R.layout.item_media, parent, false)
            binding.viewModel = viewModel
            binding
        } else {
            val viewModel = MediaHeaderViewModel((parent.context as Activity).applicationContext as Application, this.mSelectedMode, mClickListener)
            val binding = DataBindingUtil.inflate<MediaHeaderBinding>(LayoutInflater.from(parent.context), R.layout.item_media_header, parent, false)
            binding.viewModel = viewModel
            // The preference is read only when a header binding is created, so existing header
            // views keep their drawable until new bindings are made.
            val isDark = sharedPreferences.getBoolean("isDark", false)
            binding.titleText.background = ContextCompat.getDrawable(parent.context, if (isDark) R.drawable.circular_dark_background else R.drawable.circular_background)
            binding
        }
    }

    override fun bindItem(binding: ViewDataBinding, position: Int) {
        // The casts depend on getItemViewType: a Media position always received a
        // MediaItemBinding, any other position a MediaHeaderBinding.
        val modelItem = items[position]
        if (modelItem is Media) {
            (binding as MediaItemBinding).viewModel!!.bindMedia(modelItem, spanSize)
        } else {
            (binding as MediaHeaderBinding).viewModel!!.setHeader(modelItem as HeaderModel)
        }
    }

    private var useMeasuredHeight: Boolean = false
    private var spanPending: Boolean = false
    private var imageHeight: Int = 0
    private var headerLineHeight: Int = 0

    /**
     * Only the first media attached in this adapter's lifetime has its thumbnail height measured.
     * Both flags are raised before scrollbarManager reads getRowHeight() and getHeaderHeight(),
     * so that read gets the measured values.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is MediaViewHolder && pendingFirstBind) {
            useMeasuredHeight = true
            spanPending = true
            pendingFirstBind = false
            // Thumbnail height as laid out at attach time, read by getRowHeight through the
            // calcData call that follows.
            imageHeight = holder.binding.thumbnail.height
            scrollbarManager.calcData(this)
        } else if (holder is HeaderViewHolder) {
            // Updated on every header attach, but getHeaderHeight returns it only on the first
            // read after the measured media attach.
            headerLineHeight = holder.binding.titleText.lineHeight
        }
        super.onViewAttachedToWindow(holder)
    }

    override fun clear() {}

    fun updateSelectedMode(medias: List<Media>) {
        // Selected mode stays on while at least one media is selected; an empty list turns it off.
        this.mSelectedMode.set(medias.isNotEmpty())
    }

    fun clearSelection() {
        deselectAll()
    }

    /**
     * The filter keeps only unchecked Media. Headers are checked as a side effect inside the
     * filter and then test as checked, so they never pass, and the cast in forEach sees only
     * Media. Only newly checked media are reported: three media with one already checked report
     * two.
     */
    fun selectAll(): Boolean {
        val selectedMedias = mutableListOf<Media>()
        items.filter {
            when (it) {
                is Media -> !it.observableChecked.get()!!
                else -> {
                    it as HeaderModel
                    if (!it.observableChecked.get()!!) {
                        it.observableChecked.set(true)
                    }
                    !it.observableChecked.get()!!
                }
            }
        }
                .forEach {
                    (it as Media).observableChecked.set(true)
                    selectedMedias.add(it)

                }
        // The listener is called from a coroutine launched on the UI context, and the method
        // returns true in every case.
        launch(UI) {
            mActivitySelectedModeListener.selectMedias(selectedMedias)
        }
        return true
    }

    /**
     * Mirrors selectAll: headers are unchecked inside the filter and then test false, so only
     * checked Media are kept, unchecked and reported.
     */
    fun deselectAll(): Boolean {
        val deselectedMedias = items.filter {
            when (it) {
                is Media -> it.observableChecked.get()!!
                else -> {
                    it as HeaderModel
                    if (it.observableChecked.get()!!)
                        it.observableChecked.set(false)
                    it.observableChecked.get()!!
                }
            }
        }.map {
            (it as Media).observableChecked.set(false)
            it as Media
        }
        launch(UI) {
            mActivitySelectedModeListener.deselectMedias(deselectedMedias)
        }
        return true
    }

    /**
     * position must be a header position. Its section ends at the next entry in
     * headerPositionList, or at items.size for the last header. Example: headers [0, 4, 9] and 12
     * items give 5–8 for position 4 and 10–11 for position 9. Only media not yet checked are
     * checked and reported.
     */
    fun selectRange(position: Int): Boolean {
        //Get indexes between this header and the next
        val headerIndex = position
        val nexHeaderIndex = if (headerPositionList.indexOf(headerIndex) + 2 > headerPositionList.size) items.size else headerPositionList[headerPositionList.indexOf(headerIndex) + 1]
        val childs = (headerIndex + 1 until nexHeaderIndex).map { items[it] }

        val selectedMedias = childs.filter {
            if (it is Media)
                !it.observableChecked.get()!!
            else {
                it as Media
                if (!it.observableChecked.get()!!)
                    it.observableChecked.set(true)
                false
            }

        }
                .map {
                    (it as Media).observableChecked.set(true)
                    it as Media
                }
        launch(UI) {
            mActivitySelectedModeListener.selectMedias(selectedMedias)
        }
        return true
    }

    /**
     * Unlike selectRange, every media in the section is unchecked and reported, including media
     * that were already unchecked.
     */
    fun deselectRange(position: Int): Boolean {
        //Get indexes between this header and the next
        val headerIndex = position
        val nexHeaderIndex = if (headerPositionList.indexOf(headerIndex) + 2 > headerPositionList.size) items.size else headerPositionList[headerPositionList.indexOf(headerIndex) + 1]
        val childs = (headerIndex + 1 until nexHeaderIndex).map { items[it] }
        childs.forEach { if (it is HeaderModel) it.observableChecked.set(false) }
        val deselectedMedias = mutableListOf<Media>()
        childs.filter { item -> item is Media }.forEach {
            (it as Media).observableChecked.set(false)
            deselectedMedias.add(it)
        }
        launch(UI) {
            mActivitySelectedModeListener.deselectMedias(deselectedMedias)
        }
        return true
    }

    class MediaViewHolder(binding: MediaItemBinding) : BindingViewHolder<MediaItemBinding>(binding)

    class HeaderViewHolder(binding: MediaHeaderBinding) : BindingViewHolder<MediaHeaderBinding>(binding)


    /**
     * Re-derives one header's checked state, where position may be the header itself or any media
     * under it. An empty list, or a position missing from headerIndexMap, changes nothing.
     * Example: a header at 0 over media 1–3 ends up checked only if 1, 2 and 3 are all checked; a
     * header with no media is always unchecked.
     */
    override fun onPositionChanged(position: Int) {
        if (items.size == 0) return
        val headerPosition = headerIndexMap.get(position) ?: -1
        if (headerPosition == -1) return

        val nextHeaderIndex = if (headerPositionList.indexOf(headerPosition) + 2 > headerPositionList.size) items.size else headerPositionList[headerPositionList.indexOf(headerPosition) + 1]
        val item = items[headerPosition] as HeaderModel
        val childRange = headerPosition + 1 until nextHeaderIndex
        var allChecked = true
        if (childRange.count() != 0) {
            // the header is checked only if every media right after it is checked
            childRange.map { items[it] }
                    .takeWhile { it is Media }
                    .forEach {
                        if (it is Media && !it.observableChecked.get()!!) allChecked = false
                    }
        } else {
            allChecked = false
        }
        item.observableChecked.set(allChecked)
    }

    /**
     * Only the visible rows are rebound with the new span; other rows get it when bindItem runs
     * for them. Example: visible 10–25 rebinds 16 items starting at 10.
     */
    fun setSpanCount(spanCount: Int) {
        this.spanSize = spanCount
        val firstVisible = mGridLayoutManager.findFirstVisibleItemPosition()
        notifyItemRangeChanged(firstVisible, mGridLayoutManager.findLastVisibleItemPosition() - firstVisible + 1)
    }

    lateinit var scrollbarManager: HeaderScrollManager

    override fun notifyLoadFinished() {
        // Scroll data is recomputed on the UI context 100 ms after the call, not inside it.
        launch(UI) {
            delay(100)
            scrollbarManager.calcData(this@MediaGridAdapter)
        }
    }

    override fun isHeader(pos: Int): Boolean {
        return items[pos] is HeaderModel
    }

    // Measured header line height once after the first media was attached, 5 otherwise
    override fun getHeaderHeight(): Int {
        return if (spanPending) {
            spanPending = false
            headerLineHeight
        } else {
            5
        }
    }

    /**
     * Replaces any earlier manager and computes its data at once; init calls this with 3.
     */
    override fun initScrollManager(maxPreviewItemCount: Int) {
        scrollbarManager = HeaderScrollManager(maxPreviewItemCount)
        scrollbarManager.calcData(this)
    }

    // Measured image height once after the first media was attached, a third of the screen width otherwise
    override fun getRowHeight(): Int {
        // The screen width is read on every call, even when the measured height is returned; a
        // 1080 px width gives 360.
        val displaySize = (application.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val point = Point()
        displaySize.getSize(point)
        val screenWidth = point.x
        return if (useMeasuredHeight) {
            useMeasuredHeight = false
            imageHeight
        } else screenWidth / 3

    }

    /**
     * Scroll queries go to scrollbarManager, so they reflect the data from its latest calcData.
     */
    override fun getDepthForItem(pos: Int): Int {
        return scrollbarManager.getDepthForItem(pos)
    }

    override fun getTotalDepth(): Int {
        return scrollbarManager.getTotalDepth()
    }

    override fun getItemIndexForScroll(percent: Float): Int {
        return scrollbarManager.getItemIndexForScroll(percent)
    }

}
