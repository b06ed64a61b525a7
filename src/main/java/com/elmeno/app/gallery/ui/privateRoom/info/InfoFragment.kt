/*
 * Shows the private-room info layout and gives the binding its view model, so the layout reads
 * from it; apart from that it adds no behaviour.
 */
package com.elmeno.app.gallery.ui.privateRoom.info

import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.InfoBinding
import com.elmeno.app.gallery.core.BaseFragment

class InfoFragment: BaseFragment<InfoFragmentViewModel, InfoBinding>(InfoFragmentViewModel::class.java)
{
    override fun getLayoutId() = R.layout.fragment_private_info

    override fun bindViewModel(viewModel: InfoFragmentViewModel)
    {
        binding.setViewModel(viewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
