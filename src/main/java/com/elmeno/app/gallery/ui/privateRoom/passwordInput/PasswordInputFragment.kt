/*
 * Hosts the password entry screen. On attach it takes two callbacks from the host activity, and on
 * binding it hands them to the view model, so submits and navigation reach the activity through
 * the view model. The host can call shakeInputOnError to show the error text and shake the input.
 */
package com.elmeno.app.gallery.ui.privateRoom.passwordInput

import android.content.Context
import android.view.animation.AnimationUtils
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.PasswordInputBinding
import com.elmeno.app.gallery.core.BaseFragment
import com.elmeno.app.gallery.ui.listeners.NameListener as CompleteListener
import com.elmeno.app.gallery.ui.listeners.ResetListener

class PasswordInputFragment: BaseFragment<PasswordInputFragmentViewModel, PasswordInputBinding>(PasswordInputFragmentViewModel::class.java)
{

    lateinit var listener: CompleteListener
    lateinit var openFragmentListener: ResetListener

    override fun getLayoutId() = R.layout.fragment_password_input

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // The host context must implement both listener types, or these casts throw
        // ClassCastException on attach.
        listener = context as CompleteListener
        openFragmentListener = context as ResetListener
    }

    override fun bindViewModel(viewModel: PasswordInputFragmentViewModel)
    {
        binding.viewModel = viewModel
        // Reading either lateinit listener before onAttach has set it throws.
        binding.viewModel!!.listener = listener
        binding.viewModel!!.openFragmentListener = openFragmentListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun shakeInputOnError()
    {
        binding.viewModel?.showError()
        // The shake animation starts only on the password layout, while the error text stays
        // visible.
        binding.passwordLayout.startAnimation(AnimationUtils.loadAnimation(activity?.applicationContext, R.anim.shake))
    }

}
