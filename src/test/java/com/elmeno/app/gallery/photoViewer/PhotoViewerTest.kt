/*
 * Drives the photo viewer end to end under Robolectric. setUp writes four media files into one
 * folder, each a minute older than the last. openFolder starts the folder screen on them, and
 * tapCell or PhotoViewer.show opens the viewer, which the helpers find by the tag "PhotoViewer" in
 * the explorer's child fragment manager. The helpers reach the viewer's pager, toolbar menu and
 * bottom bar by id or by child index, and each action is followed by settle(), so that posted work
 * and fragment transactions have run before the assertions read the screen.
 */
package com.elmeno.app.gallery.photoViewer

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import cn.jzvd.JZMediaManager
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerCustom
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.GalleryHost.views
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.Album
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.filter.FilterActivity
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaGridAdapter.MediaViewHolder
import com.elmeno.app.gallery.ui.photoDetail.viewPagerFragment.PhotoViewPagerAdapterViewModel
import com.elmeno.app.gallery.ui.photoDetail.viewPagerFragment.ViewPagerFragment
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivity
import com.elmeno.app.gallery.util.DateFormatter
import com.elmeno.app.gallery.util.MediaFileInfo
import com.elmeno.app.gallery.util.folder.FolderMediaLoader
import com.elmeno.app.gallery.util.photoViewer.PhotoViewer
import com.github.piasy.biv.view.BigImageView
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/**
 * The photo viewer as the app opens it: a folder of the device's storage (a GIF, two JPEGs and a
 * video, newest first) shown by the folder screen, whose cells open PhotoViewer.
 *
 * On the host the pages stop where native code starts: a still image reaches BigImageView's
 * showImage(file) and Fresco's fetch of the file, whose decode needs libimagepipeline.so; a GIF
 * page stops at gif-drawable's library (gifPageStopsAtGifDrawablesNativeLibrary).
 */
@RunWith(RobolectricTestRunner::class)
class PhotoViewerTest {

    /**
     * Reference time for setUp's modification stamps; newest first, the folder lists d.gif, a.jpg,
     * b.jpg and c.mp4 at pager positions 0 to 3.
     */
    private val now = System.currentTimeMillis()
    private lateinit var gif: File
    private lateinit var photoA: File
    private lateinit var photoB: File
    private lateinit var video: File

    @Before
    fun setUp() {
        GalleryHost.install()
        // The GIF is the newest, so it is never a page next to the second photo or the video.
        gif = GalleryHost.jpeg("DCIM/Trip/d.gif", now)
        photoA = GalleryHost.jpeg("DCIM/Trip/a.jpg", now - 60_000)
        photoB = GalleryHost.jpeg("DCIM/Trip/b.jpg", now - 120_000)
        video = GalleryHost.mp4("DCIM/Trip/c.mp4", now - 180_000)
    }

    @Test
    fun tapOpensTheViewerOnThatPhotoAndSwipesToTheVideo() {
        val explorer = openFolder()
        tapCell(explorer, photoB)
        val viewer = viewer(explorer.childFragmentManager)

        // Position 2 is b.jpg's place in the newest-first order, so the pager opens on the tapped
        // cell's own index.
        assertEquals(2, pager(viewer).currentItem)
        assertEquals(photoB.path, pageModel(viewer).mediaUrl.get())
        val image = pageViews(viewer).filterIsInstance<BigImageView>().single()
        assertEquals(View.VISIBLE, image.visibility)
        assertEquals("image", image.contentDescription)
        // The toolbar's text views hold the short date and then the time, both formatted from
        // lastModified in the default locale.
        assertEquals(dateAndTime(photoB), titles(viewer))
        assertFalse(menuItem(viewer, R.id.repeat).isVisible)
        // A still image offers wallpaper and save-as but not repeat; the video page flips all
        // three.
        assertTrue(menuItem(viewer, R.id.wallpaper).isVisible && menuItem(viewer, R.id.saveAs).isVisible)

        swipe(pager(viewer), toNext = true)

        assertEquals(3, pager(viewer).currentItem)
        assertEquals(dateAndTime(video), titles(viewer))
        assertTrue(menuItem(viewer, R.id.repeat).isVisible)
        assertFalse(menuItem(viewer, R.id.wallpaper).isVisible || menuItem(viewer, R.id.saveAs).isVisible)
        assertEquals(View.VISIBLE, player(viewer).visibility)

        // Back is dispatched to the dialog's window, not the activity, and after settle the
        // viewer's fragment is gone from the explorer's child manager.
        viewer.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        settle()
        assertNull(explorer.childFragmentManager.findFragmentByTag("PhotoViewer"))
    }

