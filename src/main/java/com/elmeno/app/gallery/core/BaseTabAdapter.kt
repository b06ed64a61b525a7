/*
 * Pager adapter base whose getFragments list setupTabs indexes by tab position and casts to
 * BaseFragment.
 */
package com.elmeno.app.gallery.core

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

abstract class BaseTabAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    open fun getFragments(): ArrayList<Fragment> {
        return ArrayList()
    }
}
