/*
 * Loads trash entries from the app database into a media handler on a background pool coroutine,
 * inside runGuarded. Entries whose path is no longer an existing regular file are skipped, and the
 * rest become Media items, by default preceded by date headers. The handler is cleared, then fed
 * either item by item on the UI thread or the finished list, and notifyLoadFinished marks the end.
 */
package com.elmeno.app.gallery.util.folder

import android.content.Context
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.util.DateHeaderBuilder
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.coroutines.experimental.POOL
import org.jetbrains.anko.runOnUiThread
import java.io.File
import javax.inject.Inject

/**
 * Loader for trash files
 */

class TrashLoader(context: Context, mediaProviderHandler: MediaHandler) : BaseMediaQuery(mediaProviderHandler) {

    @Inject
    lateinit var appDatabase: AppDatabase
    @Inject
    lateinit var application: Application

    /**
     * The context must be the app's Application or the cast throws; injection fills appDatabase
     * and application before onStart uses them.
     */
    init {
        (context as Application).component.inject(this)
    }

    override fun onStart() {
        // Returns at once while a load is running; the flag is set only inside the coroutine.
        if (isLoading) {
            return
        }
        launch(POOL) {
            runGuarded("TrashProvider") {
                isLoading = true
                handler.clear()
                // An empty handler gets an empty list, then each item posted to the UI thread as
                // it is built, instead of one setItems call with the whole list.
                if (handler.isEmpty()) {
                    handler.setItems(emptyList())
                    loadMediaItems(application) { mediaItem ->
                        application.runOnUiThread {
                            handler.addItem(mediaItem)
                        }
                    }
                } else {
                    val mediaList = loadMediaItems(application)
                    handler.setItems(mediaList)
                }
                handler.notifyLoadFinished()
                isLoading = false
            }
        }
    }

    private fun loadMediaItems(
        context: Context,
        withDateHeaders: Boolean = true,
        onItem: ((mediaItem: ListItem) -> Unit)? = null
    ): MutableList<ListItem> {
        val mediaList = mutableListOf<ListItem>()
        val dateHeaderBuilder = DateHeaderBuilder(context)
        val list = appDatabase.trashDao().getAllTrash()
        list.forEach {
            val file = File(it.path)
            if (file.exists() && !file.isDirectory) {
                val media = Media(it)
                val items = if (withDateHeaders) {
                    dateHeaderBuilder.addDateHeader(media)
                } else {
                    listOf(media)
                }
                mediaList.addAll(items)
                if (onItem != null) {
                    items.forEach { onItem.invoke(it) }
                }
            }

        }

        return mediaList
    }
}
