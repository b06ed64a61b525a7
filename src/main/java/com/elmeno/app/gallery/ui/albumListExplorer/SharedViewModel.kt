/*
 * Holds one observable loading flag that screens sharing this view model can set and watch.
 */
package com.elmeno.app.gallery.ui.albumListExplorer

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

class SharedViewModel(app: Application) : AndroidViewModel(app) {

    val loadingState = MutableLiveData<Boolean>()
}
