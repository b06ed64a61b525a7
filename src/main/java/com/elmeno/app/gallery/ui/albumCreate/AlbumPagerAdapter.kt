/*
 * Holds the album-creation pager's pages in one list that getItem, getCount and getFragments all
 * read. Page order and count therefore follow whatever createFragments or replaceFragments last
 * left in it.
 */
package com.elmeno.app.gallery.ui.albumCreate

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.elmeno.app.gallery.core.BaseTabAdapter
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment

/**
 * Pages are MediaExplorerFragments in selection mode, optionally limited to one folder.
 */
class AlbumPagerAdapter(manager: FragmentManager, private val folder: Folder?) : BaseTabAdapter(manager) {

    private val fragments = ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    fun createFragments() {
        // Both pages use selection mode with the fab and count header off; they differ only in
        // type, 0 for the first page and 1 for the second, and get the folder only when one was
        // given.
        val imageFragmentArguments = Bundle()
        imageFragmentArguments.putInt("type", 0)
        imageFragmentArguments.putBoolean("selectedMode", true)
        imageFragmentArguments.putBoolean("fabVisibility", false)
        imageFragmentArguments.putBoolean("countHeader", false)
        if(folder != null) imageFragmentArguments.putParcelable("folder", folder)

        val videoFragmentArguments = Bundle()
        videoFragmentArguments.putInt("type",1)
        videoFragmentArguments.putBoolean("selectedMode", true)
        videoFragmentArguments.putBoolean("fabVisibility", false)
        videoFragmentArguments.putBoolean("countHeader", false)
        if(folder != null) videoFragmentArguments.putParcelable("folder", folder)

        val imageFragment = MediaExplorerFragment()
        imageFragment.arguments = imageFragmentArguments
        val videoFragment = MediaExplorerFragment()
        videoFragment.arguments = videoFragmentArguments
        // Appends rather than resets, so a second call leaves four pages.
        fragments.add(imageFragment)
        fragments.add(videoFragment)

    }

    /**
     * Returns the live list, so later changes made through replaceFragments show in the returned
     * object.
     */
    override fun getFragments(): ArrayList<Fragment> {
        return fragments
    }

    fun replaceFragments(list: List<Fragment>) {
        // Cleared and refilled in place so references obtained from getFragments stay current.
        fragments.clear()
        fragments.addAll(list)
    }

}
