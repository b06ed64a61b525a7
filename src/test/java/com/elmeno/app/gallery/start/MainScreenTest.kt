/*
 * Checks the main screen once storage access is granted. The splash gives way to three tabs of
 * photos, videos and albums built from the sample media. The toolbar title and the tab icons
 * follow the selected tab, the floating button acts according to the tab, and the first-start hint
 * collapses. The helpers find views by id and read each tab's RecyclerView adapter items, so the
 * counts reflect what the lists hold. MainScreens.settle runs after each tab change so that posted
 * work finishes before the asserts.
 */
package com.elmeno.app.gallery.start

import android.content.Context
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.BaseAdapter
import com.elmeno.app.gallery.model.Folder
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.ui.main.folderExplorer.FolderExplorerFragment
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 3: the main screen, with the storage permission and the phone's media. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun phone() {
        GalleryHost.install()
        MainScreens.media()
    }

    private fun MainActivity.tabs() = findViewById<TabLayout>(R.id.tab_layout)!!
    private fun MainActivity.title() = findViewById<Toolbar>(R.id.toolbar)!!.title.toString()
    /**
     * The fragment order in the manager matches the tab order, so the index reaches that tab's
     * list. Items can mix Media with other entries, which is why the tests filter by type.
     */
    private fun MainActivity.items(tab: Int) =
            (MainScreens.find<RecyclerView>(supportFragmentManager.fragments[tab].view!!)!!.adapter as BaseAdapter<*>).items
    /**
     * createdFromResId reports which drawable resource the icon was made from, so selected and
     * unselected icons can be told apart.
     */
    private fun icon(tab: TabLayout.Tab) = shadowOf(tab.icon).createdFromResId

    @Test
    fun showsThreeTabsOfTheMediaAndTitleFollowsTheTab() {
        val activity = MainScreens.launch().get()

        assertEquals(View.GONE, activity.findViewById<View>(R.id.splash)!!.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.drawer_layout)!!.visibility)
        val fragments = activity.supportFragmentManager.fragments
        // The type argument is 0, 1 and 4 for the three fragments in tab order.
        assertEquals(listOf(0, 1, 4), fragments.map { it.arguments!!.getInt("type") })
        assertTrue(fragments[0] is MediaExplorerFragment && fragments[1] is MediaExplorerFragment && fragments[2] is FolderExplorerFragment)
        assertEquals(3, activity.tabs().tabCount)
        assertEquals("Photos", activity.title())
        // The three photos a, b and c from the sample media are counted here. The one video
        // appears on the second tab.
        assertEquals(3, activity.items(0).count { it is Media })
        assertEquals(R.drawable.ic_tab_0_selected_24dp, icon(activity.tabs().getTabAt(0)!!))

        activity.tabs().getTabAt(1)!!.select()
        MainScreens.settle()
        assertEquals("Videos", activity.title())
        assertEquals(1, activity.items(1).count { it is Media })
        assertEquals(R.drawable.ic_tab_1_selected_24dp, icon(activity.tabs().getTabAt(1)!!))
        // Selecting tab 1 puts tab 0 back to its unselected light-theme icon.
        assertEquals(R.drawable.ic_tab_0_lighttheme_24dp, icon(activity.tabs().getTabAt(0)!!))

        activity.tabs().getTabAt(2)!!.select()
        MainScreens.settle()
        assertEquals("Albums", activity.title())
        // Each album is named after its directory, from DCIM/Camera and Pictures in the sample
        // media.
        assertEquals(setOf("Camera", "Pictures"), activity.items(2).filterIsInstance<Folder>().map { it.name }.toSet())
    }

    @Test
    fun fabTakesPhotoOrVideoOrCreatesAlbumByTab() {
        val activity = MainScreens.launch().get()
        val dashboard = activity.findViewById<ViewGroup>(R.id.activity_dashboard)!!
        // single() fails if the dashboard has no floating button as a direct child, or more than
        // one.
        val fab = (0 until dashboard.childCount).map { dashboard.getChildAt(it) }.filterIsInstance<FloatingActionButton>().single()
        val app = shadowOf(RuntimeEnvironment.getApplication())

        fab.performClick()
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", app.nextStartedActivity.action)

        activity.tabs().getTabAt(1)!!.select()
        MainScreens.settle()
        fab.performClick()
        assertEquals("android.media.action.VIDEO_CAMERA", app.nextStartedActivity.action)

        activity.tabs().getTabAt(2)!!.select()
        MainScreens.settle()
        fab.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<EditText>(R.id.albumName) != null)
    }

    @Test
    fun firstStartHintShowsThenCollapses() {
        val activity = MainScreens.launch().get()
        val hint = activity.findViewById<View>(R.id.container)!!
        assertEquals(View.VISIBLE, hint.visibility)
        // The flag is already false after this first launch, so the hint shows only while the
        // stored value is still true, which is the default.
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("firstTime", true))

        // 200 frames move the main looper clock on by 4 seconds (20 ms each), which is long enough
        // for the hint to collapse.
        MainScreens.settle(200)

        assertEquals(View.GONE, hint.visibility)
    }
}
