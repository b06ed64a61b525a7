package com.elmeno.app.gallery.albums

import android.database.sqlite.SQLiteDatabase
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.albums.AlbumScreens.database
import com.elmeno.app.gallery.albums.AlbumScreens.rows
import com.elmeno.app.gallery.albums.AlbumScreens.waitUntil
import com.elmeno.app.gallery.model.Album
import com.elmeno.app.gallery.model.DbTrash
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.model.MediaItem
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * An earlier install left its database at version 5; this one opens it at version 6 (the app's
 * migrations) and still has its albums and media, dates and sizes whole. The migration keeps only
 * the media the MediaStore still has, so an album whose files are gone is left without media: the
 * Albums tab still lists it (without a cover) and everything else.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseUpgradeTest {

    @Test
    fun keepsAlbumsAndMediaOfVersion5() {
        GalleryHost.install()
        val photo = GalleryHost.jpeg("Pictures/Trip/a.jpg", 1_000_000)
        val taken = 1_600_000_000_123L
        val size = 5_000_000_000L
        SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("example-appDatabase"), null).apply {
            execSQL("CREATE TABLE Album (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, mediaCount INTEGER NOT NULL, dateModified INTEGER NOT NULL)")
            execSQL("CREATE TABLE Media (id INTEGER PRIMARY KEY AUTOINCREMENT, albumId INTEGER NOT NULL, path TEXT, dateModified INTEGER NOT NULL, mimeType TEXT, orientation INTEGER NOT NULL, size INTEGER NOT NULL, type INTEGER NOT NULL)")
            execSQL("CREATE TABLE Trash (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, name TEXT, deleteDate INTEGER NOT NULL, oldPath TEXT, duration INTEGER NOT NULL, mimeType TEXT)")
            execSQL("INSERT INTO Album VALUES (7, 'Trip', 1, $taken)")
            execSQL("INSERT INTO Media VALUES (3, 7, ?, $taken, 'image/jpeg', 90, $size, 0)", arrayOf(photo.path))
            execSQL("INSERT INTO Album VALUES (8, 'Gone', 1, $taken)")
            execSQL("INSERT INTO Media VALUES (4, 8, ?, $taken, 'image/jpeg', 0, 1, 0)", arrayOf(photo.path + ".deleted.jpg"))
            version = 5
            close()
        }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.tabLayout.getTabAt(2)!!.select()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<FolderExplorerFragment>().single().binding.mediaList
        waitUntil("the albums and folders") { tab.adapter!!.itemCount == 5 }

        assertEquals(listOf("My albums", "Gone 1 media", "Trip 1 media", "Device folders", "Trip 1 media"), rows(tab))
        val kept = database.mediaDao().getByAlbumId("7").map(::Media).single()
        assertEquals(listOf(photo.path, taken, size, 90), listOf(kept.path, kept.dateModified, kept.size, kept.orientation))
    }

    /** An insert with an id already stored: albums and media replace the row, trash keeps the first. */
    @Test
    fun insertWithAStoredIdReplacesOrIgnores() {
        database.albumDao().insertAlbum(Album(5, "Trip", 1))
        database.albumDao().insertAlbum(Album(5, "Winter", 2))
        database.mediaDao().insertMedia(MediaItem(9, 5, "/a.jpg", mimeType = "image/jpeg"))
        database.mediaDao().insertMedia(MediaItem(9, 5, "/b.jpg", mimeType = "image/jpeg"))
        database.trashDao().insertTrash(DbTrash(4, "/t/a.jpg", "a.jpg", mimeType = "image/jpeg"))
        database.trashDao().insertTrash(DbTrash(4, "/t/b.jpg", "b.jpg", mimeType = "image/jpeg"))

        assertEquals(listOf("Winter" to 2), database.albumDao().getAllAlbums().map { it.name to it.mediaCount })
        assertEquals(listOf("/b.jpg"), database.mediaDao().getByAlbumId("5").map { it.path })
        assertEquals(listOf("/t/a.jpg"), database.trashDao().getAllTrash().map { it.path })
    }
}
