/*
 * Starts MainActivity on the Albums tab (index 2), with media and albums prepared in storage and
 * Room. It then checks the folder list's rows, each cell's cover path and the "No photos" view.
 * Room albums come under one header and MediaStore buckets under another, so the two headers add
 * to the row count, and an empty store gives no rows at all.
 */
package com.elmeno.app.gallery.albums

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.view.View
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.albums.AlbumScreens.database
import com.elmeno.app.gallery.albums.AlbumScreens.rows
import com.elmeno.app.gallery.albums.AlbumScreens.viewWithText
import com.elmeno.app.gallery.albums.AlbumScreens.waitUntil
import com.elmeno.app.gallery.binding.FolderItemBinding
import com.elmeno.app.gallery.model.Album
import com.elmeno.app.gallery.model.MediaItem
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The Albums tab: the user's albums from Room under "My albums", the MediaStore buckets under
 * "Device folders", each cell with its name and count; the empty view when there is nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AlbumsTabTest {

    @Before
    fun install() {
        GalleryHost.install()
    }

    /**
     * Builds a new MainActivity on each call, with tab 2 selected; single() fails unless exactly
     * one FolderExplorerFragment exists.
     */
    private fun albumsTab(): FolderExplorerFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.binding.tabLayout.getTabAt(2)!!.select()
        return activity.supportFragmentManager.fragments.filterIsInstance<FolderExplorerFragment>().single()
    }

    @Test
    fun listsAlbumsAndDeviceFolders() {
        // Trip's photo is the newest of all and also goes into the album Holiday (count 1), so
        // both Holiday and the Trip bucket show it as their cover.
        GalleryHost.jpeg("DCIM/Camera/a.jpg", 1_000_000)
        val newest = GalleryHost.jpeg("DCIM/Camera/b.jpg", 2_000_000)
        val trip = GalleryHost.jpeg("Pictures/Trip/c.jpg", 3_000_000)
        database.albumDao().insertAlbum(Album(null, "Holiday", 1, 0))
        val albumId = database.albumDao().getAlbumIdByName("Holiday")
        database.mediaDao().insertMedia(MediaItem(null, albumId, trip.path, trip.lastModified(), "image/jpeg", 0, trip.length(), 0, 0))

        val fragment = albumsTab()
        val list = fragment.binding.mediaList
        // 5 rows: two headers, one album and two buckets.
        waitUntil("the folders") { list.adapter!!.itemCount == 5 }

        assertEquals(listOf("My albums", "Holiday 1 media", "Device folders", "Trip 1 media", "Camera 2 media"), rows(list))
        // Each cell hands its cover to the image view: the album's first media, the bucket's newest
        val covers = (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as? FolderItemBinding }
            .map { it.viewModel!!.name.get() to it.viewModel!!.title.get() }
        assertEquals(listOf("Holiday" to trip.path, "Trip" to trip.path, "Camera" to newest.path), covers)
        // Flushing bindings makes the empty view's visibility current.
        fragment.binding.executePendingBindings()
        assertEquals(View.GONE, viewWithText(fragment.binding.root, "No photos").visibility)
    }

    @Test
    fun showsEmptyViewWithoutMedia() {
        val fragment = albumsTab()
        // With nothing to list, the count stays 0 from the start, so the end of loading is read
        // from the progress view instead.
        waitUntil("the load") { fragment.viewModel.progressVisibility.get() == View.GONE }

        assertEquals(0, fragment.binding.mediaList.adapter!!.itemCount)
        fragment.binding.executePendingBindings()
        assertEquals(View.VISIBLE, viewWithText(fragment.binding.root, "No photos").visibility)
    }
}
