/*
 * Hosts the reminder question screen. On attach it casts the host context to both listener types,
 * and during binding it copies them into the view model. It also tells the view model whenever the
 * answer input gains focus.
 */
package com.elmeno.app.gallery.ui.privateRoom.setQuestion

import android.content.Context
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.QuestionFragmentBinding
import com.elmeno.app.gallery.core.BaseFragment
import com.elmeno.app.gallery.ui.listeners.NameListener as CompleteListener
import com.elmeno.app.gallery.ui.listeners.ResetListener

class SetQuestionFragment : BaseFragment<QuestionFragmentViewModel,QuestionFragmentBinding>(QuestionFragmentViewModel::class.java) {

    private lateinit var completeListener: CompleteListener
    private lateinit var dialogListener: ResetListener

    override fun bindViewModel(viewModel: QuestionFragmentViewModel) {
        binding.setViewModel(viewModel)
        viewModel.completeListener = completeListener
        viewModel.dialogListener = dialogListener
        // Losing focus does nothing, so questionFocused stays true once it has been set.
        binding.input.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                viewModel.markQuestionFocused()
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        completeListener = context as CompleteListener
        // The same host must implement both interfaces, or a cast throws ClassCastException;
        // bindViewModel depends on both fields being set here.
        dialogListener = context as ResetListener
    }

    override fun getLayoutId() = R.layout.fragment_reminder_question

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
