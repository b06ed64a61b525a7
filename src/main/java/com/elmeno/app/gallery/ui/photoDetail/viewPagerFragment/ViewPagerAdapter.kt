/*
 * Supplies ViewPagerFragment pages to a ViewPager from the adapter's own copy of a Media list.
 * Each page is built on demand with the three shared listeners. setMediaList does not notify the
 * pager, so callers must call notifyDataSetChanged afterwards.
 */
package com.elmeno.app.gallery.ui.photoDetail.viewPagerFragment

import android.arch.lifecycle.HolderFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import cn.jzvd.VideoClickListener
import cn.jzvd.VideoStateListener
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.photoDetail.PhotoViewerControls

class ViewPagerAdapter(
        private val fragmentManager: FragmentManager?,
        private val mBigImageClickListener: PhotoViewerControls,
        private val mVideoClickListener: VideoClickListener,
        private val videoPlayStateListener: VideoStateListener) : FragmentStatePagerAdapter(fragmentManager) {

    private val mediaList: ArrayList<Media> = ArrayList<Media>()

    override fun getItem(position: Int): Fragment {
        return createPage(position)
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * do not change getCount().
     */
    fun setMediaList(list: List<Media>) {
        this.mediaList.clear()
        this.mediaList.addAll(list)
    }

    /**
     * position must lie in 0 until getCount(), or the list lookup throws
     * IndexOutOfBoundsException.
     */
    fun createPage(position: Int): ViewPagerFragment {

        return ViewPagerFragment.create(mediaList[position], mBigImageClickListener, mVideoClickListener, videoPlayStateListener)
    }

    override fun getCount(): Int {
        return mediaList.size
    }

    fun updateVideoFlag(autoPlay: Boolean) {
        // HolderFragments are skipped. Any other fragment must be a ViewPagerFragment, or the
        // cast throws.
        fragmentManager?.fragments?.filter { it !is HolderFragment }?.forEach { (it as ViewPagerFragment).setVideoFlag(autoPlay) }
    }

    /**
     * POSITION_NONE marks every existing page as stale on notifyDataSetChanged. All fragments are
     * then rebuilt from the current list rather than reused at their old positions.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
