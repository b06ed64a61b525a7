/*
 * View holder that keeps an item's data binding and uses its root view.
 */
package com.elmeno.app.gallery.core

import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView

open class BindingViewHolder<out T : ViewDataBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)
