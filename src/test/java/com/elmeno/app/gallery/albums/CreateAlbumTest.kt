/*
 * Walks one album creation end to end, starting from MainActivity's Albums tab. A name is asked
 * for, a too-short name is refused, and a valid one starts AlbumCreateActivity. Photos are chosen
 * there and saved, and the new album then shows on the tab and blocks its name from reuse. askName
 * drives the name dialog and tap drives the chooser's thumbnails; both act on views only after the
 * main looper or a layout pass has run.
 */
package com.elmeno.app.gallery.albums

import android.content.DialogInterface
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Looper
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.albums.AlbumScreens.database
import com.elmeno.app.gallery.albums.AlbumScreens.rows
import com.elmeno.app.gallery.albums.AlbumScreens.shown
import com.elmeno.app.gallery.albums.AlbumScreens.viewWithText
import com.elmeno.app.gallery.albums.AlbumScreens.viewsOf
import com.elmeno.app.gallery.albums.AlbumScreens.waitUntil
import com.elmeno.app.gallery.binding.MediaItemBinding
import com.elmeno.app.gallery.ui.albumCreate.AlbumCreateActivity
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerFragment
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Creating an album: the Albums tab's button asks for a name (with its n/25 counter), Continue
 * checks it and opens the album screen's chooser, whose right button saves the chosen photos.
 */
@RunWith(RobolectricTestRunner::class)
class CreateAlbumTest {

    /** Taps the tab's button and enters [name]; returns the counter's text. */
    private fun askName(main: MainActivity, name: String): String {
        // single() fails unless exactly one FloatingActionButton is in the window.
        viewsOf<FloatingActionButton>(main.binding.root).single().performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.albumName)!!.setText(name)
        // Read after setText, so it counts the entered name: "ab" gives 2/25.
        val counter = dialog.findViewById<TextView>(R.id.textCount)!!.text.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the click posted, so the caller's checks of the toast and the started activity
        // see its outcome.
        shadowOf(Looper.getMainLooper()).idle()
        return counter
    }

    private fun tap(list: RecyclerView, file: File) {
        // Lays the list out so its rows exist; a plain click adds the photo to the chooser's
        // choice.
        rows(list)
        (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as? MediaItemBinding }
            .first { it.viewModel!!.media.get()!!.path == file.path }
            .apply { executePendingBindings() }.thumbnail.performClick()
    }

    @Test
    fun createsAlbumFromChosenPhotos() {
        GalleryHost.install()
        val a = GalleryHost.jpeg("Pictures/Trip/a.jpg", 1_000_000)
        val b = GalleryHost.jpeg("Pictures/Trip/b.jpg", 2_000_000)
        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainController.get()
        main.binding.tabLayout.getTabAt(2)!!.select()

        // Too short: the counter, the minimum-length toast and no started activity are all
        // checked.
        assertEquals("2/25", askName(main, "ab"))
        assertEquals("Enter at least 3 characters", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)

        assertEquals("4/25", askName(main, "Trip"))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AlbumCreateActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("type", 0))

        // Started from that very intent, so the chooser gets the type the dialog set.
        val chooser = Robolectric.buildActivity(AlbumCreateActivity::class.java, intent).setup().get()
        assertEquals(2, chooser.binding.tabLayout.tabCount)
        val photos = chooser.supportFragmentManager.fragments.filterIsInstance<MediaExplorerFragment>().first().binding.mediaList
        waitUntil("the photos") { photos.adapter!!.itemCount == 3 }
        tap(photos, a)
        assertTrue(shown(chooser.binding.root).contains("1 items to add"))
        // Cancel empties the choice, so the next taps start again from none.
        viewWithText(chooser.binding.root, "Cancel").performClick()
        assertTrue(shown(chooser.binding.root).contains("No items added yet"))
        // The photos are unchecked in the background behind a modal progress dialog
        waitUntil("the unselecting") { !ShadowDialog.getLatestDialog().isShowing }

        tap(photos, a)
        tap(photos, b)
        assertTrue(shown(chooser.binding.root).contains("2 items to add"))
        // The album is read from the database only once the chooser finishes.
        viewWithText(chooser.binding.root, "OK").performClick()
        waitUntil("the save") { chooser.isFinishing }

        val album = database.albumDao().getAlbumsByName("Trip").single()
        assertEquals(2, album.mediaCount)
        assertEquals(setOf(a.path, b.path), database.mediaDao().getByAlbumId(album.id.toString()).map { it.path }.toSet())

        // Taking MainActivity through pause, stop, restart, start and resume lets the Albums tab
        // reload; the new album then heads My albums with 2 media.
        mainController.pause().stop().restart().start().resume()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<FolderExplorerFragment>().single().binding.mediaList
        waitUntil("the new album") { rows(tab).take(2) == listOf("My albums", "Trip 2 media") }

        // The same name is now refused as used by the saved album.
        askName(main, "Trip")
        assertEquals("This name is used by another album", ShadowToast.getTextOfLatestToast())
    }
}
