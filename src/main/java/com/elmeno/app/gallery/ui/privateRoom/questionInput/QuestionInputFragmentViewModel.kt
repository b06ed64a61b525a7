/*
 * Backs the recovery-question screen. It reads the stored question index and maps it into the
 * quest_array string resource, checks answers by length, and can swap the input for a hint that
 * shows the stored password. Every read uses the current or the legacy PasswordStore methods,
 * depending on hasPasswordFile. The fragment must set listener before submitAnswer runs.
 */
package com.elmeno.app.gallery.ui.privateRoom.questionInput

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.SharedPreferences
import android.databinding.ObservableField
import android.view.View
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.ui.listeners.NameListener as CompleteListener
import com.elmeno.app.gallery.util.PasswordStore
import javax.inject.Inject

class QuestionInputFragmentViewModel(app: Application): AndroidViewModel(app)
{

    val answer = ObservableField<String>()

    val question = ObservableField<String>()

    val hint = ObservableField<String>()

    val inputVisibility = ObservableField<Int>()
    val hintVisibility = ObservableField<Int>()

    lateinit var listener: CompleteListener

    @Inject
    lateinit var prefs : SharedPreferences

    init {
        (app as com.elmeno.app.gallery.Application).component.inject(this)
        // Both panels start hidden, and loadQuestion leaves them hidden; only showHint or
        // showInput makes one visible.
        inputVisibility.set(View.GONE)
        hintVisibility.set(View.GONE)
    }

    fun loadQuestion() {
        val questions = getApplication<com.elmeno.app.gallery.Application>().resources?.getStringArray(R.array.quest_array)
        if (PasswordStore(getApplication()).hasPasswordFile()) {

            // The stored question is an index kept as a string: e.g. "2" picks the third array
            // entry, a non-numeric value leaves the question null, and an index past the array end
            // throws.
            question.set(getApplication<com.elmeno.app.gallery.Application>().applicationContext?.let { PasswordStore(it).getRecoveryQuestion(it) }?.toIntOrNull()?.let { questions?.get(it) })
        } else {
            question.set(getApplication<com.elmeno.app.gallery.Application>().applicationContext?.let { PasswordStore(it).getLegacyRecoveryQuestion(it) }?.toIntOrNull()?.let { questions?.get(it) })
        }


    }

    fun submitAnswer()
    {
        // Answers of 4 or more characters go to onAlbumRenamed with -1 as the first argument;
        // shorter ones, e.g. "abc", go to onDataLoaded. The !! throws if the field is null.
        if(answer.get()!!.length>3) listener.onAlbumRenamed(-1, answer.get()!!)
        else //show error
        {
            listener.onDataLoaded()
        }
    }

    fun showHint()
    {
        if (PasswordStore(getApplication()).hasPasswordFile()) {
            hint.set(getApplication<com.elmeno.app.gallery.Application>().applicationContext?.let { PasswordStore(it).getPassword(it) })
        } else{
            hint.set(getApplication<com.elmeno.app.gallery.Application>().applicationContext?.let { PasswordStore(it).getLegacyPassword(it) })
        }

        inputVisibility.set(View.GONE)
        hintVisibility.set(View.VISIBLE)
    }

    fun showInput()
    {
        inputVisibility.set(View.VISIBLE)
        // This clears the shown password out of the bound hint field once the hint is hidden.
        hint.set("")
        hintVisibility.set(View.GONE)
    }


}
