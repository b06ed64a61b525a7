/*
 * An empty Android view model that backs the info screen's binding.
 */
package com.elmeno.app.gallery.ui.privateRoom.info

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

class InfoFragmentViewModel(app: Application): AndroidViewModel(app)
{}
