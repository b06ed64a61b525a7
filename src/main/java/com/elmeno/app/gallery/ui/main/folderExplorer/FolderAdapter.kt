/*
 * Shows a mixed list of header and folder rows in a RecyclerView, inflating one data-binding
 * layout per view type and filling it from the shared items list. getItemViewType picks the type,
 * onCreateViewHolder routes through createBindingViewHolder and createBinding to build the holder
 * and a fresh view model, and bindItem fills that binding for a position. Folder rows get their
 * title only while attached to the window and lose it on detach. Items arrive one at a time
 * through addItem or as a whole list through setItems.
 */
package com.elmeno.app.gallery.ui.main.folderExplorer

import android.app.Activity
import android.content.SharedPreferences
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v4.content.ContextCompat
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.BaseAdapter
import com.elmeno.app.gallery.core.BindingViewHolder
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.binding.FolderItemBinding
import com.elmeno.app.gallery.binding.FolderHeaderBinding
import com.elmeno.app.gallery.header.FolderHeaderModel
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.util.folder.MediaHandler
import javax.inject.Inject

/**
 * Also implements MediaHandler, so FolderExplorerViewModel can push items straight into it. View
 * type 1 is a FolderHeaderModel and 0 is a Folder. getItemViewType, createBinding and
 * createBindingViewHolder must agree on these values.
 */
class FolderAdapter(application: Application) : BaseAdapter<ListItem>(), MediaHandler {

  /**
   * Filled by the injection in init. bindItem reads the "isDark" flag from it for every header row
   * it binds.
   */
  @Inject
  lateinit var sharedPreferences: SharedPreferences

  init {
    application.component.inject(this)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return createBindingViewHolder(parent, viewType)
  }

  override fun createDiffCallback(list: List<ListItem>): DiffUtil.Callback {
    return createFolderDiffCallback(list)
  }

  /**
   * Each call builds a new view model from the app's Application, reached by casting the parent's
   * context to Activity, so parent must live in an Activity context. Any viewType other than 1
   * gets the folder layout.
   */
  override fun createBinding(parent: ViewGroup, viewType: Int): ViewDataBinding {
    val binding: ViewDataBinding
    if (viewType == 1) {
      val headerBinding = DataBindingUtil.inflate<FolderHeaderBinding>(LayoutInflater.from(parent.context), R.layout.item_folder_header, parent, false)
      headerBinding.setViewModel(FolderHeaderViewModel((parent.context as Activity).applicationContext as Application))
      binding = headerBinding
    } else {
      val folderBinding = DataBindingUtil.inflate<FolderItemBinding>(LayoutInflater.from(parent.context), R.layout.item_folder, parent, false)
      folderBinding.setViewModel(FolderViewModel((parent.context as Activity).applicationContext as Application))
      binding = folderBinding
    }
    return binding
  }

  /**
   * The casts hold only because createBinding picks its layout by the same viewType test.
   */
  fun createBindingViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<*> {
    var viewHolder: BindingViewHolder<*>
    if (viewType == 1) {
      viewHolder = HeaderViewHolder(createBinding(parent, viewType) as FolderHeaderBinding)
    } else {
      viewHolder = FolderViewHolder(createBinding(parent, viewType) as FolderItemBinding)
    }
    return viewHolder
  }

  /**
   * Header rows are styled directly on the binding: the text comes from the model, and the
   * background comes from the "isDark" preference, which counts as false when unset. Any other
   * item is cast to Folder and handed to the row's view model, which refreshes its own fields.
   */
  override fun bindItem(binding: ViewDataBinding, position: Int) {
    val item = items[position]
    if (item is FolderHeaderModel) {
      val headerBinding = binding as FolderHeaderBinding
      headerBinding.title.text = item.title
      val isDark = sharedPreferences.getBoolean("isDark", false)

      if (isDark) {
        headerBinding.title.background = ContextCompat.getDrawable(headerBinding.root.context.applicationContext, R.drawable.circular_dark_background)
      } else {
        headerBinding.title.background = ContextCompat.getDrawable(headerBinding.root.context.applicationContext, R.drawable.circular_background)
      }
    } else {
      val viewModel = (binding as FolderItemBinding).viewModel
      viewModel!!.setFolder(item as Folder)
    }
  }

  /**
   * A folder row's title is set when the row becomes visible and emptied when it leaves (see
   * onViewDetachedFromWindow). The super call runs after that.
   */
  override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
    if (holder is FolderViewHolder) {
      holder.binding.viewModel!!.updateTitle()
    }
    super.onViewAttachedToWindow(holder)
  }

  override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    if (holder is FolderViewHolder) {
      holder.binding.viewModel!!.clearTitle()
    }
    super.onViewDetachedFromWindow(holder)
  }

  override fun getItemViewType(position: Int): Int {
    return if (items[position] is FolderHeaderModel) {
      1
    } else {
      0
    }
  }

  /**
   * The old side is the adapter's current items, so this must be built before items is replaced.
   */
  fun createFolderDiffCallback(list: List<ListItem>): FolderDiffCallback {
    return FolderDiffCallback(items, list)
  }

  /**
   * Appends and notifies only the new last position; for example, with 3 items the new one is
   * inserted at index 3.
   */
  override fun addItem(baseEntity: ListItem) {
    items.add(baseEntity)
    notifyItemInserted(items.size - 1)
  }

  override fun isEmpty(): Boolean {
    return items.isEmpty()
  }

  /**
   * Hands the whole list to setItems2 from BaseAdapter.
   */
  override fun setItems(list: List<ListItem>) {
    setItems2(list)
  }

  override fun clear() {

  }

  override fun notifyLoadFinished() {

  }

  /**
   * These holders only fix the binding type, which lets createBindingViewHolder and
   * onViewAttachedToWindow tell rows apart by class.
   */
  class HeaderViewHolder(binding: FolderHeaderBinding) : BindingViewHolder<FolderHeaderBinding>(binding)
  class FolderViewHolder(binding: FolderItemBinding) : BindingViewHolder<FolderItemBinding>(binding)
}
