/*
 * Drives the main screen's navigation drawer. Tab items move the ViewPager, and the other items
 * start screens whose intents Robolectric records. Each test runs on a host that holds the four
 * sample media files placed by MainScreens.media. The trash test also shows that the trash title
 * counts only files that have a trash database row, and that this count is refreshed when the
 * activity resumes.
 */
package com.elmeno.app.gallery.start

import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.DbTrash
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivity
import com.elmeno.app.gallery.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 4: the navigation drawer of the main screen. */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    @Before
    fun phone() {
        GalleryHost.install()
        MainScreens.media()
    }

    @Test
    fun drawerItemsSwitchTabsAndOpenScreens() {
        val activity = MainScreens.launch().get()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        val menu = activity.findViewById<NavigationView>(R.id.nav_view)!!.menu
        val pager = activity.findViewById<ViewPager>(R.id.pager)!!
        val started = shadowOf(RuntimeEnvironment.getApplication())

        drawer.openDrawer(GravityCompat.START, false)
        menu.performIdentifierAction(R.id.videos, 0)
        // Pager pages follow the drawer order photos, videos, albums as 0, 1 and 2.
        assertEquals(1, pager.currentItem)
        // The drawer slides on computeScroll, which the screen's frames call; the host draws none.
        MainScreens.waitUntil("the drawer to close") { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        menu.performIdentifierAction(R.id.albums, 0)
        assertEquals(2, pager.currentItem)
        menu.performIdentifierAction(R.id.photos, 0)
        assertEquals(0, pager.currentItem)

        menu.performIdentifierAction(R.id.private_room, 0)
        assertEquals(PrivateRoomActivity::class.java.name, started.nextStartedActivity.component!!.className)
        menu.performIdentifierAction(R.id.trash_activity, 0)
        val trash = started.nextStartedActivity
        assertEquals(AlbumListExplorerActivity::class.java.name, trash.component!!.className)
        // The trash list reuses the album list explorer, which is told what to show by the type
        // extra. The default of 0 means that a missing extra fails this check instead of passing
        // by accident.
        assertEquals(7, trash.getIntExtra("type", 0))
        menu.performIdentifierAction(R.id.settings, 0)
        assertEquals(SettingsActivity::class.java.name, started.nextStartedActivity.component!!.className)
    }

    @Test
    fun trashItemCountsTrashedFilesKnownToTheDatabase() {
        val trashed = GalleryHost.jpeg(".gmgallerylitetrash/old.jpg")
        // This second file in the trash folder has no database row. The title reads 0 and later 1,
        // which shows that database rows are counted, not files on disk.
        GalleryHost.jpeg(".gmgallerylitetrash/unknown.jpg")
        val controller = MainScreens.launch()
        val menu = controller.get().findViewById<NavigationView>(R.id.nav_view)!!.menu
        assertEquals("Trash (0)", menu.findItem(R.id.trash_activity).title.toString())

        controller.get().appDatabase.trashDao().insertTrash(DbTrash(path = trashed.path, name = trashed.name, deleteDate = 1))
        // Pausing and resuming makes the activity count again. The new title appears only after
        // the main looper runs, so waitUntil is used below instead of an immediate assert.
        controller.pause().resume()
        MainScreens.waitUntil("the trash count") { menu.findItem(R.id.trash_activity).title.toString() == "Trash (1)" }
    }
}
