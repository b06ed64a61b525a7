/*
 * Exercises SettingsActivity with MainActivity paused and stopped behind it, as after the menu
 * opens settings. Rows of the framework PreferenceFragment are found by laying out its ListView
 * and matching titles, and click imitates a tap through performItemClick. backToMain destroys
 * settings and restarts main, so a changed setting can be checked there. The scan tests start
 * ScanService from the intent the click asked for. They follow the scan through the progress
 * dialog, MediaScannerConnection and the scan broadcasts.
 */
package com.elmeno.app.gallery.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceFragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.BaseAdapter
import com.elmeno.app.gallery.model.Media
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.ui.main.mediaExplorer.MediaExplorerFragment
import com.elmeno.app.gallery.ui.settings.SettingsActivity
import com.elmeno.app.gallery.util.service.ScanService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.util.ReflectionHelpers

/**
 * Settings opened from the main screen's menu: grid columns, dark theme and the media scan.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private lateinit var main: ActivityController<MainActivity>
    private lateinit var settings: ActivityController<SettingsActivity>

    @Before
    fun openSettings() {
        GalleryHost.install()
        // Present before main starts, unlike the files the scan tests add later.
        GalleryHost.jpeg("DCIM/Camera/old.jpg", 1_000_000)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(main.get()).clickMenuItem(R.id.settings)
        settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        // Main is stopped as it would be behind settings, so backToMain can restart it.
        main.pause().stop()
    }

    /**
     * Five passes of the main looper, about 100 ms in all, with sleeps so background threads can
     * post back.
     */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // done is checked before each idle, so a condition that already holds returns at once.
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            idle()
        }
    }

    /**
     * Unlike the search test's version, empty texts are kept; callers only test with contains.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The settings row titled [title], as laid out on the screen. */
    private fun row(title: String): View {
        // Settings uses the framework PreferenceFragment, so it is found through fragmentManager
        // rather than a support manager.
        val fragment = settings.get().fragmentManager.findFragmentById(R.id.content_fragment) as PreferenceFragment
        val list = fragment.view!!.findViewById<ListView>(android.R.id.list)!!
        // Measuring and laying out gives the ListView children to search; first throws if no row
        // has title.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(title) }
    }

    private fun click(title: String) {
        val row = row(title)
        val list = row.parent as ListView
        val position = list.getPositionForView(row)
        // performItemClick with the row's position and id goes through the list's item click
        // listener, like a tap.
        list.performItemClick(row, position, list.getItemIdAtPosition(position))
        idle()
    }

    private fun backToMain(): MainActivity {
        // Settings is torn down, then main is restarted and resumed, the order in which returning
        // from settings happens.
        settings.pause().stop().destroy()
        main.restart().resume()
        idle()
        return main.get()
    }

    private fun photosTab(activity: MainActivity): RecyclerView =
            (activity.binding.pager.adapter as android.support.v4.app.FragmentPagerAdapter).getItem(0)
                    .let { it as MediaExplorerFragment }.view!!.findViewById<RecyclerView>(R.id.mediaList)!!

    /**
     * Reads the framework's private mThemeResource field by reflection, the theme resource the
     * activity was last given.
     */
    private fun themeOf(activity: Activity): Int = ReflectionHelpers.getField(activity, "mThemeResource")

    @Test
    fun photoColumnsFollowTheGridSetting() {
        // The default column count is 3.
        assertTrue(texts(row("Photos")).contains("3 photos per row"))

        click("Photos")
        val choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("2 photos per row", "3 photos per row", "4 photos per row"), choices.items.map { it.toString() })
        // Item 2 of the three choices is "4 photos per row".
        choices.clickOnItem(2)
        idle()
        assertTrue(texts(row("Photos")).contains("4 photos per row"))

        val list = photosTab(backToMain())
        // The setting reaches main's photo grid as a span count of 4.
        assertEquals(4, (list.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun darkThemeSwitchRecreatesInDarkTheme() {
        val before = settings.get()
        // Before the switch, settings uses ThemeGO.
        assertEquals(R.style.ThemeGO, themeOf(before))

        click("Dark theme")

        // The switch recreates settings, so the controller now holds a new instance.
        assertNotSame(before, settings.get())
        assertEquals(R.style.AppTheme_Dark, themeOf(settings.get()))
        val oldMain = main.get()
        // Main is also a new instance on return, now in the dark splash theme.
        assertNotSame(oldMain, backToMain())
        assertEquals(R.style.AppTheme_Dark_Splash, themeOf(main.get()))
    }

    /** Clicks "Scan media" and starts the service the click asked for, as the system would. */
    private fun startScan(): Pair<ScanService, AlertDialog> {
        click("Scan media")
        val request = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(ScanService::class.java.name, request.component!!.className)
        // The click asks for ScanService with the START_ action; Robolectric only records the
        // request, so the test starts the service itself.
        assertEquals("START_", request.action)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains("Scanning media…"))

        // create and startCommand(0, 1) deliver the recorded intent as the system would, with no
        // flags and start id 1.
        val service = Robolectric.buildService(ScanService::class.java, request).create().startCommand(0, 1).get()
        assertEquals(1905, shadowOf(service).lastForegroundNotificationId)
        return service to dialog
    }

    @Test
    fun scanHandsNewFilesToTheMediaScannerAndClosesTheDialog() {
        val new1 = GalleryHost.jpeg("Download/new1.jpg")
        val new2 = GalleryHost.jpeg("Download/new 2.jpg")
        // A file under Android/data, which the scan is expected to skip.
        GalleryHost.jpeg("Android/data/some.app/cache.jpg")

        val (service, dialog) = startScan()
        // The dialog closing marks the end of the scan.
        waitUntil("the scan to finish") { !dialog.isShowing }

        val scanned = ShadowMediaScannerConnection.getSavedPaths()
        assertTrue(scanned.containsAll(listOf(new1.path, new2.path)))
        assertFalse(scanned.any { it.contains("Android/data/") })
        // Each new file is also announced with an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast
        // carrying its file Uri.
        val broadcasts = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
                .filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.map { it.data }
        assertTrue(broadcasts.containsAll(listOf(Uri.fromFile(new1), Uri.fromFile(new2))))
        // At the end the service leaves the foreground and stops itself.
        assertTrue(shadowOf(service).isForegroundStopped)
        assertTrue(shadowOf(service).isStoppedBySelf)

        val list = photosTab(backToMain())
        // The photos tab loads in the background, so its adapter is polled until both new paths
        // appear.
        waitUntil("the new photos") {
            @Suppress("UNCHECKED_CAST")
            (list.adapter as BaseAdapter<*>).items.filterIsInstance<Media>().map { it.path }.containsAll(listOf(new1.path, new2.path))
        }
    }

    @Test
    fun scanDialogClosesAfterTheScreenWasStoppedAndStartedAgain() {
        // A stop and restart before the scan; the dialog is still expected to close when the scan
        // ends.
        settings.pause().stop().restart().resume()

        val (_, dialog) = startScan()
        waitUntil("the scan to finish") { !dialog.isShowing }
    }

    @Test
    fun cancelStopsTheScan() {
        GalleryHost.jpeg("Download/new1.jpg")
        val held = mutableListOf<Runnable>()
        // AsyncTask work is held in the list instead of run, so the scan cannot progress before
        // the cancel.
        ShadowPausedAsyncTask.overrideExecutor { held.add(it) }

        val (service, dialog) = startScan()
        // Nothing has run yet, so the service is still going.
        assertFalse(shadowOf(service).isStoppedBySelf)
        // Taps Cancel on the progress dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()

        assertFalse(dialog.isShowing)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertTrue(shadowOf(service).isStoppedBySelf)
        // The held tasks run only after the cancel, and none of them hands a path to the media
        // scanner.
        held.forEach { it.run() }
        idle()
        assertEquals(emptySet<String>(), ShadowMediaScannerConnection.getSavedPaths())
    }
}