    @Test
    fun privateRoomViewerHidesWhatItCannotDo() {
        val explorer = openFolder()
        // Request type 8 with a single-item list and start index 0; the assertions below show that
        // this type hides the file operations and the filter button but keeps image info.
        val viewer = PhotoViewer.show(explorer.childFragmentManager, 8, listOf(MediaFileInfo.buildMediaInfo(explorer.context!!, photoB)), 0)
        settle()

        for (id in listOf(R.id.saveAs, R.id.wallpaper, R.id.openWith, R.id.privateRoom, R.id.addToAlbum)) {
            // The resource entry name labels the failing id in the assertion message.
            assertFalse(viewer.resources.getResourceEntryName(id), menuItem(viewer, id).isVisible)
        }
        assertTrue(menuItem(viewer, R.id.imageInfo).isVisible)
        assertEquals(View.GONE, bottomButton(viewer, FILTER).visibility)
    }

    @Test
    fun tapsAndThePlayerToggleTheControls() {
        val explorer = openFolder()
        tapCell(explorer, photoB)
        val viewer = viewer(explorer.childFragmentManager)
        val toolbar = toolbar(viewer)

        // One click on the image hides the toolbar and the bottom bar together, and a second click
        // shows both again.
        pageViews(viewer).filterIsInstance<BigImageView>().single().performClick()
        settle()
        assertEquals(listOf(View.GONE, View.GONE), listOf(toolbar.visibility, bottomBar(viewer).visibility))
        pageViews(viewer).filterIsInstance<BigImageView>().single().performClick()
        settle()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(toolbar.visibility, bottomBar(viewer).visibility))

        // Paging clears the controls; on the video the middle frame toggles them.
        swipe(pager(viewer), toNext = true)
        assertEquals(View.GONE, toolbar.visibility)
        // Child 1 of the video page's root is the frame whose click toggles the controls, so this
        // index follows the page layout's child order.
        val middle = (currentPage(viewer).view as ViewGroup).getChildAt(1)
        middle.performClick()
        settle()
        assertEquals(View.VISIBLE, toolbar.visibility)
        middle.performClick()
        settle()
        assertEquals(View.GONE, toolbar.visibility)

