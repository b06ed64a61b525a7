/*
 * Prepares, before each test, two JPEGs in Pictures/Trip and a Room album "Trip" holding both. It
 * then opens AlbumListExplorerActivity on that album and waits for its list. Tests act through the
 * options menu, the name dialog, long clicks on thumbnails and the toolbar's select label. They
 * then check the database, the list rows, the title and the shown texts. The app writes and loads
 * off the main thread, so each check after an action goes through waitUntil, which runs the main
 * looper until the condition holds.
 */
package com.elmeno.app.gallery.albums

import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.albums.AlbumScreens.database
import com.elmeno.app.gallery.albums.AlbumScreens.rows
import com.elmeno.app.gallery.albums.AlbumScreens.shown
import com.elmeno.app.gallery.albums.AlbumScreens.viewWithText
import com.elmeno.app.gallery.albums.AlbumScreens.waitUntil
import com.elmeno.app.gallery.binding.MediaItemBinding
import com.elmeno.app.gallery.model.Album
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.MediaItem
import com.elmeno.app.gallery.ui.albumCreate.AlbumCreateActivity
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The album screen (type 2) of the user's album "Trip" with two photos, and its menu.
 */
@RunWith(RobolectricTestRunner::class)
class AlbumScreenTest {

    private lateinit var older: File
    private lateinit var newer: File
    private lateinit var activity: AlbumListExplorerActivity
    private lateinit var list: RecyclerView

