/*
 * Shows one Media item inside the pager. It inflates the item layout, binds the view model, hooks
 * up the video listeners and places the video player's bottom progress bar clear of the navigation
 * bar. The fragment must be built through create(), because onCreateView and the lazy view model
 * read the lateinit fields that only create() sets. The later lifecycle callbacks pause video and
 * cancel image loading.
 */
package com.elmeno.app.gallery.ui.photoDetail.viewPagerFragment

import android.arch.lifecycle.ViewModelProviders
import android.content.res.Configuration
import android.content.res.Resources
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.DisplayMetrics
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import timber.log.Timber
import cn.jzvd.JZVideoPlayer
import cn.jzvd.VideoClickListener
import cn.jzvd.VideoStateListener
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.PhotoViewPagerItemBinding
import com.elmeno.app.gallery.core.DisplayConfig
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.photoDetail.PhotoViewerControls

class ViewPagerFragment : Fragment() {

    private lateinit var mBigImageClickListener: PhotoViewerControls
    private lateinit var mVideoClickListener: VideoClickListener
    private lateinit var videoPlayStateListener: VideoStateListener

    private var viewCreated = false
    private lateinit var mMedia: Media

    private var autoPlay = false
    /**
     * The first access, from setupBinding, fetches the fragment-scoped ViewModel, attaches the
     * listener and binds the media. Later accesses reuse the same object without binding again.
     */
    private val mViewModel by lazy {
        val result = ViewModelProviders.of(this).get(PhotoViewPagerAdapterViewModel::class.java)
        result.bigImageClickListener = mBigImageClickListener
        result.bindMedia(mMedia)
        result
    }
    private lateinit var mBinding: PhotoViewPagerItemBinding

    companion object Factory {
        fun create(media: Media, bigImageClickListener: PhotoViewerControls, videoClickListener: VideoClickListener, videoPlayStateListener: VideoStateListener): ViewPagerFragment {
            val fragment = ViewPagerFragment()
            fragment.mMedia = media
            fragment.mBigImageClickListener = bigImageClickListener
            fragment.mVideoClickListener = videoClickListener
            fragment.videoPlayStateListener = videoPlayStateListener
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity?.application as? Application)?.component?.inject(this)
        // attachToParent is false because the ViewPager adds the returned root view itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.item_photo_viewer, container, false)
        setupBinding()
        mBinding.videoPlayer.setVideoClickListener(mVideoClickListener)
        mBinding.videoPlayer.setVideoStateListener(videoPlayStateListener)
        return mBinding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewCreated is what lets setUserVisibleHint touch mBinding.
        updateBottomProgressMargin()
        viewCreated = true
    }

    private fun setupBinding() {
        mBinding.setViewModel(mViewModel)
        mBinding.videoPlayer.repeat = autoPlay
        adjustForNavigationBar()
    }

    /**
     * This needs onCreateView to have run already, since the lateinit mBinding is read here.
     */
    fun setVideoFlag(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        mBinding.videoPlayer.repeat = this.autoPlay
    }

    private fun adjustForNavigationBar() {
        if (mMedia.mediaType == 1) {
            if (!hasHardwareKeys()) {
                resources.getDimensionPixelSize(R.dimen.item_thumb_height)
                getNavigationBarHeight()
            }
        }
    }

    /**
     * Returns true only when the device has both a permanent menu key and a hardware back key. The
     * !! throws if the fragment is detached.
     */
    private fun hasHardwareKeys(): Boolean {
        val menuKey = ViewConfiguration.get(activity?.applicationContext!!).hasPermanentMenuKey()
        val backKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        return menuKey && backKey
    }

    /**
     * Returns 0 when the platform dimen is missing or the fragment has no activity.
     */
    private fun getNavigationBarHeight(): Int {
        var result = 0
        val resources = activity?.applicationContext?.resources
        val resourceId = resources?.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resources != null && resourceId != null) {
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            }
        }
        return result
    }

    /**
     * Acts only once the view exists and the page becomes visible. It reports onVideoClick(false)
     * to the listener and clears the player's overlay UI.
     */
    override fun setUserVisibleHint(visible: Boolean) {
        if (visible && viewCreated) {
            mVideoClickListener.onVideoClick(false)
            mBinding.videoPlayer.onCLickUiToggleToClear()
        }
    }

    /**
     * Pauses the playing video and stops the image load whenever the page leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        JZVideoPlayer.goOnPlayOnPause()
        mBinding.bigImage.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Exceptions from cancel() or releaseAllVideos() are passed to Timber.e instead of leaving this callback.
        try {
            mBinding.bigImage.cancel()
            JZVideoPlayer.releaseAllVideos()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mBinding.bigImage.cancel()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateBottomProgressMargin()
    }

    /**
     * Runs from onViewCreated and onConfigurationChanged, so a rotation recomputes the margins.
     * With a virtual bar in portrait, the nav bar height plus 56dp goes to the vertical setter.
     * For example, a 96px bar at 320dpi gives 96 + 112 = 208px. In landscape, large screens use
     * navigation_bar_height_landscape and others use navigation_bar_width, passed separately from
     * the 56dp. If the resource id is 0, nothing is set.
     */
    private fun updateBottomProgressMargin() {
        val windowManager = activity?.windowManager
        // The !! throws if the fragment is not attached to an activity.
        if (DisplayConfig.DisplayHelper.hasVirtualNavigationBar(windowManager!!)) {

            val orientation = resources.configuration.orientation
            val sizeResourceId = resources.getIdentifier(
                    if (orientation == Configuration.ORIENTATION_PORTRAIT)
                        "navigation_bar_height"
                    else {
                        if (isLargeScreen())
                            "navigation_bar_height_landscape"
                        else
                            "navigation_bar_width"
                    },
                    "dimen",
                    "android")

            if (sizeResourceId > 0) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mBinding.videoPlayer.setVerticalBottomProgress((resources.getDimensionPixelSize(sizeResourceId) + dpToPx(56f)).toInt())
                } else {
                    mBinding.videoPlayer.setHorizontalBottomProgress(resources.getDimensionPixelSize(sizeResourceId), dpToPx(56f).toInt())
                }
            }
        } else {
            mBinding.videoPlayer.setBottomProgressWithPhysicalButtons(dpToPx(56f).toInt())
        }
    }

    /**
     * Uses the system display density, not the activity's. The dp value is scaled by
     * densityDpi/160 and rounded to whole pixels, so 56dp at 480dpi gives 168.
     */
    private fun dpToPx(dp: Float): Float {
        return Math.round(dp * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).toFloat()
    }

    /**
     * Masks out the size bucket, so both large and xlarge screens count. The !! throws when the
     * fragment is detached.
     */
    private fun isLargeScreen(): Boolean {
        val screenLayout = activity?.applicationContext?.resources?.configuration?.screenLayout!!
        return (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
