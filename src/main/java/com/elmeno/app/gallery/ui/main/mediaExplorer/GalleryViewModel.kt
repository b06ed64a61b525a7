/*
 * Backs a media grid by choosing a loader for each menu action and collecting what it delivers
 * through an inner MediaHandler into the shared items list. The handler relays each item to the
 * externally assigned mediaProviderHandler, then refreshes the empty state, placeholder, title and
 * footer. Items arrive either one at a time through addItem, which numbers them in arrival order,
 * or as a whole list through setItems, which merges them with existing instances.
 * mediaProviderHandler, dataAddedListener, activitySelectedModeListener and selectedMode must be
 * assigned before any load starts, because the handler callbacks use them.
 */
package com.elmeno.app.gallery.ui.main.mediaExplorer

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.SharedPreferences
import android.content.res.Configuration
import android.databinding.ObservableField
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.header.HeaderModel
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.listeners.MediaActionListener
import com.elmeno.app.gallery.ui.listeners.TitleListener
import com.elmeno.app.gallery.util.folder.MediaHandler
import com.elmeno.app.gallery.util.folder.PrivateMediaLoader
import com.elmeno.app.gallery.util.folder.TrashLoader
import com.elmeno.app.gallery.util.folder.MediaLoader
import com.elmeno.app.gallery.util.folder.FolderMediaLoader
import com.elmeno.app.gallery.util.PasswordStore
import com.elmeno.app.gallery.util.folder.BaseMediaQuery
import com.elmeno.app.gallery.util.FileUtils
import org.jetbrains.anko.runOnUiThread
import javax.inject.Inject

class GalleryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Filled by the component injection in the init block and read only by getSpanCount.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Receives every item the inner handler forwards, and answers isEmpty for it.
     */
    lateinit var mediaProviderHandler: MediaHandler
    lateinit var activitySelectedModeListener: MediaActionListener
    lateinit var dataAddedListener: TitleListener
    /**
     * Read with !! in mergeSelection and getTitle, so it must hold a non-null value.
     */
    lateinit var selectedMode: ObservableField<Boolean>
    /**
     * 0 selects the photo title and span, 1 the video ones; any other value gives an empty title
     * and a span of 3.
     */
    private var mediaType: Int = 0
    private var privateRoomUnlocked = false
    /**
     * Once set, every later updateEmptyState posts false to privateRoomState.
     */
    private var privateRoomRequested = false

    /**
     * Returned directly by getItems, so callers see and can change this same list.
     */
    private val items = mutableListOf<ListItem>()

    private val placeholderImage = ObservableField<Drawable>()
    private val placeholderText = ObservableField<String>("")
    private val emptyViewVisibility = ObservableField(View.VISIBLE)
    private val emptyState = ObservableField(false)
    private var privateRoomState = MutableLiveData<Boolean>()

    // Receives the items delivered by the media providers and forwards them to the UI handler
    private val mediaHandler = object : MediaHandler {
        // Index given to the next added item; clear resets only this counter.
        private var position = 0

        override fun clear() {
            position = 0
        }

        override fun addItem(baseEntity: ListItem) {
            when (baseEntity) {
                is HeaderModel -> baseEntity.position = position
                is Media -> baseEntity.position = position
            }

            items.add(baseEntity)

            // Only the first item of a batch triggers the empty-state and title refresh; for three
            // items, calls two and three skip both. The final counts come from notifyLoadFinished.
            if (position == 0)
                getApplication<Application>().runOnUiThread {
                    updateEmptyState()
                }

            // Forwarded on the caller's thread, unlike the empty-state update, which is posted.
            mediaProviderHandler.addItem(baseEntity)

            if (position == 0) {
                val mediaList: List<Media> = getMediaItems()
                dataAddedListener.onTitleUpdated(buildFooterText(mediaList),mediaList.size)
            }

            position += 1
        }

        override fun isEmpty(): Boolean {
            return mediaProviderHandler.isEmpty()
        }

        // The UI handler receives the merged items, not the raw list passed in.
        override fun setItems(list: List<ListItem>) {
            mergeSelection(list)
            getApplication<Application>().runOnUiThread {
                mediaProviderHandler.setItems(items)
            }
        }

        // Runs on the UI thread: empty state first, then title and footer from the final list,
        // then the forward.
        override fun notifyLoadFinished() {
            getApplication<Application>().runOnUiThread {
                updateEmptyState()

                val mediaList: List<Media> = getMediaItems()
                dataAddedListener.onTitleUpdated(buildFooterText(mediaList),mediaList.size)

                mediaProviderHandler.notifyLoadFinished()
            }
        }


    }

    /**
     * Each loader is built on first use by onMenuAction, and all share the same inner handler.
     */
    private val mCryptProvider: PrivateMediaLoader by lazy {
        PrivateMediaLoader(getApplication<Application>(), mediaHandler)
    }

    private val mTrashProvider: TrashLoader by lazy {
        TrashLoader(getApplication<Application>(), mediaHandler)
    }

    private val mMediaProvider: MediaLoader by lazy {
        MediaLoader(getApplication<Application>(), mediaHandler)
    }

    private val mFolderProvider: FolderMediaLoader by lazy {
        FolderMediaLoader(getApplication<Application>(), mediaHandler)
    }

    init {
        (application as com.elmeno.app.gallery.Application).component.inject(this)
    }

    fun setMediaType(value: Int) {
        mediaType = value
    }

    fun getItems(): MutableList<ListItem> {
        return items
    }

    fun getPlaceholderImage(): ObservableField<Drawable> {
        return placeholderImage
    }

    fun getPlaceholderText(): ObservableField<String> {
        return placeholderText
    }

    fun getEmptyViewVisibility(): ObservableField<Int> {
        return emptyViewVisibility
    }

    fun getEmptyState(): ObservableField<Boolean> {
        return emptyState
    }

    fun getPrivateRoomState(): MutableLiveData<Boolean> {
        return privateRoomState
    }

    /**
     * Codes match the onMenuAction actions: 0 and 2 show the photo placeholder, 1 the video one, 7
     * the trash one and 8 the private room one. Other values leave both fields unchanged.
     */
    fun updatePlaceholder(type: Int) {
        when (type) {
            0 -> {
                placeholderImage.set(ContextCompat.getDrawable(getApplication<Application>().applicationContext, R.drawable.no_photo_img))
                placeholderText.set(getApplication<Application>().getString(R.string.no_photo))
            }
            1 -> {
                placeholderImage.set(ContextCompat.getDrawable(getApplication<Application>().applicationContext, R.drawable.no_video_img))
                placeholderText.set(getApplication<Application>().getString(R.string.no_video))
            }
            2 -> {
                placeholderImage.set(ContextCompat.getDrawable(getApplication<Application>().applicationContext, R.drawable.no_photo_img))
                placeholderText.set(getApplication<Application>().getString(R.string.no_photo))
            }
            7 -> {
                placeholderImage.set(ContextCompat.getDrawable(getApplication<Application>().applicationContext, R.drawable.no_video_img))
                placeholderText.set(getApplication<Application>().getString(R.string.no_trash_media))
            }
            8 -> {
                placeholderImage.set(ContextCompat.getDrawable(getApplication<Application>().applicationContext, R.drawable.no_video_img))
                placeholderText.set(getApplication<Application>().getString(R.string.no_private_room_media))
            }
        }
    }

    // Keeps existing instances for items that are still present and re-indexes the result
    private fun mergeSelection(list: List<ListItem>) {
        // Items already present, matched by equals through indexOf, replace their new copies at
        // the same index, so their existing state carries over. Media that are gone are deselected
        // while in selected mode, using their old position. For items [A,B] and list [B',C] with
        // B'==B, the result is [B,C], A is deselected, and B's position becomes 0.
        val tempList: MutableList<ListItem> = list.toMutableList()

        items.forEach {
            val index: Int = list.indexOf(it)
            if (index != -1) {
                tempList[index] = it
            } else if (selectedMode.get()!! && it is Media) {
                getApplication<Application>().runOnUiThread {
                    activitySelectedModeListener.deselectMedia(it, it.position)
                }
            }
        }

        tempList.forEachIndexed { index, baseEntity ->
            when (baseEntity) {
                is HeaderModel -> baseEntity.position = index
                is Media -> baseEntity.position = index
            }
        }

        items.clear()
        items.addAll(tempList)
    }

    /**
     * 2 loads a folder and does nothing when the folder is null, 7 loads trash, and 8 opens the
     * private room. Any other action uses the media loader, where 0 means photos and everything
     * else means videos.
     */
    fun onMenuAction(action: Int, folder: Folder?) {
        when (action) {
            2 -> folder?.let { mFolderProvider.loadFolder(folder) }
            7 -> mTrashProvider.onStart()
            8 -> {
                if (PasswordStore(getApplication<Application>()).hasPasswordFile())  {
                    mCryptProvider.onStart()
                } else {
                    // Without a password file, the empty view is hidden and true is posted to
                    // request the private room, and the private loader is stopped instead of
                    // started.
                    privateRoomRequested = true
                    emptyViewVisibility.set(View.GONE)
                    privateRoomState.value = true
                    mCryptProvider.onStop()
                }
            }
            else -> {
                if (folder == null)
                    mMediaProvider.provide(if (action == 0) BaseMediaQuery.MediaSelection.GalleryType.PHOTO_GALLERY else BaseMediaQuery.MediaSelection.GalleryType.VIDEO_GALLERY)
                else
                    mMediaProvider.loadFolder(folder, if (action == 0) BaseMediaQuery.MediaSelection.GalleryType.PHOTO_GALLERY else BaseMediaQuery.MediaSelection.GalleryType.VIDEO_GALLERY)
            }
        }
    }

    /**
     * Always hides the empty view; emptyState becomes true only when items is empty.
     */
    private fun updateEmptyState() {
        emptyViewVisibility.set(View.GONE)
        emptyState.set((items.size == 0))

        if (privateRoomRequested) {
            privateRoomState.value = false
            privateRoomUnlocked = false
        }
    }

    /**
     * Selected mode takes precedence and counts only checked Media, so headers are excluded; for
     * example, two checked photos give the selected string followed by (2).
     */
    fun getTitle(): String {
        var title = ""

        when {
            selectedMode.get()!! -> title = "${getApplication<Application>().getString(R.string.selected)} (${items.count { it is Media && it.observableChecked.get()!! }.toString()})"
            mediaType == 0 -> title = (getApplication<Application>().getString(R.string.photos))
            mediaType == 1 -> title = (getApplication<Application>().getString(R.string.videos))
        }

        return title
    }

    /**
     * Joins the media count, the item string and FileUtils' formatted total of the sizes; headers
     * are already excluded by the caller.
     */
    private fun buildFooterText(mediaList: List<Media>): String {
        val mediaCount = mediaList.size
        val mediaSize = FileUtils.sumSizes(mediaList)

        return "$mediaCount ${getApplication<Application>().getString(R.string.item)}   •   ${FileUtils.formatSize(mediaSize)}"
    }

    fun getMediaItems():List<Media>{
        return items.filterIsInstance<Media>()
    }

    fun getSpanCount(): Int {
        return when (mediaType) {
            // Spans are stored as strings with a default of "3"; a non-numeric value makes toInt
            // throw.
            0 -> sharedPreferences.getString("photoSpan", "3")!!.toInt()
            1 -> sharedPreferences.getString("videoSpan", "3")!!.toInt()
            else -> 3
        }
    }

    /**
     * Any orientation other than portrait adds 2 columns, so a span of 3 becomes 5.
     */
    fun getColumnCount(): Int {
        return when (getApplication<Application>().resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                getSpanCount()
            }
            else -> getSpanCount() + 2
        }
    }

}
