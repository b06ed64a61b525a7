/*
 * Robolectric tests that start PhotoViewerActivity with the intents other apps send, and check the
 * PhotoViewer dialog it opens. They check the page count, the current page, the path held by the
 * current page's view model, the menu items, and the error toast and finish when nothing can be
 * shown. setUp writes two photos and a video into one folder, each dated a minute apart, and so
 * fixes the order a folder-wide view can list them in. start() builds the activity, and viewer()
 * then polls until the dialog fragment exists. Two nested providers serve content URIs that carry
 * only a name or only a size, without any file path.
 */
package com.elmeno.app.gallery.photoViewer

import android.arch.lifecycle.ViewModelProviders
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.ui.photoDetail.PhotoViewerActivity
import com.elmeno.app.gallery.ui.photoDetail.viewPagerFragment.PhotoViewPagerAdapterViewModel
import com.elmeno.app.gallery.ui.photoDetail.viewPagerFragment.ViewPagerFragment
import com.elmeno.app.gallery.util.photoViewer.PhotoViewer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * PhotoViewerActivity as other apps start it: VIEW and the camera's REVIEW on a file of the
 * device's storage, and VIEW on another app's content that has no file path.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoViewerActivityTest {

    /**
     * a.jpg is the newest, b.jpg is one minute older and c.mp4 is two minutes older. This is why
     * the REVIEW test expects b at index 1 of 3.
     */
    private val now = System.currentTimeMillis()
    private lateinit var photoA: File
    private lateinit var photoB: File

    @Before
    fun setUp() {
        GalleryHost.install()
        photoA = GalleryHost.jpeg("DCIM/Camera/a.jpg", now)
        photoB = GalleryHost.jpeg("DCIM/Camera/b.jpg", now - 60_000)
        GalleryHost.mp4("DCIM/Camera/c.mp4", now - 120_000)
    }

    @Test
    fun viewIntentOpensTheFileAndClosingTheViewerFinishes() {
        // A plain file URI to b.jpg.
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.fromFile(photoB)))
        val viewer = viewer(activity)

        // VIEW shows only the file given, unlike REVIEW.
        assertEquals(1, pager(viewer).adapter!!.count)
        assertEquals(photoB.path, shownPath(viewer))
        assertFalse(activity.isFinishing)

        // Back on the dialog closes the viewer, and closing the viewer finishes the activity.
        viewer.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        settle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun viewIntentOpensAPhotoWithASpaceInItsName() {
        // Uri.fromFile percent-encodes the space, so the shown path must be the decoded file path.
        val photo = GalleryHost.jpeg("DCIM/Camera/my photo.jpg")
        val viewer = viewer(start(Intent(Intent.ACTION_VIEW, Uri.fromFile(photo))))

        assertEquals(photo.path, shownPath(viewer))
    }

    @Test
    fun viewIntentOpensAVideoWhoseMediaStoreRowHasNoDuration() {
        val video = File(GalleryHost.storage, "DCIM/Camera/c.mp4")
        // A MediaStore video row for c.mp4 whose duration column is null. Opening the file must
        // still work with that row present.
        RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply { put("_data", video.path); putNull("duration") })
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.fromFile(video)))

        assertEquals(1, pager(viewer(activity)).adapter!!.count)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun viewIntentForAMissingFileShowsTheErrorAndFinishes() {
        // The missing file is handled through start(), not viewer(), because viewer() would throw
        // once no dialog appears.
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.fromFile(File(photoB.parentFile, "gone.jpg"))))

        assertEquals(activity.getString(R.string.open_outsource_error), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertNull(activity.supportFragmentManager.findFragmentByTag("PhotoViewer"))
    }

    @Test
    fun reviewIntentOpensTheWholeFolderOnTheFile() {
        // REVIEW opens every media file of the folder, both photos and the video, with the pager
        // on the file given.
        val activity = start(Intent("com.android.camera.action.REVIEW", Uri.fromFile(photoB)))
        val viewer = viewer(activity)

        assertEquals(3, pager(viewer).adapter!!.count)
        assertEquals(1, pager(viewer).currentItem)
        assertEquals(photoB.path, shownPath(viewer))
    }

    @Test
    fun contentWithoutAPathIsCopiedToTheCacheAndShown() {
        // The provider answers the name query, and the stream supplier below answers opening the
        // URI.
        Robolectric.setupContentProvider(OtherAppFiles::class.java, OtherAppFiles.AUTHORITY)
        val shared = Uri.parse("content://${OtherAppFiles.AUTHORITY}/shared/42")
        // The other app's bytes, read afresh on each open.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(shared) { photoA.inputStream() }
        val activity = start(Intent(Intent.ACTION_VIEW, shared))
        val viewer = viewer(activity)

        // The cache copy is named after the DISPLAY_NAME "holiday.jpg" that the provider returns.
        val copy = File(activity.cacheDir, "holiday.jpg")
        assertEquals(copy.path, shownPath(viewer))
        assertTrue(copy.readBytes().contentEquals(photoA.readBytes()))
        // Another app's document: the viewer offers what works on a copy.
        val menu = viewer.dialog!!.findViewById<android.support.v7.widget.Toolbar>(R.id.toolbar)!!.menu
        // Adding to an album and the private room are hidden for such a copy, while image info
        // stays available.
        assertFalse(menu.findItem(R.id.addToAlbum).isVisible || menu.findItem(R.id.privateRoom).isVisible)
        assertTrue(menu.findItem(R.id.imageInfo).isVisible)
    }

    @Test
    fun contentWhoseProviderGivesNoNameIsShownUnderAMadeUpName() {
        Robolectric.setupContentProvider(NamelessFiles::class.java, NamelessFiles.AUTHORITY)
        val shared = Uri.parse("content://${NamelessFiles.AUTHORITY}/shared/7")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(shared) { photoA.inputStream() }
        val activity = start(Intent(Intent.ACTION_VIEW).setDataAndType(shared, "image/*"))
        val viewer = viewer(activity)

        val copy = File(shownPath(viewer)!!)
        assertEquals(activity.cacheDir, copy.parentFile)
        // Only the cache folder, the ".jpg" suffix and the bytes are checked, not the rest of the
        // name.
        assertTrue(copy.name, copy.name.endsWith(".jpg"))
        assertTrue(copy.readBytes().contentEquals(photoA.readBytes()))
    }

    /** Another app's provider: it names the content it shares, and gives no path a gallery could read. */
    open class OtherAppFiles : ContentProvider() {
        companion object {
            const val AUTHORITY = "com.example.files"
        }

        override fun onCreate() = true
        /**
         * Returns the same single-row cursor for every URI and projection.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
                MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf<Any>("holiday.jpg")) }
        override fun getType(uri: Uri) = "image/jpeg"
        /**
         * Writes are refused: insert returns null, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    /** A provider that shares content without naming it: its rows have only a size. */
    class NamelessFiles : OtherAppFiles() {
        companion object {
            const val AUTHORITY = "com.example.nameless"
        }

        /**
         * The only column is SIZE, so a lookup of DISPLAY_NAME finds nothing.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
                MatrixCursor(arrayOf(OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>(1234L)) }
    }

    // --- the host's side ---

    private fun start(intent: Intent): PhotoViewerActivity {
        val activity = Robolectric.buildActivity(PhotoViewerActivity::class.java, intent).setup().get()
        // Lets the activity's first posted work run before the test looks at it.
        settle()
        return activity
    }

    /** The viewer, once the activity's background load has handed it the list. */
    private fun viewer(activity: PhotoViewerActivity): PhotoViewer {
        // At most 100 rounds, each about 600 ms of real sleep through settle(). Once the activity
        // is finishing, the remaining rounds return at once and the error below is thrown.
        repeat(100) {
            if (activity.isFinishing) return@repeat
            (activity.supportFragmentManager.findFragmentByTag("PhotoViewer") as PhotoViewer?)?.takeIf { it.dialog != null }?.let { settle(); return it }
            settle()
        }
        // The message carries the last toast and the finishing flag, which explain why no viewer
        // appeared.
        throw AssertionError("no viewer; toast=" + ShadowToast.getTextOfLatestToast() + " finishing=" + activity.isFinishing)
    }

    private fun pager(viewer: PhotoViewer) = viewer.dialog!!.findViewById<ViewPager>(R.id.photoPager)!!

    /** The file the pager's current page shows (the primary page is the one whose menu is visible). */
    private fun shownPath(viewer: PhotoViewer): String? {
        // The primary page is the one whose menu is visible. single() fails if no page or several
        // pages are primary.
        val page = viewer.childFragmentManager.fragments.filterIsInstance<ViewPagerFragment>().single { it.isMenuVisible }
        return ViewModelProviders.of(page).get(PhotoViewPagerAdapterViewModel::class.java).mediaUrl.get()
    }

    /**
     * Twenty rounds of a real 30 ms sleep, each followed by running the main-looper tasks that are
     * due.
     */
    private fun settle() = repeat(20) {
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
