/*
 * Drives the private album end to end under Robolectric. setUp saves a password record and moves
 * three JPEGs into .gmPrivate under encrypted names. unlock goes through PrivateRoomActivity and
 * builds the album activity from the intent that activity starts. The tests then read the explorer
 * fragment's view model and the cells of its RecyclerView. Cells are matched by decrypting each
 * media file's name back to the path it came from, which relies on the same PasswordStore whose
 * encryptPath named the files. Background work is awaited with waitUntil, which polls a condition,
 * rather than with a single idle.
 */
package com.elmeno.app.gallery.privateRoom

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.MediaItemBinding
import com.elmeno.app.gallery.header.HeaderModel
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.enter
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.find
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.idle
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.shown
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.waitUntil
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivity
import com.elmeno.app.gallery.util.PasswordStore
import com.elmeno.app.gallery.util.photoViewer.PhotoViewer
import com.scottyab.aescrypt.AESCrypt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/**
 * The private album (album screen type 8), opened by unlocking the private room: it lists the
 * files of .gmPrivate, opens them in the viewer's private mode, and moves them back or deletes them.
 */
@RunWith(RobolectricTestRunner::class)
class PrivateAlbumTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Recomputed on each read from GalleryHost.storage, so it follows whatever storage
     * GalleryHost.install set up.
     */
    private val room get() = File(GalleryHost.storage, ".gmPrivate")
    private lateinit var store: PasswordStore
    private lateinit var photos: List<File>

    @Before
    fun setUp() {
        GalleryHost.install()
        store = PasswordStore(app)
        // The record joins password, question index and answer with "***", the same form the
        // set-up screen writes in PrivateRoomActivityTest.
        store.savePassword("1234***2***blue")
        // As operation 3 leaves them: "." + the encrypted original path, inside .gmPrivate.
        photos = listOf("DCIM/Camera/p1.jpg", "Old/p2.jpg", "DCIM/Camera/p3.jpg").mapIndexed { i, path ->
            GalleryHost.jpeg(path, 1_000_000L * (i + 1)).apply { renameTo(File(room, "." + store.encryptPath(this.path))) }
        }
        // renameTo leaves each File object holding its former path, so photos keeps p1 to p3's
        // original locations for the later exists() checks. After the move Old is empty and can be
        // deleted, which leaves p2 no folder to return to.
        File(GalleryHost.storage, "Old").delete()
    }

    /** Unlocks the private room with [password] and opens the album it starts, listing [files]. */
    private fun unlock(password: String = "1234", files: Int = 3): AlbumListExplorerActivity {
        val privateRoom = Robolectric.buildActivity(PrivateRoomActivity::class.java).setup().get()
        idle()
        // The unlock screen shows exactly one EditText; single() throws if there are more or none.
        privateRoom.enter(find<EditText>(privateRoom.shown()!!.view!!).single(), password)
        // Unlocking only starts the album through an intent; building an activity from
        // nextStartedActivity gives the test a live album screen.
        val album = Robolectric.buildActivity(AlbumListExplorerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The files are listed by background work, so the count is polled. After a delete the
        // caller passes files = 2 and the wait ends at two.
        waitUntil("the private files") { listed(album).size == files }
        return album
    }

    private fun explorer(album: AlbumListExplorerActivity) =
            album.supportFragmentManager.findFragmentById(R.id.media_explorer_fragment) as MediaExplorerFragment

    private fun listed(album: AlbumListExplorerActivity): List<Media> = explorer(album).viewModel.getMediaItems()

    /**
     * Inverse of setUp's naming: drop the leading dot and decrypt the rest, so the name built from
     * DCIM/Camera/p1.jpg gives back that photo's original path.
     */
    private fun original(media: Media) = store.decryptPath(File(media.path).name.removePrefix("."))

    private fun cell(album: AlbumListExplorerActivity, path: String): MediaItemBinding {
        val list = explorer(album).view!!.findViewById<RecyclerView>(R.id.mediaList)!!
        // Only cells the RecyclerView has laid out are searched, and first throws if none maps
        // back to path.
        return (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as? MediaItemBinding }
                .first { original(it.viewModel!!.media.get()!!) == path }
    }

    @Test
    fun listsOpensInPrivateModeAndUndoes() {
        val album = unlock()
        assertEquals(app.getString(R.string.private_room), album.viewModel.title.get())
        // The second jpeg argument grows with the index, and the album is expected to list p3, p2,
        // p1, the reverse of setUp's order.
        assertEquals(photos.map { it.path }.reversed(), listed(album).map { original(it) })
        assertTrue(listed(album).all { it.mimeType == "image/jpeg" && it.mediaType == 0 })
        // getItems holds the HeaderModel rows between the media, while getMediaItems holds only
        // the media.
        assertTrue("date headers", explorer(album).viewModel.getItems().any { it is HeaderModel })

        cell(album, photos[0].path).thumbnail.performClick(); idle()
        val viewer = explorer(album).childFragmentManager.findFragmentByTag("PhotoViewer") as PhotoViewer
        val menu = find<Toolbar>(viewer.dialog!!.window!!.decorView).first().menu
        // The viewer's privateRoom menu item is hidden while it shows a file from the room.
        assertFalse("private mode", menu.findItem(R.id.privateRoom).isVisible)
        viewer.dismiss(); idle()

        // A long click starts selection with p1, the following plain click adds p2, and undo acts
        // on both.
        cell(album, photos[0].path).thumbnail.performLongClick(); idle()
        cell(album, photos[1].path).thumbnail.performClick(); idle()
        shadowOf(album).clickMenuItem(R.id.undo)
        waitUntil("the undo") { listed(album).size == 1 }
        assertTrue("back in its folder", photos[0].exists())
        assertTrue("its folder is gone: Pictures", File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p2.jpg").exists())
        // What remains in .gmPrivate: p3 and the .passwordv2 record.
        assertEquals(2, room.listFiles()!!.size)
    }

    @Test
    fun deletesForGoodAndChangesPassword() {
        val album = unlock()
        // Keeps the Media so its in-room path can be checked after the delete.
        val third = cell(album, photos[2].path).apply { thumbnail.performLongClick(); idle() }.viewModel!!.media.get()!!
        shadowOf(album).clickMenuItem(R.id.delete); idle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil("the delete") { listed(album).size == 2 }
        assertFalse(File(third.path).exists())
        // The file is removed outright instead of being moved to the gallery's trash folder.
        assertFalse("not to the trash", File(GalleryHost.storage, ".gmgallerylitetrash").exists())

        // Fewer than four digits change nothing; more are cut to four, as on the unlock screen
        for ((typed, saved) in listOf("56" to "1234", "567890" to "5678")) {
            shadowOf(album).clickMenuItem(R.id.changePassword); idle()
            val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
            val input = find<EditText>(dialog.window!!.decorView).single().apply { setText(typed) }
            assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD, input.inputType)
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); idle()
            // The question index and answer survive; only the leading password changes.
            assertEquals("$saved***2***blue", AESCrypt.decrypt("REPLACE_WITH_CIPHER_KEY", File(room, ".passwordv2").readText()))
        }
        // The new password opens the room, which now holds two files.
        unlock("5678", 2)
    }
}
