/*
 * Runs searches through the real SearchActivity, started from the main screen's menu, over three
 * media files and one album inserted into the database. type sets the query, and idle pumps the
 * main looper while background queries post back. waitForRows polls the adapter's count, then rows
 * lays out the list and reads each row's texts. Because the result groups arrive in varying order,
 * groups splits the rows at the header texts and compares them as a set.
 */
package com.elmeno.app.gallery.search

import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.GalleryHost.views
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.model.Album
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.ui.search.SearchActivity
import com.elmeno.app.gallery.util.photoViewer.PhotoViewer
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Search from the main screen's menu: photos, videos, albums and device folders whose name or path
 * holds the text, grouped under headers; a result opens the viewer or the album screen.
 */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    private lateinit var search: SearchActivity
    private lateinit var list: RecyclerView

    @Before
    fun openSearch() {
        GalleryHost.install()
        GalleryHost.jpeg("Beach/beach1.jpg", 2_000_000)
        GalleryHost.mp4("Beach/beach2.mp4", 1_000_000)
        GalleryHost.jpeg("City/city.jpg", 3_000_000)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Added straight to the database so "bea" also matches an album, not only files and
        // folders.
        main.appDatabase.albumDao().insertAlbum(Album(null, "beach days", 0, 0))

        shadowOf(main).clickMenuItem(R.id.search)
        search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        list = search.binding.suggestionList
    }

    private fun type(text: String) {
        // false sets the text without submitting the query.
        search.binding.searchView.setQuery(text, false)
        idle()
    }

    /** Runs the main looper while the searcher's background queries post back to it. */
    private fun idle() = repeat(15) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }

    private fun waitForRows(count: Int): List<String> {
        val end = System.currentTimeMillis() + 10_000
        // Polls only the adapter count; the layout happens in rows, after the count matches.
        while (list.adapter!!.itemCount != count) {
            if (System.currentTimeMillis() > end) fail("expected $count rows, have ${rows()}")
            idle()
        }
        return rows()
    }

    /**
     * Empty TextViews are dropped so that joining a row's texts adds no stray spaces.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }


    /** The texts of each row the list shows, in order. */
    private fun rows(): List<String> {
        // Without a window the list has no size and creates no children; measuring and laying it
        // out at 1080 by 4000 pixels makes it bind its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    /**
     * Only laid-out children are searched; first throws when no row holds text.
     */
    private fun row(text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).any { t -> t == text } }

    /** The rows split at each header; the groups arrive in no fixed order. */
    private fun groups(rows: List<String>): Set<List<String>> {
        // A row before the first header would make groups.last() throw on the empty list.
        val headers = setOf("Photos", "Videos", "Albums")
        val groups = mutableListOf<MutableList<String>>()
        rows.forEach { if (it in headers) groups.add(mutableListOf(it)) else groups.last().add(it) }
        return groups.toSet()
    }

    @Test
    fun searchesPhotosVideosAlbumsAndFolders() {
        val storage = GalleryHost.storage.path
        type("bea")
        // Three headers plus beach1.jpg, beach2.mp4, the album "beach days" and the folder Beach
        // make seven rows.
        val rows = waitForRows(7)
        assertEquals(setOf(
                listOf("Photos", "$storage/Beach/beach1.jpg beach1.jpg"),
                listOf("Videos", "$storage/Beach/beach2.mp4 beach2.mp4"),
                listOf("Albums", "beach days", "Beach")), groups(rows))
        assertEquals(View.GONE, search.binding.emptyStateLayout.visibility)

        type("be")
        // The two-letter query is expected to list nothing, although it is a prefix of the same
        // names, and the empty state shows.
        assertEquals(emptyList<String>(), waitForRows(0))
        assertEquals(View.VISIBLE, search.binding.emptyStateLayout.visibility)

        type("city")
        // Two headers, city.jpg and the City folder make four rows.
        assertEquals(setOf(listOf("Photos", "$storage/City/city.jpg city.jpg"), listOf("Albums", "City")), groups(waitForRows(4)))
        // The close button clears the query, and with it the results.
        search.binding.searchView.findViewById<View>(R.id.search_close_btn)!!.performClick()
        idle()
        assertEquals("", search.binding.searchView.query.toString())
        assertEquals(emptyList<String>(), waitForRows(0))
    }

    @Test
    fun opensPhotoInViewerAndFolderInAlbumScreen() {
        type("bea")
        waitForRows(7)

        row("beach1.jpg").performClick()
        idle()
        val viewer = search.supportFragmentManager.findFragmentByTag("PhotoViewer") as PhotoViewer
        assertEquals(true, viewer.dialog!!.isShowing)
        val pager = views(viewer.view!!).filterIsInstance<ViewPager>().single()
        // Reads the adapter's private mediaList through reflection to learn which Media the pager
        // shows.
        val shown = ReflectionHelpers.getField<List<Media>>(pager.adapter, "mediaList")[pager.currentItem]
        assertEquals("${GalleryHost.storage.path}/Beach/beach1.jpg", shown.path)

        // The folder row starts the album screen with that Folder as an extra, rather than opening
        // the viewer.
        row("Beach").performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AlbumListExplorerActivity::class.java.name, started.component!!.className)
        assertEquals("Beach", started.getParcelableExtra<Folder>("folder")!!.name)
    }
}
