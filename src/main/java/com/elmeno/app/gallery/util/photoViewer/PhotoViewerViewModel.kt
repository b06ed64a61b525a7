/*
 * Holds the photo viewer's page list, current position and toolbar and panel visibility as
 * observable fields exposed through getters, and turns toolbar actions into calls on helpers and
 * listeners. The pager reports its page through setPagerPosition or prepareMenu, and each action
 * such as delete, share, filter, crop or information reads the media at that stored position, so
 * setMediaList must fill the list first. The helper and listener properties are lateinit and must
 * be assigned before the matching action runs. deleteCurrent only edits the in-memory list and
 * moves the position, finishing the screen when nothing is left.
 */
package com.elmeno.app.gallery.util.photoViewer

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.SharedPreferences
import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.ViewConfiguration
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.listeners.CropListener
import com.elmeno.app.gallery.ui.listeners.FinishListener
import com.elmeno.app.gallery.ui.listeners.MediaSelectListener
import com.elmeno.app.gallery.ui.photoDetail.MediaSelectionListener
import com.elmeno.app.gallery.util.DateFormatter
import com.elmeno.app.gallery.util.FileOperationController
import com.elmeno.app.gallery.util.ShareHelper
import com.yalantis.ucrop.UCrop
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch
import java.util.Locale
import javax.inject.Inject

/**
 *  PhotoViewerViewModel holding the media list, pager position
 *  and toolbar state of the photo viewer
 */

class PhotoViewerViewModel(application: Application) : AndroidViewModel(application) {

    /* Observable media list of the pager */
    private val mediaList = ObservableArrayList<Media>()

    /* Current pager position */
    private var pagerPosition = 0

    /* Current selected page position backup */
    private val pagerPositionData = ObservableField<Int>(-1)

    /* Current selected page title backup */
    private val titleText = ObservableField<String>("")

    /* Current selected page subtitle backup */
    private val subtitleText = ObservableField<String>("")

    /* Visibility of standard toolbar */
    private val toolbarVisibility = ObservableField<Int>(View.VISIBLE)

    /* Visibility of back navigation toolbar */
    private val navigationVisibility = ObservableField<Int>(View.GONE)

    /* Visibility of share icon in toolbar */
    private val shareVisibility = ObservableField<Int>(View.GONE)

    /* Visibility of filter icon in toolbar */
    private val filterVisibility = ObservableField<Int>(View.GONE)

    /* Visibility of crop icon in toolbar */
    private val cropVisibility = ObservableField<Int>(View.VISIBLE)

    /* Visibility of overlay panel */
    private val overlayVisibility = ObservableField<Int>(View.VISIBLE)

    /* Visibility of information panel */
    private val infoVisibility = ObservableField<Int>(View.VISIBLE)

    /* ViewMode of the current list */
    private var viewMode = 2

    @Inject
    lateinit var preferences: SharedPreferences

    /**
     * Injecting preferences needs the application to be the app's own Application subclass; any
     * other type fails with a ClassCastException here.
     */
    init {
        (application as com.elmeno.app.gallery.Application).component.inject(this)
    }

    /* Utility to perform file operations */
    lateinit var operationUtil: FileOperationController

    /* Utility to share files */
    lateinit var shareUtil: ShareHelper

    /* Listener to open the information of the current media */
    lateinit var informationClickListener: MediaSelectionListener

    /* Listener notified to start the filter */
    lateinit var filterStartListener: MediaSelectListener

    /* Listener notified to start cropping */
    lateinit var startListener: CropListener

    /* Necessary to finish activity on last file delete */
    lateinit var finishListener: FinishListener

    fun getMediaList(): ObservableArrayList<Media> {
        return mediaList
    }

    fun getPagerPositionData(): ObservableField<Int> {
        return pagerPositionData
    }

    fun getTitleText(): ObservableField<String> {
        return titleText
    }

    fun getSubtitleText(): ObservableField<String> {
        return subtitleText
    }

    fun getToolbarVisibility(): ObservableField<Int> {
        return toolbarVisibility
    }

    fun getNavigationVisibility(): ObservableField<Int> {
        return navigationVisibility
    }

    fun getShareVisibility(): ObservableField<Int> {
        return shareVisibility
    }

    fun getFilterVisibility(): ObservableField<Int> {
        return filterVisibility
    }

    fun getCropVisibility(): ObservableField<Int> {
        return cropVisibility
    }

    fun getOverlayVisibility(): ObservableField<Int> {
        return overlayVisibility
    }

    fun getInfoVisibility(): ObservableField<Int> {
        return infoVisibility
    }

    fun setViewMode(viewMode: Int) {
        this.viewMode = viewMode
    }

    fun deleteCurrentMedia() {
        val media = mediaList[pagerPosition]
        // The first argument is true only in view mode 8; this method leaves mediaList unchanged.
        operationUtil.deleteItems(viewMode == 8, listOf(media))
    }

    fun startFilter() {
        val currentMedia = mediaList[pagerPosition]
        filterStartListener.onMediaSelected(currentMedia)
    }

