/*
 * Creates its FolderMediaLoader lazily on the first loadMedia call, passing it a callback object
 * that copies every item into entities and forwards it to mediaProviderHandler. The first addItem
 * after a clear, and notifyLoadFinished, hide the progress view, update the empty flag and report
 * the folder count to dataChangedListener. setItems and notifyLoadFinished post their handler
 * calls to the UI thread, while addItem and clear call the handler on whatever thread the loader
 * uses.
 */
package com.elmeno.app.gallery.ui.main.folderExplorer

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import android.view.View
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.ui.listeners.TitleListener
import com.elmeno.app.gallery.util.folder.FolderMediaLoader
import com.elmeno.app.gallery.util.folder.MediaHandler
import io.reactivex.Single
import org.jetbrains.anko.runOnUiThread

/**
 * Collects folder list items from a FolderMediaLoader into entities and drives the progress and empty
 * flags. mediaProviderHandler and dataChangedListener must be assigned before loadMedia, because
 * every callback forwards to them.
 */
class FolderExplorerViewModel(application: Application) : AndroidViewModel(application) {
  /**
   * count tracks items delivered since the last clear. Resetting it in clear lets the next load's
   * first item refresh the state again.
   */
  private val mediaProviderLazy = lazy {
    FolderMediaLoader(getApplication<Application>(), object : MediaHandler {
      private var count: Int = 0
      override fun addItem(baseEntity: ListItem) {
        mediaProviderHandler.addItem(baseEntity)
        entities.add(baseEntity)
        // The first delivered item ends the loading state
        if (count == 0) {
          refreshState()
          // Only Folder entries are counted, so for entities [header, folder, folder] the title is
          // "2".
          dataChangedListener.onTitleUpdated(countFolders().toString(), countFolders())
        }
        count++
      }

      override fun isEmpty() = mediaProviderHandler.isEmpty()
      override fun setItems(list: List<ListItem>) {
        // entities grows right away, but the handler gets the list later on the UI thread.
        entities.addAll(list)
        getApplication<Application>().runOnUiThread {
          mediaProviderHandler.setItems(list)
        }
      }

      override fun notifyLoadFinished() {
        refreshState()
        getApplication<Application>().runOnUiThread {
          // Runs after refreshState, so the count reflects every item gathered up to the end of
          // loading.
          dataChangedListener.onTitleUpdated(countFolders().toString(), countFolders())
          mediaProviderHandler.notifyLoadFinished()
        }
      }

      override fun clear() {
        count = 0
        entities.clear()
        mediaProviderHandler.clear()
      }
    })
  }
  lateinit var mediaProviderHandler: MediaHandler
  lateinit var dataChangedListener: TitleListener
  val progressVisibility = ObservableField(View.VISIBLE)
  val empty = ObservableField(false)
  val entities = ObservableArrayList<ListItem>()

  init {
    (application as com.elmeno.app.gallery.Application).component.inject(this)
  }

  fun loadMedia() {
    mediaProvider.loadFolders(true)
  }

  fun countFolders() = entities.filterIsInstance<Folder>().size

  private val mediaProvider: FolderMediaLoader
    get() = mediaProviderLazy.value

  /**
   * The progress view is always hidden here. The empty flag is true only when entities has no
   * items at all, headers included.
   */
  private fun refreshState() {
    progressVisibility.set(View.GONE)
    if (entities.size == 0) {
      empty.set(true)
    } else {
      empty.set(false)
    }
  }

  /**
   * Each subscription emits the albums string resource once and then completes.
   */
  val albumsTitle: Single<String>
    get() = Single.create<String> { e -> e.onSuccess(getApplication<Application>().getString(R.string.albums)) }

}
