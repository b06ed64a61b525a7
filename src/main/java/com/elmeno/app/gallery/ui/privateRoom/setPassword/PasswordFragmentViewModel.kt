/*
 * Holds the private-room password entry and reports a four-character value to the listener, or
 * signals otherwise; the hosting fragment must set listener before submitPassword runs.
 */
package com.elmeno.app.gallery.ui.privateRoom.setPassword

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableField
import com.elmeno.app.gallery.ui.listeners.NameListener as CompleteListener

class PasswordFragmentViewModel(app: Application) : AndroidViewModel(app) {
    lateinit var listener  : CompleteListener
    val password = ObservableField<String>()

    fun submitPassword() {
        // Exactly four characters are accepted: "1234" goes to onTitleChanged, while "123" or
        // "12345" ends in onDataLoaded.
        if(password.get()!!.length == 4){
            listener.onTitleChanged(password.get()!!)
        }
        else{
            listener.onDataLoaded()
        }
    }
}
