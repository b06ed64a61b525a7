/*
 * Holds the main screen's shared UI state: an observable floating-action-button icon and
 * visibility that the layout binds to, plus which toolbar menu items are visible. setMode stores
 * an integer mode and picks the icon. onFabClick later reads that same mode to decide whether to
 * launch a camera intent or notify a listener, so setMode should run before the button is clicked.
 * Scroll events hide or show the button, and two helpers act on the pager's fragment list.
 */
package com.elmeno.app.gallery.ui.main

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.Intent
import android.content.SharedPreferences
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.Menu

import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.BaseFragment
import com.elmeno.app.gallery.ui.listeners.MediaActionListener
import com.elmeno.app.gallery.ui.listeners.ResetListener
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment

class MainActivityViewModel(app: Application) : AndroidViewModel(app)
{
    val icon = ObservableField<Drawable>()
    val fabVisibility = ObservableBoolean(true)
    /**
     * Defaults to 0, which falls into the photo-camera branch of onFabClick, while icon stays
     * empty until setMode is first called.
     */
    private var mode: Int = 0

    /**
     * Must be assigned before onFabClick runs in mode -1, and dialogShowListener before mode 2, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var activitySelectedModeListener: MediaActionListener
    lateinit var dialogShowListener: ResetListener
    lateinit var preferences: SharedPreferences

    init
    {
        (app as com.elmeno.app.gallery.Application).component.inject(this)
    }

    /**
     * Sets all twelve items, so the result does not depend on which menu was shown before. Each id
     * must exist in the menu: findItem would return null and the property access would throw.
     */
    fun showSelectionMenu(menu: Menu)
    {
        menu.findItem(R.id.delete).isVisible = true
        menu.findItem(R.id.share).isVisible = true

        menu.findItem(R.id.search).isVisible = false
        menu.findItem(R.id.grid).isVisible = false
        menu.findItem(R.id.saveAs).isVisible = false
        menu.findItem(R.id.wallpaper).isVisible = false
        menu.findItem(R.id.imageInfo).isVisible = false
        menu.findItem(R.id.privateRoom).isVisible = false

        menu.findItem(R.id.about).isVisible = false
        menu.findItem(R.id.settings).isVisible = false
        menu.findItem(R.id.feedback).isVisible = false
        menu.findItem(R.id.shareWith).isVisible = false
    }

    /**
     * Touches only four items and leaves the rest as an earlier call set them, so the full menu
     * depends on which method ran before.
     */
    fun showPhotoMenu(menu: Menu)
    {
        menu.findItem(R.id.saveAs).isVisible = true
        menu.findItem(R.id.wallpaper).isVisible = true
        menu.findItem(R.id.imageInfo).isVisible = true
        menu.findItem(R.id.privateRoom).isVisible = true
    }

    /**
     * Differs from showPhotoMenu only in hiding saveAs and wallpaper; the other eight items keep
     * their earlier state.
     */
    fun showPhotoInfoMenu(menu: Menu)
    {
        menu.findItem(R.id.saveAs).isVisible = false
        menu.findItem(R.id.wallpaper).isVisible = false
        menu.findItem(R.id.imageInfo).isVisible = true
        menu.findItem(R.id.privateRoom).isVisible = true
    }

    fun showPrivateRoomMenu(menu: Menu)
    {
        menu.findItem(R.id.privateRoom).isVisible = true
        menu.findItem(R.id.saveAs).isVisible = false
        menu.findItem(R.id.wallpaper).isVisible = false
        menu.findItem(R.id.imageInfo).isVisible = false
    }

    fun showFolderMenu(menu: Menu)
    {
        menu.findItem(R.id.search).isVisible = true
        menu.findItem(R.id.grid).isVisible = true
        menu.findItem(R.id.delete).isVisible = false
        menu.findItem(R.id.share).isVisible = false

        menu.findItem(R.id.about).isVisible = true
        menu.findItem(R.id.settings).isVisible = true
        menu.findItem(R.id.feedback).isVisible = true
        menu.findItem(R.id.shareWith).isVisible = true

        menu.findItem(R.id.saveAs).isVisible = false
        menu.findItem(R.id.wallpaper).isVisible = false
        menu.findItem(R.id.imageInfo).isVisible = false
        menu.findItem(R.id.privateRoom).isVisible = false
    }

    fun activateMatchingFragments(fragments: List<Fragment>, currentFragment: Fragment)
    {
        // Only the current fragment cycles its span count; the cast throws if that fragment is not
        // a MediaExplorerFragment.
        fragments.filter { it == currentFragment }.forEach { (it as MediaExplorerFragment).cycleSpanCount() }
    }

    fun refreshFragments(fragments: List<Fragment>)
    {
        // Calls onHide on every fragment, not only the visible one; the cast throws for any
        // fragment that is not a BaseFragment.
        fragments.forEach { (it as BaseFragment<*, *>).onHide() }
    }

    fun onFabClick()
    {
        // -1: selection mode, 1: video camera, 2: dialog, anything else: photo camera
        if (mode != -1)
        {
            when(mode)
            {
                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
                // because there is no calling activity task to join.
                1 -> {ContextCompat.startActivity(getApplication<Application>().applicationContext, Intent("android.media.action.VIDEO_CAMERA").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null)}
                2 -> {dialogShowListener.onReset()}
                else -> {ContextCompat.startActivity(getApplication<Application>().applicationContext, Intent("android.media.action.STILL_IMAGE_CAMERA").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null)}
            }
        }
        else activitySelectedModeListener.onEmptyState()
    }

    fun onScrolled(scrollX: Int)
    {
        // The sign of scrollX decides: 12 hides the button, -5 shows it, and 0 leaves it as it
        // was.
        if (scrollX > 0) fabVisibility.set(false)
        else if (scrollX < 0) fabVisibility.set(true)
    }

    fun setMode(mode: Int)
    {
        this.mode = mode

        // Every mode change brings the button back, even if scrolling had hidden it.
        fabVisibility.set(true)

        // Mirrors the branches of onFabClick, so the icon matches the action. For example, mode 2
        // shows the add icon, and a click then opens the dialog through dialogShowListener. Any
        // value other than -1, 1 or 2 gets the photo camera icon.
        val drawableId = when (mode)
        {
            -1 -> R.drawable.ic_close_white_24dp
            1 -> R.drawable.ic_videocam_white_24dp
            2 -> R.drawable.ic_add_white_24dp
            else -> R.drawable.ic_photo_camera_white_24dp
        }
        icon.set(ContextCompat.getDrawable(getApplication<Application>().applicationContext, drawableId))
    }
}
