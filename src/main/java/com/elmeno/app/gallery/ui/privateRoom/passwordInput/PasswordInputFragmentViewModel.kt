/*
 * Holds the typed password and the error visibility for the binding, and turns presses into host
 * callbacks that the fragment sets before use.
 */
package com.elmeno.app.gallery.ui.privateRoom.passwordInput

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableField
import android.view.View
import com.elmeno.app.gallery.ui.listeners.NameListener as CompleteListener
import com.elmeno.app.gallery.ui.listeners.ResetListener

class PasswordInputFragmentViewModel(app: Application): AndroidViewModel(app)
{

    val password = ObservableField<String>()

    val errorVisibility = ObservableField<Int>()

    lateinit var listener: CompleteListener
    lateinit var openFragmentListener: ResetListener

    init {
        // The error text starts hidden until showError runs.
        errorVisibility.set(View.GONE)
    }

    fun submitPassword()
    {
        // Exactly 4 characters goes to onTitleChanged; any other length, e.g. 3 or 5, goes to
        // onDataLoaded. The !! throws if the field is still null.
        if(password.get()!!.length == 4) listener.onTitleChanged(password.get()!!)
        else //show error
        {
            listener.onDataLoaded()
        }
    }

    fun openNextFragment()
    {
        openFragmentListener.onReset()
    }

    fun showError()
    {
        errorVisibility.set(View.VISIBLE)
    }

}
