/*
 * Hosts the recovery-question screen. It takes the completion callback from the host activity on
 * attach, passes it to the view model and loads the question as soon as the binding is set. The
 * forgot and back handlers switch the view model between the hint and the answer input.
 */
package com.elmeno.app.gallery.ui.privateRoom.questionInput

import android.content.Context
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.QuestionInputBinding
import com.elmeno.app.gallery.core.BaseFragment
import com.elmeno.app.gallery.ui.listeners.NameListener as CompleteListener

class QuestionInputFragment: BaseFragment<QuestionInputFragmentViewModel, QuestionInputBinding>(QuestionInputFragmentViewModel::class.java)
{


    lateinit var listener: CompleteListener

    override fun getLayoutId() = R.layout.fragment_question_input

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // This throws ClassCastException if the host does not implement the callback.
        listener = context as CompleteListener

    }

    override fun bindViewModel(viewModel: QuestionInputFragmentViewModel)
    {
        binding.viewModel = viewModel
        binding.viewModel!!.listener = listener
        // This runs after listener is set, so the question is filled before the user can answer.
        binding.viewModel!!.loadQuestion()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun onForgotClicked() {
        binding.viewModel?.showHint()
    }

    fun onBackClicked() {
        binding.viewModel?.showInput()

    }
}
