/*
 * Hosts the password entry screen by taking a listener from the context it attaches to and handing
 * it to the view model during binding, so the view model's submit result reaches that host.
 */
package com.elmeno.app.gallery.ui.privateRoom.setPassword

import android.content.Context
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.PasswordFragmentBinding
import com.elmeno.app.gallery.core.BaseFragment
import com.elmeno.app.gallery.ui.listeners.NameListener as CompleteListener

class SetPasswordFragment: BaseFragment<PasswordFragmentViewModel,PasswordFragmentBinding>(PasswordFragmentViewModel::class.java) {

    lateinit var  listener  : CompleteListener

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host context must implement the listener, or the cast throws ClassCastException.
        listener = context as CompleteListener
    }

    override fun bindViewModel(viewModel: PasswordFragmentViewModel) {
        binding.viewModel = viewModel
        // This relies on onAttach having already set listener; reading it earlier throws
        // UninitializedPropertyAccessException.
        binding.viewModel!!.listener = listener
    }

    override fun getLayoutId() = R.layout.fragment_set_password

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
