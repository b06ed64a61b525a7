/*
 * Diff callback over two lists that uses equals both for item identity and for contents, so an
 * item not equal to its old form shows as a removal plus an insertion, never as a change.
 */
package com.elmeno.app.gallery.core

import android.support.v7.util.DiffUtil

open class ListDiffCallback<T>(private val mOldList: List<T>,
                               private val mNewList: List<T>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = mOldList.size

    override fun getNewListSize(): Int = mNewList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        return mOldList[oldItemPosition] == mNewList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldList[oldItemPosition] == mNewList[newItemPosition]
    }
}
