/*
 * Lists filter names in a RecyclerView and tracks which one is selected. Each row gets its own
 * FilterAdapterViewModel, which turns the row's NamedSelection into its title, colour and marker.
 * A tap reaches onFilterClicked, which calls back into this adapter. The adapter forwards the
 * index to the outer listener, then moves the isSelected mark and redraws the old and new rows.
 */
package com.elmeno.app.gallery.ui.filter

import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.FilterItemBinding
import com.elmeno.app.gallery.model.NamedSelection
import com.elmeno.app.gallery.ui.listeners.ScrollListener

class FilterAdapter(private val application: Application, private val listener: ScrollListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ScrollListener {

    /**
     * Refers only to the row inflated most recently.
     */
    lateinit var binding: FilterItemBinding
    private var filters: List<NamedSelection> = emptyList()
    private var selectedPosition: Int = 0

    class BindingViewHolder(val binding: FilterItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val bindingHolder = holder as BindingViewHolder

        bindingHolder.binding.viewModel?.bindFilter(filters[position], position)
        // Setting the adapter as listener makes taps update the selection here as well as reach
        // the outer listener.
        bindingHolder.binding.viewModel?.listener = this
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                R.layout.item_filter_name, parent, false)

        // One view model per holder, rebound each time the holder shows another position.
        val itemViewModel = FilterAdapterViewModel(application)
        binding.viewModel = itemViewModel

        return BindingViewHolder(binding)
    }

    fun setItems(list: List<NamedSelection>) {
        this.filters = list
        // Marks the first entry selected, so an empty list throws here. selectedPosition follows
        // the mark.
        this.filters[0].isSelected = true
        selectedPosition = 0
        notifyDataSetChanged()
    }

    override fun onPageIndexChanged(position: Int) {
        listener.onPageIndexChanged(position)
        // onFilterClicked only calls this for an unselected row, so position differs from
        // selectedPosition. Example: selected 2, tap 5 sets 5 on and 2 off, redraws rows 5 and 2,
        // and stores 5.
        filters[position].isSelected = true
        filters[selectedPosition].isSelected = false
        notifyItemChanged(position)
        notifyItemChanged(selectedPosition)
        selectedPosition = position
    }
}
