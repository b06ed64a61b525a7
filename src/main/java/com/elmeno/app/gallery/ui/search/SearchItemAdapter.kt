/*
 * Shows a mixed list of search results and section headers in a RecyclerView, each row kind with
 * its own data-binding layout and view model. createBinding makes the binding and its view model
 * once per holder. bindItem only hands the row's model object to that view model. A result row's
 * texts are filled when its view attaches and its title is cleared when it detaches, and updates
 * are compared by SearchItemDiffCallback.
 */
package com.elmeno.app.gallery.ui.search

import android.app.Activity
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.BaseAdapter
import com.elmeno.app.gallery.core.BindingViewHolder
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.binding.SearchItemBinding
import com.elmeno.app.gallery.binding.SearchItemHeaderBinding
import com.elmeno.app.gallery.model.SearchItem
import com.elmeno.app.gallery.model.SearchItemHeader
import com.elmeno.app.gallery.ui.listeners.FolderListener

class SearchItemAdapter(private val mSearchItemClickListener: FolderListener) :
    BaseAdapter<ListItem>() {
    /**
     * Items that are neither SearchItem nor SearchItemHeader fall through the when and stay
     * unbound; the view model is not null because createBinding assigns it before any holder
     * exists.
     */
    override fun bindItem(binding: ViewDataBinding, position: Int) {
        val item = items[position]
        when (item) {
            is SearchItem -> (binding as SearchItemBinding).viewModel!!.bind(
                item,
                position
            )
            is SearchItemHeader -> (binding as SearchItemHeaderBinding).viewModel!!.bindItem(item)
        }
    }

    /**
     * For example [header, result, result] yields 0, 1, 1; onCreateViewHolder and createBinding
     * treat any value other than 1 as a header.
     */
    override fun getItemViewType(position: Int): Int {
        // Headers use view type 0, search results view type 1
        return when (items[position]) {
            is SearchItemHeader -> 0
            else -> 1
        }
    }

    class SearchItemViewHolder constructor(binding: SearchItemBinding) :
        BindingViewHolder<SearchItemBinding>(binding)

    class SearchHeaderViewHolder(binding: SearchItemHeaderBinding) :
        BindingViewHolder<SearchItemHeaderBinding>(binding)

    /**
     * Result rows get their texts here rather than in bindItem, so bind must already have stored
     * an item in the view model, which RecyclerView does before attaching.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is SearchItemViewHolder) {
            (holder.binding).viewModel!!.refreshTexts()
        }
        super.onViewAttachedToWindow(holder)
    }

    /**
     * Only the title is cleared; subtitle and path keep their last values until the next attach.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is SearchItemViewHolder) {
            (holder.binding).viewModel!!.clearTitle()
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * The current items become the old list and the argument becomes the new list.
     */
    override fun createDiffCallback(list: List<ListItem>): SearchItemDiffCallback {
        return SearchItemDiffCallback(items, list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<ViewDataBinding> {
        return if (viewType == 1) {
            val binding = createBinding(parent, viewType)
            SearchItemViewHolder((binding as SearchItemBinding)) as BindingViewHolder<ViewDataBinding>
        } else {
            val binding = createBinding(parent, viewType)
            SearchHeaderViewHolder((binding as SearchItemHeaderBinding)) as BindingViewHolder<ViewDataBinding>
        }
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): ViewDataBinding {
        return if (viewType == 1) {
            val binding: SearchItemBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_search,
                parent,
                false
            )
            // The parent's context must be an Activity whose application context is the app's
            // Application class, or these casts throw; the listener is set right after so each
            // result row can report clicks.
            val viewModel = SearchItemViewModel((parent.context as Activity).applicationContext as Application)
            binding.viewModel = viewModel
            viewModel.searchItemClickListener = mSearchItemClickListener
            binding
        } else {
            val binding: SearchItemHeaderBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_search_header,
                parent,
                false
            )
            binding.viewModel =
                SearchItemHeaderViewModel((parent.context as Activity).applicationContext as Application)
            binding
        }
    }
}
