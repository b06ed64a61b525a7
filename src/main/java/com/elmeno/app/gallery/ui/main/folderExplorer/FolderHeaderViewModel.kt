/*
 * An empty view model that FolderAdapter sets on every header row binding.
 */
package com.elmeno.app.gallery.ui.main.folderExplorer

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

class FolderHeaderViewModel(app: Application) : AndroidViewModel(app) {
}
