/*
 * Robolectric tests that start the real MainActivity over media files written through GalleryHost,
 * then check what the photo and video tabs show and how they react to resume, taps, long presses,
 * the grid menu, the scrollbar and the private-room state. Each test creates its files with chosen
 * modification times, and launch() then builds the activity and stores it in the activity field.
 * launch() waits until both tabs hold the expected row counts, so every other helper depends on it
 * having run. settle() drives the main looper in 40 ms steps and sleeps for real between them, so
 * the app's background loads can finish and their results can land.
 */
package com.elmeno.app.gallery.mediaExplorer

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.GalleryHost.views
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaGridAdapter.HeaderViewHolder
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaGridAdapter.MediaViewHolder
import com.elmeno.app.gallery.util.folder.BaseMediaQuery.MediaSelection.GalleryType
import com.elmeno.app.gallery.util.folder.MediaHandler
import com.elmeno.app.gallery.util.folder.MediaLoader
import com.elmeno.app.gallery.util.photoViewer.PhotoViewer
import java.io.File
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The Photos and Videos tabs of the real MainActivity, on files in the device's storage that the
 * MediaStore stand-in lists.
 */
@RunWith(RobolectricTestRunner::class)
class MediaExplorerFragmentTest {

    /**
     * One day in milliseconds. Offsets of 400 and 800 days put files into two different earlier
     * calendar years, because the two offsets are themselves more than a year apart.
     */
    private val day = 24L * 3600 * 1000
    /**
     * Taken when the test instance is created. JUnit makes a new instance for each test, so every
     * file within one test is dated against the same instant.
     */
    private val now = System.currentTimeMillis()
    /**
     * Assigned only by launch(). explorer(), title(), prefs-free helpers and menu checks all read
     * it, so they fail if called before launch().
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Runs before every test, ahead of any GalleryHost.jpeg or mp4 call the test makes.
        GalleryHost.install()
    }

    /**
     * The tall screen lets every row lay out. Without it, findViewHolderForAdapterPosition would
     * return null for off-screen rows, and headerText would report them as "(not shown)".
     */
    @Test
    @Config(qualifiers = "h1000dp")
    fun listsPhotosUnderDateHeadersAndVideosWithDurations() {
        val today = GalleryHost.jpeg("DCIM/Camera/today.jpg", now)
        val gif = GalleryHost.jpeg("DCIM/Camera/today.gif", now - 1000)
        val lastYear = GalleryHost.jpeg("DCIM/Camera/last.jpg", now - 400 * day)
        val older = GalleryHost.jpeg("DCIM/Camera/older.jpg", now - 800 * day)
        GalleryHost.mp4("DCIM/Camera/a.mp4", now)
        GalleryHost.mp4("DCIM/Camera/b.mp4", now - 2 * day)
        // Seven photo rows: a header over today.jpg and today.gif, a header over last.jpg, and a
        // header over older.jpg. The two videos give four video rows.
        launch(photoRows = 7, videoRows = 4)

        val photos = list(0)
        // The expected list has one entry per adapter position. Header rows give their title and
        // media cells give "", so the sequence also checks where each header falls.
        assertEquals(listOf(activity.getString(R.string.today), "", "", year(now - 400 * day), "", year(now - 800 * day), ""),
                (0 until photos.adapter!!.itemCount).map { headerText(photos, it) })
        // Newest first, each cell loads its own file.
        assertEquals(listOf(today, gif, lastYear, older).map { Uri.fromFile(it).toString() },
                listOf(1, 2, 4, 6).map { request(cell(photos, it)).substringAfter("uri=").substringBefore(",") })
        // Position 2 is the GIF, and its label shows "GIF" instead of a duration. The plain JPEG
        // at position 1 shows no label at all, because durationText returns "" for a hidden label.
        assertEquals("GIF", durationText(photos, 2))
        assertFalse(durationText(photos, 1).isNotEmpty())

        val videos = list(1)
        // Only media cells are kept. This way the duration check does not depend on how many
        // header rows the two videos' dates produce.
        val cells = (0 until videos.adapter!!.itemCount).filter { videos.findViewHolderForAdapterPosition(it) is MediaViewHolder }
        assertEquals(2, cells.size)
        assertEquals(listOf("00:01", "00:01"), cells.map { durationText(videos, it) })
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun resumeReloadsTheListFromStorage() {
        GalleryHost.jpeg("DCIM/Camera/a.jpg", now)
        val gone = GalleryHost.jpeg("DCIM/Camera/b.jpg", now - 1000)
        val old = GalleryHost.jpeg("DCIM/Camera/c.jpg", now - 400 * day)
        // Five rows: a header over a.jpg and b.jpg, then a header over c.jpg.
        val controller = launch(photoRows = 5)
        val photos = list(0)

        // Deleting b and adding d changes the list to a header over a, a header over c, and a
        // header over d, which is six rows.
        gone.delete()
        val older = GalleryHost.jpeg("DCIM/Camera/d.jpg", now - 800 * day)
        // Pause and then resume must trigger a new scan of storage, because nothing else tells the
        // tab that the files changed.
        controller.pause().resume()
        settle { photos.adapter!!.itemCount == 6 }

        assertEquals(listOf(activity.getString(R.string.today), "", year(now - 400 * day), "", year(now - 800 * day), ""),
                (0 until photos.adapter!!.itemCount).map { headerText(photos, it) })
        // Positions 3 and 5 are the single cells under the two older year headers.
        assertEquals(listOf(old, older).map { Uri.fromFile(it).toString() },
                listOf(3, 5).map { request(cell(photos, it)).substringAfter("uri=").substringBefore(",") })
    }

    @Test
    fun emptyTabsShowTheirPlaceholders() {
        // With no files, the photo list has zero rows.
        launch(photoRows = 0)
        val photoBinding = explorer(0).binding
        // Only a visible view carrying the placeholder text counts.
        assertEquals(activity.getString(R.string.no_photo), text(photoBinding.root, R.string.no_photo))
        assertEquals(View.VISIBLE, photoBinding.thumbnailView.visibility)
        assertNotNull(photoBinding.thumbnailView.drawable)
        assertEquals(activity.getString(R.string.no_video), text(explorer(1).binding.root, R.string.no_video))
    }

    @Test
    @Config(qualifiers = "land")
    fun gridMenuCyclesColumnsFromTheStoredSpan() {
        GalleryHost.jpeg("DCIM/Camera/a.jpg", now)
        // Settings stores the span as a string, the same key the tab reads.
        prefs().edit().putString("photoSpan", "2").commit()
        launch(photoRows = 2)
        val grid = list(0).layoutManager as GridLayoutManager
        // Landscape shows two columns more than the stored span.
        assertEquals(4, grid.spanCount)

        // The cells reload their thumbnails at the new size (screen width / span).
        val width = activity.windowManager.defaultDisplay.width
        // Each of the three presses records the grid's span, the stored preference and the cell's
        // resize size. The stored value goes 2→3→4 and then wraps back to 2. The landscape span
        // follows it at stored+2, giving 5, 6 and 4.
        val spans = (1..3).map {
            shadowOf(activity).clickMenuItem(R.id.grid)
            settle()
            // The resize size is read from the controller's text, between "resizeOptions=" and the
            // next comma. With a width of 1200 and a stored span of 3, this would read 400x400.
            Triple(grid.spanCount, prefs().getString("photoSpan", null), request(cell(list(0), 1)).substringAfter("resizeOptions=").substringBefore(","))
        }
        assertEquals(listOf(Triple(5, "3", "${width / 3}x${width / 3}"), Triple(6, "4", "${width / 4}x${width / 4}"), Triple(4, "2", "${width / 2}x${width / 2}")), spans)
        // A default of "3" passes whether the key is absent or was written as "3". So this only
        // proves that the photo menu did not set a different video span.
        assertEquals("3", prefs().getString("videoSpan", "3"))
    }

    @Test
    fun longPressSelectsAndHeaderSelectsItsGroup() {
        GalleryHost.jpeg("DCIM/Camera/a.jpg", now)
        GalleryHost.jpeg("DCIM/Camera/b.jpg", now - 1000)
        GalleryHost.jpeg("DCIM/Camera/c.jpg", now - 400 * day)
        GalleryHost.jpeg("DCIM/Camera/d.jpg", now - 400 * day - 1000)
        // Six rows: header, a, b, then header, c, d. c and d are one second apart, so they share a
        // date group.
        launch(photoRows = 6)
        val photos = list(0)

        // A long press enters selection mode and selects the cell pressed.
        assertTrue(cell(photos, 1).binding.thumbnail.performLongClick())
        settle()
        assertTrue(activity.selectedMode.get()!!)
        assertTrue(cell(photos, 1).binding.selectCheckBox.isChecked)
        // Once selection mode is on, every cell shows its checkbox, not only the selected ones.
        assertEquals(View.VISIBLE, cell(photos, 2).binding.selectCheckBox.visibility)
        // A selected thumbnail gets a foreground overlay, and this overlay is removed again when
        // the cell is unselected.
        assertNotNull(cell(photos, 1).binding.thumbnail.foreground)
        assertEquals("${activity.getString(R.string.selected)} (1)", title())
        assertTrue(menuItemVisible(R.id.delete) && menuItemVisible(R.id.share))

        // In selection mode a tap toggles the cell instead of opening the viewer. The two taps
        // take the count from 1 to 2 and back to 1.
        cell(photos, 2).binding.thumbnail.performClick()
        settle()
        assertEquals("${activity.getString(R.string.selected)} (2)", title())
        cell(photos, 2).binding.thumbnail.performClick()
        settle()
        assertFalse(cell(photos, 2).binding.selectCheckBox.isChecked)
        assertNull(cell(photos, 2).binding.thumbnail.foreground)
        assertEquals("${activity.getString(R.string.selected)} (1)", title())

        // The second date group's Select picks both of its photos.
        val header = photos.findViewHolderForAdapterPosition(3) as HeaderViewHolder
        assertEquals(activity.getString(R.string.select), header.binding.actionText.text.toString())
        // The header at position 3 adds c and d to the one cell already selected, which gives 3.
        // Its label then switches to Unselect.
        header.binding.actionText.performClick()
        settle { title().endsWith("(3)") }
        assertEquals("${activity.getString(R.string.selected)} (3)", title())
        assertTrue(cell(photos, 4).binding.selectCheckBox.isChecked && cell(photos, 5).binding.selectCheckBox.isChecked)
        assertEquals(activity.getString(R.string.unselect), header.binding.actionText.text.toString())
        // Unselect removes only this group's two cells, so a.jpg stays selected and the count
        // returns to 1.
        header.binding.actionText.performClick()
        settle { title().endsWith("(1)") }
        assertEquals("${activity.getString(R.string.selected)} (1)", title())

        // Back leaves selection mode, hides every checkbox and clears its checked state.
        activity.onBackPressed()
        settle()
        assertFalse(activity.selectedMode.get()!!)
        assertEquals(View.GONE, cell(photos, 1).binding.selectCheckBox.visibility)
        assertFalse(cell(photos, 1).binding.selectCheckBox.isChecked)

        // Again, and the close button leaves it too.
        cell(photos, 2).binding.thumbnail.performLongClick()
        settle()
        // single() fails if the window holds no FloatingActionButton or more than one. The one
        // found here is taken to be the close button.
        views(activity.window.decorView).filterIsInstance<FloatingActionButton>().single().performClick()
        settle()
        assertFalse(activity.selectedMode.get()!!)
    }

    @Test
    fun tapOpensTheViewerOnThatPhoto() {
        GalleryHost.jpeg("DCIM/Camera/a.jpg", now)
        GalleryHost.jpeg("DCIM/Camera/b.jpg", now - 1000)
        // Three rows: one header over a.jpg and b.jpg.
        launch(photoRows = 3)

        // Position 2 is b.jpg, the second photo. The viewer is therefore expected to open its
        // pager at index 1, not at the adapter position.
        cell(list(0), 2).binding.thumbnail.performClick()
        settle()

        // The viewer is added to the tab's child fragment manager under the "PhotoViewer" tag.
        val viewer = explorer(0).childFragmentManager.findFragmentByTag("PhotoViewer") as PhotoViewer
        assertTrue(viewer.isAdded)
        assertEquals(1, viewer.dialog!!.findViewById<android.support.v4.view.ViewPager>(R.id.photoPager)!!.currentItem)
    }

    @Test
    fun scrollbarAndStickyHeaderShowTheDateOfTheTopRows() {
        (0 until 30).forEach { GalleryHost.jpeg("DCIM/Camera/new$it.jpg", now - it * 1000) }
        (0 until 30).forEach { GalleryHost.jpeg("DCIM/Camera/old$it.jpg", now - 800 * day - it * 1000) }
        // Sixty photos in two date groups give 62 rows. Position 0 is the first header, 1–30 are
        // the new photos, 31 is the second header and 32–61 are the old photos.
        launch(photoRows = 62)
        val bar = explorer(0).binding.dragScrollBar

        // Pressing at the bar's bottom edge jumps the list to its end. The indicator then shows
        // the date of the rows at the top, which are the old group.
        touch(bar, MotionEvent.ACTION_DOWN, bar.height.toFloat())
        settle()
        val indicator = (bar.parent as android.view.ViewGroup).let { p -> (0 until p.childCount).map { p.getChildAt(it) } }
                .filterIsInstance<com.elmeno.app.gallery.util.ui.DateScrollbarIndicator>().single()
        assertEquals(View.VISIBLE, indicator.visibility)
        val cal = Calendar.getInstance().apply { timeInMillis = now - 800 * day }
        assertTrue(textOf(indicator).startsWith("${cal.get(Calendar.YEAR)}, "))
        // Releasing hides the indicator with INVISIBLE, not GONE.
        touch(bar, MotionEvent.ACTION_UP, bar.height.toFloat())
        assertEquals(View.INVISIBLE, indicator.visibility)

        // The list now shows old photos only; their header row has scrolled away, and the sticky
        // header draws its title on top.
        val photos = list(0)
        // Neither header row (position 0 or 31) is laid out any more, so any header title that is
        // drawn must come from the sticky header.
        assertTrue(photos.findViewHolderForAdapterPosition(0) == null && photos.findViewHolderForAdapterPosition(31) == null)
        // The list is drawn onto a canvas that only records text. The year is expected to be the
        // only text drawn, since the cells themselves draw no text here.
        val drawn = TextCanvas(photos.width, photos.height).also { photos.draw(it) }.texts
        assertEquals(listOf(cal.get(Calendar.YEAR).toString()), drawn)
    }

    @Test
    fun waitDialogGoesAwayAfterTheViewIsRebuilt() {
        launch(photoRows = 0)
        val fragment = explorer(0)
        // As a pager does with a page it leaves and comes back to: the view goes, the fragment stays.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        settle()

        // Setting the state to true must show exactly one progress dialog, and setting it to false
        // must dismiss it.
        fragment.viewModel.getPrivateRoomState().value = true
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is ProgressDialog && it.isShowing })
        fragment.viewModel.getPrivateRoomState().value = false
        assertEquals(0, ShadowDialog.getShownDialogs().count { it is ProgressDialog && it.isShowing })
    }

    @Test
    fun loaderHandsItemsToTheMainThreadWhenCalledFromIt() {
        GalleryHost.jpeg("DCIM/Camera/a.jpg", now)
        val onMain = CopyOnWriteArrayList<Boolean>()
        // The handler only records, for each addItem call, whether it ran on the main looper.
        val handler = object : MediaHandler {
            override fun setItems(items: List<ListItem>) {}
            override fun isEmpty() = true
            override fun notifyLoadFinished() {}
            override fun addItem(item: ListItem) { onMain += Looper.myLooper() == Looper.getMainLooper() }
            override fun clear() {}
        }
        // Called from the test thread, which is Robolectric's main thread. The items are expected
        // to be delivered back on that same looper.
        MediaLoader(RuntimeEnvironment.getApplication(), handler).provide(GalleryType.PHOTO_GALLERY, true)
        // The single photo arrives as two addItem calls.
        settle { onMain.size == 2 }
        assertEquals(listOf(true, true), onMain)
    }

    // --- the host's side: start the app, let its loads land, read the screen ---

    /** Starts the app and waits until both media tabs have loaded their lists. */
    private fun launch(photoRows: Int, videoRows: Int = 0) = Robolectric.buildActivity(MainActivity::class.java).setup().also {
        activity = it.get()
        // Video rows default to 0, so tests without videos wait for an empty video tab.
        settle { loaded(0, photoRows) && loaded(1, videoRows) }
    }

    /** A tab's list holds its rows and its progress spinner is gone. */
    private fun loaded(type: Int, rows: Int) = explorer(type).view.let { root ->
        root != null && list(type).adapter!!.itemCount == rows && views(root).filterIsInstance<ProgressBar>().all { it.visibility == View.GONE }
    }

    /**
     * Lets time pass on the main thread (the app's posted and delayed work) and on its background
     * pool until done() holds (at most 20 s), then a little longer for the work that follows.
     */
    private fun settle(done: () -> Boolean = { true }) {
        // Wall-clock deadline. If it passes, the loop simply ends without failing, and the
        // assertions that follow report the mismatch.
        val end = System.currentTimeMillis() + 20000
        do {
            // A real sleep gives background threads time to run. idleFor then advances the main
            // looper's clock and runs whatever posted and delayed work has become due.
            Thread.sleep(40)
            shadowOf(Looper.getMainLooper()).idleFor(40, TimeUnit.MILLISECONDS)
        } while (!done() && System.currentTimeMillis() < end)
        // Five more rounds, about 200 ms of looper time, let the work that a finished load
        // triggers also complete.
        repeat(5) {
            Thread.sleep(40)
            shadowOf(Looper.getMainLooper()).idleFor(40, TimeUnit.MILLISECONDS)
        }
    }

    private fun prefs() = android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())

    /**
     * The tab is picked by its "type" argument: 0 is photos and 1 is videos. single() fails if no
     * tab or more than one tab has that type.
     */
    private fun explorer(type: Int) = activity.supportFragmentManager.fragments
            .filterIsInstance<MediaExplorerFragment>().single { it.arguments!!.getInt("type") == type }

    private fun list(type: Int): RecyclerView = explorer(type).view!!.findViewById(R.id.mediaList)!!

    /**
     * Throws if the position holds a header or has no laid-out row, because null cannot be cast to
     * MediaViewHolder.
     */
    private fun cell(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position) as MediaViewHolder

    /** The image request of the cell's Fresco view (its decoders are native: nothing is decoded here). */
    private fun request(cell: MediaViewHolder) = cell.binding.thumbnail.controller.toString()

    /**
     * A position with no holder gives "(not shown)", so a row that was never laid out shows up in
     * the assertion message.
     */
    private fun headerText(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position).let { holder ->
        when (holder) {
            is HeaderViewHolder -> holder.binding.titleText.text.toString()
            is MediaViewHolder -> ""
            else -> "(not shown)"
        }
    }

    private fun durationText(list: RecyclerView, position: Int): String {
        // The label is taken to be the cell root's second child.
        val view = cell(list, position).binding.root.let { it as android.view.ViewGroup }.getChildAt(1) as TextView
        return if (view.visibility == View.VISIBLE) view.text.toString().trim() else ""
    }

    private fun year(time: Long) = Calendar.getInstance().apply { timeInMillis = time }.get(Calendar.YEAR).toString()

    private fun title() = activity.findViewById<Toolbar>(R.id.toolbar)!!.title.toString()

    private fun menuItemVisible(id: Int) = shadowOf(activity).optionsMenu.findItem(id).isVisible

    private fun text(root: View, res: Int): String? {
        val all = ArrayList<View>()
        // findViewsWithText matches the given string within each view's text, and hidden matches
        // are dropped below.
        root.findViewsWithText(all, activity.getString(res), View.FIND_VIEWS_WITH_TEXT)
        return all.filter { it.visibility == View.VISIBLE }.map { (it as TextView).text.toString() }.firstOrNull()
    }

    /**
     * Joins the texts of all descendant TextViews, depth first, in child order.
     */
    private fun textOf(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is android.view.ViewGroup -> (0 until view.childCount).joinToString("") { textOf(view.getChildAt(it)) }
        else -> ""
    }

    /** Keeps the text drawn on it. */
    private class TextCanvas(width: Int, height: Int) : Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)) {
        /**
         * The canvas collects the text that each drawText and drawTextRun call would have drawn.
         * None of these overrides call super, so no glyphs are rendered.
         */
        val texts = mutableListOf<String>()
        override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) { texts += String(text, index, count) }
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts += text }
        override fun drawText(text: String, start: Int, end: Int, x: Float, y: Float, paint: Paint) { texts += text.substring(start, end) }
        override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) { texts += text.subSequence(start, end).toString() }
        override fun drawTextRun(text: CharArray, index: Int, count: Int, contextIndex: Int, contextCount: Int, x: Float, y: Float, isRtl: Boolean, paint: Paint) { texts += String(text, index, count) }
        override fun drawTextRun(text: CharSequence, start: Int, end: Int, contextStart: Int, contextEnd: Int, x: Float, y: Float, isRtl: Boolean, paint: Paint) { texts += text.subSequence(start, end).toString() }
    }

    private fun touch(view: View, action: Int, y: Float) {
        val time = SystemClock.uptimeMillis()
        // A single event at the view's horizontal centre. Down and time are the same, which is
        // enough for one press or release.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.width / 2f, y, 0))
    }
}
