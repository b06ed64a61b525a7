/*
 * Backs the main tab pager with a mutable fragment list that getItem and getCount read directly,
 * so a position outside 0 until size throws. initFragments fills the list with a photo tab, a
 * video tab and a folder tab, each given an integer "type" argument. setFragments replaces the
 * whole list instead.
 */
package com.elmeno.app.gallery.ui.main

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.elmeno.app.gallery.core.BaseTabAdapter
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerFragment
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment

class MainPagerAdapter(fragmentManager: FragmentManager) : BaseTabAdapter(fragmentManager)
{
    private val fragments = ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment = fragments[position]
    
    override fun getCount() = fragments.size

    fun initFragments()
    {
        val photosBundle = Bundle().apply {putInt("type", 0)}
        val videosBundle = Bundle().apply {putInt("type", 1)}
        val gifsBundle = Bundle().apply {putInt("type", 4)}
        
        val photoFragment = MediaExplorerFragment.newInstance().apply {arguments = photosBundle}
        val videoFragment = MediaExplorerFragment.newInstance().apply {arguments = videosBundle}
        val folderFragment = FolderExplorerFragment().apply {arguments = gifsBundle}

        // add with an index inserts rather than overwrites, so these positions hold only when the
        // list starts empty.
        fragments.apply {
            add(0, photoFragment)//always photo first
            add(1, videoFragment)//always video second
            add(2, folderFragment)//always folder third
        }
    }

    override fun getFragments() = fragments

    /**
     * Clears first, then copies the elements of list in order, so the new count equals list.size.
     */
    fun setFragments(list: List<Fragment>)
    {
        fragments.clear()
        fragments.addAll(list)
    }
}
