/*
 * Covers moving photos into the private room from the Photos tab's selection menu before any
 * password exists. setUp writes three photos and waits for MainActivity to list them.
 * moveToPrivateRoom selects the given files and asserts that the menu starts PrivateRoomActivity
 * for request 1996. The tests then run that activity themselves, hand its result back to
 * MainActivity, and check that only a confirmed set-up moves files into .gmPrivate under encrypted
 * names and clears their album entries.
 */
package com.elmeno.app.gallery.privateRoom

import android.app.Activity
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.MediaItemBinding
import com.elmeno.app.gallery.model.Album
import com.elmeno.app.gallery.model.MediaItem
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.idle
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.setUpPassword
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.waitUntil
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivity
import com.elmeno.app.gallery.util.PasswordStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The selection menu's "private room" on the Photos tab, before any password: the private room's
 * set-up comes first (request 1996), then the confirm moves the photos (operation 3).
 */
@RunWith(RobolectricTestRunner::class)
class MoveToPrivateRoomTest {

    private lateinit var photos: List<File>
    private lateinit var main: MainActivity
    private val room get() = File(GalleryHost.storage, ".gmPrivate")

    @Before
    fun setUp() {
        GalleryHost.install()
        // Stamps of 1,000,000, 2,000,000 and 3,000,000 ms make p3 the newest and leave p1 and p2
        // older.
        photos = (1..3).map { GalleryHost.jpeg("DCIM/Camera/p$it.jpg", 1_000_000L * it) }
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Four seconds on the main looper let the start-up work run before the test polls for the
        // list.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)
        waitUntil("the photos") { listed().size == 3 }
    }

    /**
     * The Photos tab is the explorer whose type argument is 0; an explorer without the argument
     * also reads as 0.
     */
    private fun photosTab() = main.supportFragmentManager.fragments.filterIsInstance<MediaExplorerFragment>()
            .first { it.arguments!!.getInt("type", 0) == 0 }

    private fun listed() = photosTab().viewModel.getMediaItems().map { it.path }

    /** A long press on the first photo, a tap on the second, then the menu's private room. */
    private fun moveToPrivateRoom(vararg files: File): android.content.Intent {
        val list = photosTab().view!!.findViewById<RecyclerView>(R.id.mediaList)!!
        files.forEach { file ->
            val item = (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as? MediaItemBinding }
                    .first { it.viewModel!!.media.get()!!.path == file.path }
            // The first file's long press turns on selection mode, and each later file is added
            // with a plain tap.
            if (main.selectedMode.get()!!) item.thumbnail.performClick() else item.thumbnail.performLongClick()
            idle()
        }
        shadowOf(main).clickMenuItem(R.id.privateRoom); idle()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(1996, started.requestCode)
        assertEquals(PrivateRoomActivity::class.java.name, started.intent.component!!.className)
        return started.intent
    }

    @Test
    fun setUpThenConfirmMovesPhotosIn() {
        val database = main.operationUtil.database
        // A "Trip" album holding photos[0] lets the test check that the move clears the photo's
        // album row and removes the album once it is empty.
        database.albumDao().insertAlbum(Album(null, "Trip", 1, 0))
        val tripId = database.albumDao().getAlbumIdByName("Trip")
        database.mediaDao().insertMedia(MediaItem(albumId = tripId, path = photos[0].path, mimeType = "image/jpeg"))

        val intent = moveToPrivateRoom(photos[0], photos[1])
        val controller = Robolectric.buildActivity(PrivateRoomActivity::class.java, intent).setup()
        controller.get().setUpPassword("1234", 2, "blue")
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        // Drains every activity the set-up started; generateSequence stops at the first null.
        val started = shadowOf(RuntimeEnvironment.getApplication()).let { app -> generateSequence { app.nextStartedActivity }.toList() }
        assertTrue("no private album opened", started.none { it.component!!.className == AlbumListExplorerActivity::class.java.name })

        // Returning RESULT_OK under the original intent makes MainActivity show the confirm
        // dialog, and its positive button starts the move.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null); idle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // The move runs off the main thread, so the test polls until only p3 is left.
        waitUntil("the move") { listed() == listOf(photos[2].path) }

        assertTrue(photos.take(2).none { it.exists() })
        val store = PasswordStore(main)
        assertEquals(photos.take(2).map { it.path }.toSet(),
                room.listFiles()!!.filter { it.name != ".passwordv2" }.map { assertTrue(it.name.startsWith(".")); store.decryptPath(it.name.removePrefix(".")) }.toSet())
        assertTrue(database.mediaDao().getMediaByPathPrefix(photos[0].path).isEmpty())
        assertTrue(database.albumDao().getAlbumsByName("Trip").isEmpty())
    }

    @Test
    fun abandonedSetUpMovesNothing() {
        val intent = moveToPrivateRoom(photos[0])
        val controller = Robolectric.buildActivity(PrivateRoomActivity::class.java, intent).setup()
        // Back on the set-up screen finishes it with RESULT_CANCELED.
        controller.get().onBackPressed(); idle()
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).resultCode)

        val before = ShadowDialog.getLatestDialog()
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null); idle()
        // The latest dialog is still the same object, so no confirm was opened and all three
        // photos stay.
        assertTrue("no confirm", ShadowDialog.getLatestDialog() === before)
        assertTrue(photos[0].exists())
        assertEquals(3, listed().size)
    }
}