        // Playing: the player's own taps show and hide its controls and the viewer's with them,
        // and the pager holds the page until the video is paused.
        val player = player(viewer)
        play(player)
        assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)
        tap(player.textureViewContainer)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(player.bottomContainer.visibility, toolbar.visibility))
        tap(player.textureViewContainer)
        // The player hides its own controls with INVISIBLE, while the viewer's toolbar uses GONE.
        assertEquals(listOf(View.INVISIBLE, View.GONE), listOf(player.bottomContainer.visibility, toolbar.visibility))
        swipe(pager(viewer), toNext = false)
        // While the video plays, the backward swipe leaves the pager on position 3.
        assertEquals(3, pager(viewer).currentItem)
        // The start button pauses a playing video, and once paused the same swipe moves back to
        // position 2.
        player.startButton.performClick()
        settle()
        assertEquals(JZVideoPlayer.CURRENT_STATE_PAUSE, player.currentState)
        swipe(pager(viewer), toNext = false)
        assertEquals(2, pager(viewer).currentItem)
        // Closing the viewer releases the player.
        viewer.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        settle()
    }

    @Test
    fun bottomBarSharesFiltersShowsInfoCropsAndDeletes() {
        val explorer = openFolder()
        tapCell(explorer, photoB)
        val viewer = viewer(explorer.childFragmentManager)
        val host = shadowOf(explorer.activity!!)

        bottomButton(viewer, SHARE).performClick()
        settle()
        // The started intent is a chooser, and the ACTION_SEND intent it wraps is carried in
        // EXTRA_INTENT.
        val share = host.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The stream Uri is matched by suffix only, so the host's storage root does not enter the
        // check.
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith("/DCIM/Trip/b.jpg"))

        bottomButton(viewer, FILTER).performClick()
        settle()
        val filter = host.nextStartedActivityForResult
        assertEquals(FilterActivity::class.java.name, filter.intent.component!!.className)
        // A fragment's startActivityForResult puts the fragment's index in the upper 16 bits of
        // the request code, so only the low bits are compared; for example 0x10001 and 0xffff
        // gives 1.
        assertEquals(1, filter.requestCode and 0xffff)
        assertEquals(photoB.path, filter.intent.getParcelableExtra<Media>("media")!!.path)

        bottomButton(viewer, INFO).performClick()
        settle()
        val info = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(viewer.getString(R.string.properties), info.titleView.text.toString())
        assertTrue(texts(info.window!!.decorView).contains("b.jpg"))
        info.dismiss()

        // Crop: uCrop's screen on the photo; OK writes the whole image, and the result is saved
        // as Pictures/GM/<millis>_b.jpg.
        bottomButton(viewer, CROP).performClick()
        settle()
        val crop = host.nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        // The crop screen is built from the very intent the viewer started, so uCrop reads the
        // source and the destination that the viewer chose.
        val cropScreen = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        views(cropScreen.window.decorView).filterIsInstance<Button>().single { it.text == cropScreen.getString(android.R.string.ok) }.performClick()
        // Returns uCrop's result code and data to the host activity under the original request,
        // which routes them back to the viewer.
        host.receiveResult(crop.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        settle()
        // single() fails if the crop wrote nothing into Pictures/GM, or more than one file.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GM").listFiles()!!.single()
        assertTrue(saved.name, Regex("\\d+_b\\.jpg").matches(saved.name))
        // inJustDecodeBounds fills only outWidth and outHeight, without allocating pixels; 8 by 6
        // is the size expected for the whole, uncropped image.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(saved.path, it) }
        assertEquals(listOf(8, 6), listOf(size.outWidth, size.outHeight))
        // The success message is looked for anywhere in the viewer's window, not in a toast.
        assertTrue(texts(viewer.view!!.rootView).contains(viewer.getString(R.string.saved_successfully)))

        // Delete: the file operations confirm, and the page leaves the pager.
        deleteShown(viewer)
        assertFalse(photoB.exists())
        // After b.jpg goes, three of the four pages remain, and the current page shows some other
        // file.
        assertEquals(3, pager(viewer).adapter!!.count)
        assertNotEquals(photoB.path, pageModel(viewer).mediaUrl.get())
    }

    /** Taps the bottom bar's delete and confirms it. */
    private fun deleteShown(viewer: PhotoViewer) {
        // DELETE is child 2 of the bottom bar; the confirm is the latest MaterialDialog's positive
        // button.
        bottomButton(viewer, DELETE).performClick()
        settle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        settle()
    }

    @Test
    fun aViewerOpenedOnNothingClosesAndLeavesTheNextOneItsDeletes() {
        val explorer = openFolder()
        // Type 2 with an empty list and no start index; the viewer dismisses itself, so its tag is
        // gone after settle.
        PhotoViewer.show(explorer.childFragmentManager, 2, emptyList())
        settle()
        assertNull(explorer.childFragmentManager.findFragmentByTag("PhotoViewer"))

        tapCell(explorer, photoB)
        val viewer = viewer(explorer.childFragmentManager)
        // The next viewer still deletes, and its pager drops from four pages to three.
        deleteShown(viewer)
        assertFalse(photoB.exists())
        assertEquals(3, pager(viewer).adapter!!.count)
    }

    @Test
    fun cropOfAPngWritesPng() {
        val png = File(GalleryHost.storage, "DCIM/Trip/e.png").apply {
            // An 8 by 6 ARGB bitmap written as PNG; PNG ignores the quality of 100, since its
            // compression is lossless.
            outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val explorer = openFolder()
        val viewer = PhotoViewer.show(explorer.childFragmentManager, 2, listOf(MediaFileInfo.buildMediaInfo(explorer.context!!, png)), 0)
        settle()

        bottomButton(viewer, CROP).performClick()
        settle()
        val crop = shadowOf(explorer.activity!!).nextStartedActivityForResult
        val cropScreen = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        views(cropScreen.window.decorView).filterIsInstance<Button>().single { it.text == cropScreen.getString(android.R.string.ok) }.performClick()
        shadowOf(explorer.activity!!).receiveResult(crop.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        settle()

        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GM").listFiles()!!.single()
        // The saved name keeps the source's name and its .png extension behind the millisecond
        // prefix.
        assertTrue(saved.name, saved.name.endsWith("_e.png"))
        // PNG's signature: the crop kept the photo's format.
        assertEquals(listOf(0x89, 'P'.toInt(), 'N'.toInt(), 'G'.toInt()), saved.readBytes().take(4).map { it.toInt() and 0xff })
    }

    @Test
    fun menuAddsToAlbumRepeatsAndRoutesTheRest() {
        val explorer = openFolder()
        tapCell(explorer, photoB)
        val viewer = viewer(explorer.childFragmentManager)
        val host = shadowOf(explorer.activity!!)
        val albums = viewer.appDatabase.albumDao()
        albums.insertAlbum(Album(name = "Holiday"))

        tapMenu(viewer, R.id.addToAlbum)
        // Picks the first album that the add-to-album dialog lists, here Holiday.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        settle()
        val album = albums.getAlbumsByName("Holiday").single()
        assertEquals(1, album.mediaCount)
        // queryMedia takes the album id as a string together with the path, and returns exactly
        // the one row for b.jpg.
        assertEquals(listOf(photoB.path), viewer.appDatabase.mediaDao().queryMedia(album.id.toString(), photoB.path).map { it.path })
        assertTrue(texts(viewer.view!!.rootView).contains(viewer.getString(R.string.saved_successfully)))
        tapMenu(viewer, R.id.addToAlbum)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        settle()
        // A second add of the same photo is refused with a toast that names the album, and the
        // count stays at 1.
        assertEquals(viewer.getString(R.string.media_exist) + " Holiday", ShadowToast.getTextOfLatestToast())
        assertEquals(1, albums.getAlbumsByName("Holiday").single().mediaCount)

        // The file operations take the current photo (no wallpaper cropper on the host: set as).
        tapMenu(viewer, R.id.wallpaper)
        assertEquals(Intent.ACTION_ATTACH_DATA, host.nextStartedActivity.action)
        tapMenu(viewer, R.id.saveAs)
        assertEquals(Intent.ACTION_ATTACH_DATA, host.nextStartedActivity.action)
        tapMenu(viewer, R.id.openWith)
        assertEquals(Intent.ACTION_VIEW, host.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        tapMenu(viewer, R.id.privateRoom)
        val privateRoom = host.nextStartedActivityForResult
        assertEquals(PrivateRoomActivity::class.java.name, privateRoom.intent.component!!.className)
        // The private room is started for result with operation 3, the same operation that the
        // selection menu's move sends.
        assertEquals(3, privateRoom.intent.getIntExtra("operation", 0))
        tapMenu(viewer, R.id.imageInfo)
        assertEquals(viewer.getString(R.string.properties), (ShadowDialog.getLatestDialog() as MaterialDialog).titleView.text.toString())

        swipe(pager(viewer), toNext = true)
        tapMenu(viewer, R.id.repeat)
        // The menu item's checked state and the player's repeat flag change together on each tap.
        assertTrue(menuItem(viewer, R.id.repeat).isChecked && player(viewer).repeat)
        tapMenu(viewer, R.id.repeat)
        assertFalse(menuItem(viewer, R.id.repeat).isChecked || player(viewer).repeat)
    }

    @Test
    fun closingTheViewerWhileAnAlbumSaveRunsKeepsTheSave() {
        val explorer = openFolder()
        tapCell(explorer, photoB)
        val viewer = viewer(explorer.childFragmentManager)
        val albums = viewer.appDatabase.albumDao()
        albums.insertAlbum(Album(name = "Holiday"))
        tapMenu(viewer, R.id.addToAlbum)

        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Exceptions that reach this thread's uncaught handler while the album is picked and the
        // viewer closes are collected here; the finally restores the previous handler for later
        // tests.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // The user picks the album and at once leaves the viewer.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
            viewer.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            settle()
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // The save still finishes after the viewer is gone, and the album holds the photo once.
        assertEquals(1, albums.getAlbumsByName("Holiday").single().mediaCount)
    }

    @Test
    fun gifPageStopsAtGifDrawablesNativeLibrary() {
        val explorer = openFolder()
        // ExceptionInInitializerError and NoClassDefFoundError both extend LinkageError, so one
        // assertThrows catches the first load and any later load.
        val error = assertThrows(LinkageError::class.java) { tapCell(explorer, gif) }
        // Reached: the GIF page binds its file and builds the GifDrawable, whose class needs
        // libpl_droidsonroids_gif.so (the first load fails in ExceptionInInitializerError, later
        // ones in NoClassDefFoundError).
        val frames = error.stackTrace.map { it.className + "." + it.methodName }
        // The frame list goes into the failure message, so a miss shows where the error was
        // actually thrown.
        assertTrue(frames.toString(), frames.contains(PhotoViewPagerAdapterViewModel::class.java.name + ".bindMedia"))
        // Walks the cause chain for either the library's name in a message or a
        // NoClassDefFoundError.
        assertNotNull(generateSequence(error as Throwable) { it.cause }.firstOrNull { "pl_droidsonroids_gif" in it.message.orEmpty() || it is NoClassDefFoundError })
    }

    // --- the host's side ---

    /** The folder screen, started with the intent the Folders tab's row builds (type 2 and the folder). */
    private fun openFolder(): MediaExplorerFragment {
        val app = RuntimeEnvironment.getApplication()
        // The folder is looked up by photoB's path, which is the DCIM/Trip folder that holds all
        // four files.
        val folder = FolderMediaLoader.folderQuery.findFolderByPath(app, photoB.path)
        // The cast to Parcelable selects the putExtra overload that the folder is read back with.
        val intent = Intent(app, AlbumListExplorerActivity::class.java).putExtra("type", 2).putExtra("folder", folder as Parcelable)
        val activity = Robolectric.buildActivity(AlbumListExplorerActivity::class.java, intent).setup().get()
        settle()
        return activity.supportFragmentManager.fragments.filterIsInstance<MediaExplorerFragment>().single()
    }

    private fun tapCell(explorer: MediaExplorerFragment, file: File) {
        val list = explorer.view!!.findViewById<RecyclerView>(R.id.mediaList)!!
        // findViewHolderForAdapterPosition gives null for cells that are not laid out, and
        // filterIsInstance drops those nulls; single fails if the file's cell is off screen or
        // appears twice.
        val cell = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it) }
                .filterIsInstance<MediaViewHolder>().single { it.binding.viewModel!!.media.get()!!.path == file.path }
        cell.binding.thumbnail.performClick()
        settle()
    }

    private fun viewer(fm: FragmentManager) = fm.findFragmentByTag("PhotoViewer") as PhotoViewer

    /**
     * The pager and the toolbar live in the dialog's window, so they are found through the dialog
     * rather than the activity.
     */
    private fun pager(viewer: PhotoViewer) = viewer.dialog!!.findViewById<ViewPager>(R.id.photoPager)!!

    private fun toolbar(viewer: PhotoViewer) = viewer.dialog!!.findViewById<Toolbar>(R.id.toolbar)!!

    /** The bottom bar: photo_viewer's last child, its buttons share, delete, crop, filter, info between dividers. */
    private fun bottomBar(viewer: PhotoViewer) = (viewer.view as ViewGroup).let { it.getChildAt(it.childCount - 1) as ViewGroup }

    private fun bottomButton(viewer: PhotoViewer, index: Int) = bottomBar(viewer).getChildAt(index)

    private fun titles(viewer: PhotoViewer) = views(toolbar(viewer)).filterIsInstance<TextView>().map { it.text.toString() }

    private fun dateAndTime(file: File) = listOf(DateFormatter.formatShortDate(Locale.getDefault(), file.lastModified()),
            DateFormatter.formatTime(Locale.getDefault(), file.lastModified()))

    private fun menuItem(viewer: PhotoViewer, id: Int) = toolbar(viewer).menu.findItem(id)

    private fun tapMenu(viewer: PhotoViewer, id: Int) {
        // performIdentifierAction runs the item as if it had been picked from the menu; flag 0
        // asks for no extra behaviour.
        toolbar(viewer).menu.performIdentifierAction(id, 0)
        settle()
    }

    /** The page the pager shows: the adapter makes it the primary item, whose menu is visible. */
    private fun currentPage(viewer: PhotoViewer) = viewer.childFragmentManager.fragments.filterIsInstance<ViewPagerFragment>().single { it.isMenuVisible }

    private fun pageViews(viewer: PhotoViewer) = views(currentPage(viewer).view!!)

    /**
     * ViewModelProviders.of on the page fragment returns the page's own store, so this is the
     * model instance that the page binds.
     */
    private fun pageModel(viewer: PhotoViewer) = ViewModelProviders.of(currentPage(viewer)).get(PhotoViewPagerAdapterViewModel::class.java)

    private fun player(viewer: PhotoViewer) = pageViews(viewer).filterIsInstance<JZVideoPlayerCustom>().single()

    /**
     * The user taps play. The host's part of a phone: MediaPlayer knows the file as a 5 s video that
     * renders its first frame at once, and the player's TextureView gets its surface (a GPU's work).
     */
    private fun play(player: JZVideoPlayerCustom) {
        // MediaInfo(5000, 0) is a 5000 ms clip with no preparation delay, and rendering-start is
        // reported 1 ms into playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.path), ShadowMediaPlayer.MediaInfo(5000, 0).apply {
            scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
        })
        player.startButton.performClick()
        settle()
        // Texture name 0 is enough for a host SurfaceTexture; calling the listener by hand stands
        // in for the view getting its surface.
        JZMediaManager.textureView.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), player.width, player.height)
        // Five rounds of 100 ms on the player's media thread and on the main looper, 500 ms in
        // all, so that prepare and start on one thread and their callbacks on the other can
        // interleave.
        repeat(5) {
            shadowOf(JZMediaManager.instance().mMediaHandlerThread.looper).idleFor(Duration.ofMillis(100))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            settle()
        }
    }

    /** A finger dragged across the pager, towards the next page or back to the previous one. */
    private fun swipe(pager: ViewPager, toNext: Boolean) {
        val t = SystemClock.uptimeMillis()
        val y = pager.height / 2f
        // Toward the next page the finger moves right to left; on a 1000 px pager the points are
        // 900, 700, 500, 300 and 100, and for the previous page they are mirrored to 100 up to
        // 900.
        val xs = listOf(0.9f, 0.7f, 0.5f, 0.3f, 0.1f).map { (if (toNext) it else 1 - it) * pager.width }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0))
        // Moves come at 10 ms steps, t+10 to t+40, then the up at t+50, fast enough to count as a
        // fling.
        xs.drop(1).forEachIndexed { i, x -> pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * (i + 1), MotionEvent.ACTION_MOVE, x, y, 0)) }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xs.last(), y, 0))
        // The pager settles on its page in the frames drawn while it scrolls there: the last
        // scroll step, then the frame that finds the scroll finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val window = pager.rootView
        // Each draw goes into a throwaway bitmap of the window's size; only the drawing pass
        // matters.
        repeat(2) { window.draw(Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888))) }
        settle()
    }

    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        // Down and up at the same point within 50 ms count as a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        settle()
    }

    /**
     * Twenty rounds of a 30 ms sleep and a main-looper drain, about 600 ms in all, give background
     * threads time to post results that the next drain then runs.
     */
    private fun settle() = repeat(20) {
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Child indexes in the bottom bar; dividers sit at 1, 3 and 5, and info follows filter
     * directly at 7.
     */
    private companion object {
        const val SHARE = 0
        const val DELETE = 2
        const val CROP = 4
        const val FILTER = 6
        const val INFO = 7
    }
}
