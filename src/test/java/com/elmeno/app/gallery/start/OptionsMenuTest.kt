/*
 * Taps each item of the main screen's toolbar menu and checks the intent it produced or the grid
 * change it made. Setup launches a fresh main screen with the sample media before every test. tap
 * performs the item, lets two frames run, and takes the next recorded intent. That intent is null
 * for items that start no screen, such as grid.
 */
package com.elmeno.app.gallery.start

import android.content.Intent
import android.preference.PreferenceManager
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.ui.search.SearchActivity
import com.elmeno.app.gallery.ui.settings.SettingsActivity
import com.elmeno.library.common.about.AboutActivity
import com.elmeno.library.common.feedback.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 5: the main screen's options menu (dashboard_menu), tapped on the toolbar. */
@RunWith(RobolectricTestRunner::class)
class OptionsMenuTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @Before
    fun mainScreen() {
        GalleryHost.install()
        MainScreens.media()
        activity = MainScreens.launch().get()
    }

    private fun tap(item: Int): Intent? {
        activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(item, 0)
        // Two frames let the work that the item posts to the main looper finish before the intent
        // is read.
        MainScreens.settle(2)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun itemsOpenTheirScreens() {
        assertEquals(SettingsActivity::class.java.name, tap(R.id.settings)!!.component!!.className)
        assertEquals(SearchActivity::class.java.name, tap(R.id.search)!!.component!!.className)

        val about = tap(R.id.about)!!
        assertEquals(AboutActivity::class.java.name, about.component!!.className)
        assertEquals(app.getString(R.string.theme_go), about.getStringExtra("app_theme"))
        // About receives the theme name and the version text it displays. AboutFeedbackTest checks
        // that the same version appears on the About screen.
        assertEquals("1.0.12", about.getStringExtra("version_code"))

        val feedback = tap(R.id.feedback)!!
        assertEquals(FeedbackActivity::class.java.name, feedback.component!!.className)
        assertEquals(app.getString(R.string.theme_go), feedback.getStringExtra("theme"))
        assertTrue(feedback.hasExtra("app_name"))

        val share = tap(R.id.shareWith)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        // Only the end of the shared text is fixed: it must finish with the store link, whatever
        // comes before it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(app.getString(R.string.playstore_link)))
    }

    @Test
    fun gridCyclesTheColumnsOfTheTab() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        val photos = MainScreens.find<RecyclerView>(activity.supportFragmentManager.fragments[0].view!!)!!
        val spans = (1..3).map {
            tap(R.id.grid)
            prefs.getString("photoSpan", null) + "/" + (photos.layoutManager as GridLayoutManager).spanCount
        }
        // Each tap moves the photo tab to the next column count and saves it. The stored
        // preference and the layout manager agree at every step, 4 then 2, and after three taps
        // the count is back to 3.
        assertEquals(listOf("4/4", "2/2", "3/3"), spans)

        activity.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(1)!!.select()
        MainScreens.settle()
        tap(R.id.grid)
        // On the video tab, the grid item changes only videoSpan. photoSpan keeps the 3 left by
        // the cycle above.
        assertEquals("4", prefs.getString("videoSpan", null))
        assertEquals("3", prefs.getString("photoSpan", null))
    }
}
