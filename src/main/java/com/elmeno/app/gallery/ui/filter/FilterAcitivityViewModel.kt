/*
 * Gives the filter screen its title and its list of named filter choices, which loadFilters fills
 * from FilterTools. Both are observable, so data binding updates the bound views as soon as they
 * are set.
 */
package com.elmeno.app.gallery.ui.filter

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import android.databinding.ObservableList
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.NamedSelection
import com.elmeno.app.gallery.util.FilterTools

class FilterAcitivityViewModel(private val app: Application) : AndroidViewModel(app){

    val filterModels: ObservableList<NamedSelection> = ObservableArrayList()
    val title = ObservableField<String>()
    private val filterTools = FilterTools()

    fun loadFilters(){
        title.set(app.getString(R.string.filters))
        val filterModel = filterTools.getFilterModelList()
        // The view model outlives a recreated screen, so the list is filled afresh.
        filterModels.clear()
        filterModels.addAll(filterModel)
    }
}
