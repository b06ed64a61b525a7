package com.elmeno.app.gallery.core

import android.support.v7.f.b_2

open class ListDiffCallback<T>(private val mOldList: List<T>,
                               private val mNewList: List<T>) : b_2.a_2() {
    override fun a(): Int = mOldList.size

    override fun b(): Int = mNewList.size

    /**
     * Both checks rely on equals, so for HeaderModel any two headers with the same date count as
     * identical.
     */
    override fun a(oldItemPosition: Int, newItemPosition: Int): Boolean {

        return mOldList[oldItemPosition] == mNewList[newItemPosition]
    }

    override fun b(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldList[oldItemPosition] == mNewList[newItemPosition]
    }
}