    @Before
    fun openTrip() {
        GalleryHost.install()
        older = GalleryHost.jpeg("Pictures/Trip/a.jpg", 1_000_000)
        newer = GalleryHost.jpeg("Pictures/Trip/b.jpg", 2_000_000)
        // The third argument is the media count. Its value of 2 matches the two media rows
        // inserted next, and renameRefusesAUsedOrShortName expects it unchanged. Each media row
        // copies its file's date and length.
        database.albumDao().insertAlbum(Album(null, "Trip", 2, 0))
        val id = database.albumDao().getAlbumIdByName("Trip")
        listOf(older, newer).forEach {
            database.mediaDao().insertMedia(MediaItem(null, id, it.path, it.lastModified(), "image/jpeg", 0, it.length(), 0, 0))
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), AlbumListExplorerActivity::class.java)
            .putExtra("type", 2).putExtra("folder", Folder("Trip", null, 2, newer.path, true))
        activity = Robolectric.buildActivity(AlbumListExplorerActivity::class.java, intent).setup().get()
        val explorer = activity.supportFragmentManager.fragments.filterIsInstance<MediaExplorerFragment>().single()
        list = explorer.binding.mediaList
        // 3 is the two photo rows plus one more row the adapter counts, so every test starts from
        // this loaded list.
        waitUntil("the album's photos") { list.adapter!!.itemCount == 3 }
    }

    /**
     * getByAlbumId takes the id as a String, hence toString().
     */
    private fun albumMedia(name: String) =
        database.mediaDao().getByAlbumId(database.albumDao().getAlbumIdByName(name).toString()).map { it.path }

    private fun title(): String {
        // Data binding applies changes on its next frame, so flushing first keeps a rename from
        // reading the old title.
        activity.binding.executePendingBindings()
        return activity.binding.titleText.text.toString()
    }

    private fun longClick(file: File) {
        // Lays the list out so its rows exist; first() throws if no laid-out row shows the file.
        rows(list)
        (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as? MediaItemBinding }
            .first { it.viewModel!!.media.get()!!.path == file.path }
            .apply { executePendingBindings() }.thumbnail.performLongClick()
    }

    private fun nameDialog(name: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.albumName)!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun renamesRemovesAPhotoAndDeletesTheAlbum() {
        assertEquals("Trip", title())

        shadowOf(activity).clickMenuItem(R.id.editAlbum)
        nameDialog("Holiday")
        // The rename is written off the main thread, so the database is polled before the title is
        // checked.
        waitUntil("the new name") { database.albumDao().getAlbumsByName("Holiday").size == 1 }
        assertEquals("Holiday", title())

        // Selecting only the older photo makes deleteFromThisAlbum act on it alone: the count then
        // drops from 2 to 1 and the list from 3 rows to 2.
        longClick(older)
        shadowOf(activity).clickMenuItem(R.id.deleteFromThisAlbum)
        waitUntil("the removal") { shown(activity.binding.root).contains("Deleted from this album") }
        waitUntil("the new count") { database.albumDao().getAlbumsByName("Holiday")[0].mediaCount == 1 }
        assertEquals(listOf(newer.path), albumMedia("Holiday"))
        waitUntil("the list without it") { list.adapter!!.itemCount == 2 }

        // Read before deleting, since the album can no longer be found by name afterwards.
        val id = database.albumDao().getAlbumIdByName("Holiday")
        shadowOf(activity).clickMenuItem(R.id.deleteAlbum)
        waitUntil("the album's rows gone") { database.albumDao().getAllAlbums().isEmpty() && database.mediaDao().getByAlbumId(id.toString()).isEmpty() }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun renameRefusesAUsedOrShortName() {
        database.albumDao().insertAlbum(Album(null, "Winter", 2, 0))
        // Winter is now taken and "ab" has fewer than three characters. After each refusal both
        // albums keep their names and counts, and the title stays Trip.
        for ((name, message) in listOf("Winter" to R.string.name_used_by_another_album, "ab" to R.string.min_tree_character)) {
            shadowOf(activity).clickMenuItem(R.id.editAlbum)
            nameDialog(name)
            waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == activity.getString(message) }
            assertEquals(listOf("Trip" to 2, "Winter" to 2), database.albumDao().getAllAlbums().map { it.name to it.mediaCount }.sortedBy { it.first })
            assertEquals("Trip", title())
        }
    }

    @Test
    fun addNewOpensAlbumCreateForThisAlbum() {
        shadowOf(activity).clickMenuItem(R.id.addNew)

        // The intent passed to startActivity; the name Trip and type 2 tie the new photos to this
        // album.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AlbumCreateActivity::class.java.name, started.component!!.className)
        assertEquals("Trip", started.getStringExtra("name"))
        assertEquals(2, started.getIntExtra("type", 0))
    }

    @Test
    fun selectAllLabelTogglesAndGridCycles() {
        val grid = list.layoutManager as GridLayoutManager
        val span = grid.spanCount
        shadowOf(activity).clickMenuItem(R.id.grid)
        // The span rises by one and wraps from 4 to 2: 3 gives 4, and 4 gives 2.
        assertEquals(if (span == 4) 2 else span + 1, grid.spanCount)

        // A long click starts selection mode with only that photo chosen.
        longClick(newer)
        assertEquals(listOf(newer.path), activity.selectedMediaList.map { it.path })
        viewWithText(activity.binding.toolbar, "Select all").performClick()
        waitUntil("both photos selected") { activity.selectedMediaList.size == 2 }
        assertTrue(shown(activity.binding.root).contains("Unselect all"))

        viewWithText(activity.binding.toolbar, "Unselect all").performClick()
        // Unselecting all also leaves selection mode, which brings back the Select all label.
        waitUntil("nothing selected") { activity.selectedMediaList.isEmpty() && activity.selectedMode.get() == false }
        assertTrue(shown(activity.binding.root).contains("Select all"))
    }

    @Test
    fun trashingAPhotoLowersTheAlbumCount() {
        longClick(older)
        shadowOf(activity).clickMenuItem(R.id.delete)
        // Unlike removal from the album, trashing asks for confirmation in a MaterialDialog; its
        // positive button then takes the photo out of the album as well.
        waitUntil("the confirmation") { ShadowDialog.getLatestDialog() is MaterialDialog }
        val confirm = ShadowDialog.getLatestDialog() as MaterialDialog
        confirm.getActionButton(DialogAction.POSITIVE).performClick()

        waitUntil("the photo gone from the album") { albumMedia("Trip") == listOf(newer.path) }
        assertEquals(1, database.albumDao().getAlbumsByName("Trip")[0].mediaCount)
    }
}
