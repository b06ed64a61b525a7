/*
 * Base for fragments that show a data-bound layout backed by a ViewModel scoped to the fragment.
 * onCreate runs the init hook, and onCreateView then inflates the binding, hands the lazily
 * created ViewModel to bindViewModel and calls setupViews. Subclasses supply the layout id and the
 * binding step. The tab, show and hide hooks do nothing by default, and the title and subtitle
 * resource getters return 0 unless overridden.
 */
package com.elmeno.app.gallery.core

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A generic base fragment class in which the xml layout files of the MVVM Views are bound.
 */
abstract class BaseFragment<VM : ViewModel, DB : ViewDataBinding>(private val mViewModelClass: Class<VM>) : Fragment() {

    lateinit var binding: DB
    /**
     * Created on first read through the fragment-scoped provider, so later reads get the same
     * instance.
     */
    private val viewModelLazy: VM by lazy {
        ViewModelProviders.of(this).get(mViewModelClass)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before onCreateView, so binding is still uninitialized here and reading it would
        // throw.
        init()
    }

    abstract fun getLayoutId(): Int

    abstract fun bindViewModel(viewModel: VM)

    open fun setupViews() {

    }

    open fun init() {

    }

    private fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
    }

    /**
     * Order matters: binding is lateinit and must be inflated before bindViewModel and
     * setupViews can read it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflateBinding(inflater, container)
        bindViewModel(viewModel)
        setupViews()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    val viewModel: VM get() {
        return viewModelLazy
    }

    open fun onTabSelected() {

    }

    open fun onTabDeselected() {

    }

    open fun getTitleResId(): Int {
        return 0
    }

    open fun onShow() {

    }

    open fun onHide() {

    }

    open fun getSubtitleResId(): Int {
        return 0
    }
}
