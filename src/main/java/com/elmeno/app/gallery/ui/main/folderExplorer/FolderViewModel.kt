/*
 * Holds the observable fields a folder row's layout binds to, all derived from one Folder.
 * setFolder must run before any other method, because mFolder is lateinit. It stores the folder
 * and refreshViews fills the icon, background, name and info fields. title is driven separately by
 * updateTitle and clearTitle, which FolderAdapter calls when the row attaches and detaches.
 * openAlbums starts the album list screen for this folder.
 */
package com.elmeno.app.gallery.ui.main.folderExplorer

import android.arch.lifecycle.AndroidViewModel
import android.content.Intent
import android.databinding.ObservableField
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.webkit.MimeTypeMap
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import org.apache.commons.io.FilenameUtils

class FolderViewModel(app: Application) : AndroidViewModel(app) {

  val title = ObservableField("")
  private val subtitle = ObservableField<String>()
  val name = ObservableField<String>()
  val info = ObservableField<String>()
  val icon = ObservableField<Drawable>()
  val iconBackground = ObservableField<Drawable>()
  val spanCount = ObservableField(2)

  private lateinit var mFolder: Folder

  fun setFolder(folder: Folder) {
    this.mFolder = folder
    refreshViews()
  }

  /**
   * Custom albums get the shared-folder icon and background; other folders get the collection
   * icon. For example, mediaCount 12 gives info "12 " followed by the media string.
   */
  private fun refreshViews() {
    if (mFolder.isCustomAlbum) {
      icon.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_folder_shared_blue_24dp))
      iconBackground.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.circular_album_icon_backround))
    } else {
      icon.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_collections_24dp))
      iconBackground.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.circular_folder_icon_background))
    }
    name.set(mFolder.name)
    info.set(mFolder.mediaCount.toString() + " " + getApplication<Application>().getString(R.string.media))

  }

  /**
   * Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added. The folder
   * travels as a Parcelable extra, alongside type 2.
   */
  fun openAlbums() {
    val intent = Intent(getApplication<Application>(), AlbumListExplorerActivity::class.java)
    intent.putExtra("type", 2)
    intent.putExtra("folder", mFolder as Parcelable)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    getApplication<Application>().startActivity(intent)
  }


  /**
   * Called by FolderAdapter when the row is attached. The title shows the folder's imagePath.
   */
  fun updateTitle() {
    if (mFolder.path != null) {
      val extension = FilenameUtils.getExtension(mFolder.imagePath)
      extension?.let {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
      }
      title.set(mFolder.imagePath)
    } else {
      title.set(mFolder.imagePath)
    }
  }

  fun clearTitle() {
    title.set("")
  }

}
