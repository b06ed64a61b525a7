/*
 * Empty AndroidViewModel holding the Application, bound to SettingsActivity's layout.
 */
package com.elmeno.app.gallery.ui.settings

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

class SettingsActivityViewModel(application: Application) : AndroidViewModel(application)
