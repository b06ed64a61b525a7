/*
 * Backs the reminder question screen. Data binding fills answer, selectedIndex and the enabled
 * flag. Both submit paths either pass the chosen index and answer to the complete listener or
 * report that no valid answer was given. The fragment must inject both listeners before any method
 * runs.
 */
package com.elmeno.app.gallery.ui.privateRoom.setQuestion

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableField
import com.elmeno.app.gallery.ui.listeners.NameListener as CompleteListener
import com.elmeno.app.gallery.ui.listeners.ResetListener

class QuestionFragmentViewModel(app: Application) : AndroidViewModel(app) {
    lateinit var completeListener  : CompleteListener
    lateinit var dialogListener: ResetListener
    val answer = ObservableField<String>("")
    val selectedIndex = ObservableField<Int>()
    val answerEnabled = ObservableField<Boolean>(false)
    val questionFocused = ObservableField<Boolean>(false)

    fun submitAnswer() {

        // An answer is passed on only when it is longer than three characters and answering is
        // enabled: "abcd" with answerEnabled true reports the index and text, while "abc" falls
        // through to onDataLoaded.
        if(answer.get()!!.length > 3){
            if(answerEnabled.get()!!){
                completeListener.onAlbumRenamed(selectedIndex.get()!!, answer.get()!!)
                return
            }
        }
        completeListener.onDataLoaded()
    }
    fun toggleAndSubmit(){
        // The flag is flipped first, so the check below sees the new state; toggling from true to
        // false always ends in onDataLoaded.
        answerEnabled.set(!answerEnabled.get()!!);
        if(answer.get()!!.length > 3){
            if(answerEnabled.get()!!){
                completeListener.onAlbumRenamed(selectedIndex.get()!!, answer.get()!!)
                return
            }
        }
        completeListener.onDataLoaded()

    }
    fun showExplanation(){
        dialogListener.onReset()
    }

    fun markQuestionFocused(){
        questionFocused.set(true)
    }
}
