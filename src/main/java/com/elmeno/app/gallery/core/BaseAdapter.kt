/*
 * Generic RecyclerView adapter that holds its items in one mutable list and shows each one through
 * a data binding supplied by the subclass. onBindViewHolder tags the root view with its position
 * before bindItem runs, and replaceItems swaps the whole list using a computed diff.
 */
package com.elmeno.app.gallery.core

import android.databinding.ViewDataBinding
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.elmeno.app.gallery.R

abstract class BaseAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = mutableListOf<T>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    open fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BindingViewHolder(createBinding(parent, viewType))
    }

    abstract fun createBinding(parent: ViewGroup, viewType: Int): ViewDataBinding

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BindingViewHolder<*>).binding.root.setTag(R.string.position, position)
        bindItem(holder.binding, position)
    }

    open fun setItems2(list : List<T>){
        replaceItems(list)
    }

    protected abstract fun bindItem(binding: ViewDataBinding, position: Int)

    open fun createDiffCallback(newItems: List<T>): DiffUtil.Callback {
        return ListDiffCallback(items, newItems)
    }

    open fun replaceItems(newItems: List<T>) {
        // The diff is computed before clearing because the callback reads items itself; clearing
        // first would compare against an empty list.
        val diffResult = DiffUtil.calculateDiff(createDiffCallback(newItems), true)
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size
}