    fun startCrop() {
        val options = UCrop.Options().apply {
            // PNG is kept for paths ending in .png in any letter case, so "a.PNG" crops to PNG
            // while "a.webp" or "a.jpeg" fall back to JPEG.
            setCompressionFormat(if (mediaList[pagerPosition].path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
            setFreeStyleCropEnabled(true)
            setImageToCropBoundsAnimDuration(666)
            setToolbarTitle(getApplication<Application>().getString(R.string.crop_photo))
            setToolbarWidgetColor(ContextCompat.getColor(getApplication(), R.color.toolbar_black_text))
            setToolbarColor(Color.WHITE)
            setActiveWidgetColor(ContextCompat.getColor(getApplication(), R.color.all_blue))
            setStatusBarColor(ContextCompat.getColor(getApplication(), R.color.black))
        }
        val currentMedia = mediaList[pagerPosition]
        startListener.onCropRequested(currentMedia, options)
    }

    fun shareCurrent() {
        val media = mediaList[pagerPosition]
        shareUtil.shareFiles(listOf(media))
    }

    fun showInformation() {
        val media = mediaList[pagerPosition]
        informationClickListener.onMediaSelected(media)
    }

    fun hideToolbar() {
        toolbarVisibility.set(View.GONE)
        hideNavigation()
    }

    fun showToolbar() {
        toolbarVisibility.set(View.VISIBLE)
        showNavigation()
    }

    fun hideNavigation() {
        navigationVisibility.set(View.GONE)
    }

    fun showNavigation() {
        navigationVisibility.set(View.VISIBLE)
    }

    /**
     * Clears and refills the same observable instance so observers keep their reference; the
     * stored position is not reset and may fall outside a shorter list.
     */
    fun setMediaList(list: List<Media>) {
        mediaList.clear()
        mediaList.addAll(list)
    }

    fun setPagerPosition(position: Int) {
        // Both the observable copy and the plain field change here; prepareMenu changes only the
        // plain field, so pagerPositionData observers see just positions passed through this
        // method.
        pagerPositionData.set(position)
        pagerPosition = position
    }

    fun getPagerPosition(): Int {
        return pagerPosition
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty or the stored position is past its
     * end, as do the other position-based actions.
     */
    fun getCurrentMedia(): Media {
        return mediaList[getPagerPosition()]
    }


    /**
     * True only when the device reports both a permanent menu key and a hardware back key.
     */
    fun isSinglePart(): Boolean {
        val hasMenuKey = ViewConfiguration.get(getApplication<Application>()).hasPermanentMenuKey()
        val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        return hasMenuKey && hasBackKey
    }

    /**
     * Records position as current without notifying pagerPositionData, then sets the title to the
     * short date and the subtitle to the time of the media's dateModified in the default locale.
     */
    fun prepareMenu(menu: Menu, position: Int) {
        val media = mediaList[position]
        pagerPosition = position

        titleText.set(DateFormatter.formatShortDate(Locale.getDefault(), media.dateModified))
        subtitleText.set(DateFormatter.formatTime(Locale.getDefault(), media.dateModified))

        updateMenuItems(menu, media)
    }

    /**
     * Media type 1 or view mode 8 hides save-as and wallpaper, shows repeat only for media type 1
     * and open-with only outside view mode 8. Other media show save-as and wallpaper, hide repeat
     * and leave open-with as it was. View mode 8 also hides private room and add-to-album.
     */
    private fun updateMenuItems(menu: Menu, media: Media) {
        if (media.mediaType == 1 || viewMode == 8) {
            menu.findItem(R.id.saveAs).isVisible = false
            menu.findItem(R.id.wallpaper).isVisible = false
            menu.findItem(R.id.repeat).isVisible = media.mediaType == 1
            menu.findItem(R.id.openWith).isVisible = viewMode != 8
        } else {
            menu.findItem(R.id.saveAs).isVisible = true
            menu.findItem(R.id.wallpaper).isVisible = true
            menu.findItem(R.id.repeat).isVisible = false
        }

        if (viewMode == 8) {
            menu.findItem(R.id.privateRoom).isVisible = false
            menu.findItem(R.id.addToAlbum).isVisible = false
        }
    }

    /**
     * Removes the current entry from the list only and picks the next page: removing index 2 of
     * three leaves size 2, so the index steps back to 1, while removing index 0 of three keeps
     * index 0.
     */
    fun deleteCurrent() {
        val size: Int
        val currentIndex = getPagerPosition()
        if (!mediaList.isEmpty()) {
            mediaList.removeAt(currentIndex)
            size = mediaList.size

            var newIndex =
                if (size == currentIndex) {
                    currentIndex - 1
                } else currentIndex

            // An empty list finishes the screen at once; with one item left the index is forced to
            // 0.
            when (size) {
                0 -> {
                    finishListener.finish()
                    return
                }
                1 -> newIndex = 0
            }
            // update the position shortly after the removal on the UI thread
            launch(UI) {
                // Until this runs, pagerPosition still holds the removed entry's index.
                delay(100)
                setPagerPosition(newIndex)
            }
        } else {
            finishListener.finish()
        }
    }

    /**
     * True hides the info, crop and overlay panels; false hides the toolbar and navigation
     * instead, so neither branch makes any view visible.
     */
    fun setUiHidden(isUiHidden: Boolean) {
        if (isUiHidden) {
            infoVisibility.set(View.GONE)
            cropVisibility.set(View.GONE)
            overlayVisibility.set(View.GONE)
        } else {
            hideToolbar()
        }
    }

    /**
     * Hides private room, save-as, wallpaper, add-to-album and open-with whatever the media, and
     * shows image info only when hasInfo is true.
     */
    fun updateMenuForImageInfo(menu: Menu, hasInfo: Boolean) {
        menu.findItem(R.id.privateRoom).isVisible = false
        menu.findItem(R.id.saveAs).isVisible = false
        menu.findItem(R.id.wallpaper).isVisible = false
        menu.findItem(R.id.addToAlbum).isVisible = false
        menu.findItem(R.id.openWith).isVisible = false
        menu.findItem(R.id.imageInfo).isVisible = hasInfo
    }
}
