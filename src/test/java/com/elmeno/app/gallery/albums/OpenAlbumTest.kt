/*
 * Drives the Albums tab of the main screen under Robolectric and checks that tapping a cell opens
 * the album screen with the right media and title. The test seeds two camera photos and a custom
 * album holding only one of them, builds MainActivity, selects tab 2 and waits for four cells. The
 * private open helper turns a tap into the recorded intent and checks that it targets
 * AlbumListExplorerActivity with type 2. It then builds that activity from the intent and polls
 * its media explorer until the listed paths equal the expected files in order.
 */
package com.elmeno.app.gallery.albums

import android.content.Intent
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.albums.AlbumScreens.database
import com.elmeno.app.gallery.albums.AlbumScreens.row
import com.elmeno.app.gallery.albums.AlbumScreens.viewsOf
import com.elmeno.app.gallery.albums.AlbumScreens.waitUntil
import com.elmeno.app.gallery.model.Album
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.model.MediaItem
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerFragment
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import com.facebook.drawee.view.SimpleDraweeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Tapping a cell of the Albums tab opens the album screen (type 2) with that album's or device
 * folder's media, under its name.
 */
@RunWith(RobolectricTestRunner::class)
class OpenAlbumTest {

    /** Taps the cell named [name] and starts the screen it asks for, once it lists [media]. */
    private fun open(tab: FolderExplorerFragment, name: String, media: List<File>): AlbumListExplorerActivity {
        // Each named cell must hold exactly one SimpleDraweeView; single() fails the test if the
        // row has none or several.
        viewsOf<SimpleDraweeView>(row(tab.binding.mediaList, name)).single().performClick()
        // The tap does not launch the screen under Robolectric: the shadow application only
        // records the intent, which is read back here and handed to buildActivity below.
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AlbumListExplorerActivity::class.java.name, intent.component!!.className)
        // A default of 0 means a missing extra fails this check instead of passing.
        assertEquals(2, intent.getIntExtra("type", 0))
        val screen = Robolectric.buildActivity(AlbumListExplorerActivity::class.java, intent).setup().get()
        val explorer = screen.supportFragmentManager.fragments.filterIsInstance<MediaExplorerFragment>().single()
        // Paths are compared as strings and in order, so callers must pass the files in the order
        // the explorer lists them; the Camera call passes b before a.
        waitUntil("the media of $name") { explorer.viewModel.getMediaItems().map(Media::path) == media.map(File::getPath) }
        // Flushes pending data-binding work so titleText already holds the bound name when the
        // caller reads it.
        screen.binding.executePendingBindings()
        return screen
    }

    @Test
    fun opensAlbumAndDeviceFolder() {
        GalleryHost.install()
        val a = GalleryHost.jpeg("DCIM/Camera/a.jpg", 1_000_000)
        val b = GalleryHost.jpeg("DCIM/Camera/b.jpg", 2_000_000)
        // The album is inserted with a null id, so its generated id is read back by name and used
        // as the album key of a's MediaItem; b stays only in the Camera folder.
        database.albumDao().insertAlbum(Album(null, "Holiday", 1, 0))
        val id = database.albumDao().getAlbumIdByName("Holiday")
        database.mediaDao().insertMedia(MediaItem(null, id, a.path, a.lastModified(), "image/jpeg", 0, a.length(), 0, 0))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.tabLayout.getTabAt(2)!!.select()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<FolderExplorerFragment>().single()
        // Four cells must be bound before tapping, because row() searches the list's current
        // children.
        waitUntil("the folders") { tab.binding.mediaList.adapter!!.itemCount == 4 }

        val album = open(tab, "Holiday", listOf(a))
        assertEquals("Holiday", album.binding.titleText.text.toString())

        // The device folder lists both camera photos, while the Holiday album lists only a.
        val folder = open(tab, "Camera", listOf(b, a))
        assertEquals("Camera", folder.binding.titleText.text.toString())
    }
}
