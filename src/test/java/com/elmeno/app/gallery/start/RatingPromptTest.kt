/*
 * Checks the rating dialog that the main screen may show at launch, driven by a launch counter and
 * an alreadyRated flag in the default shared preferences. The local launch helper compares the
 * dialogs shown before and after MainScreens.launch. It picks the new dialog that holds a rating
 * bar, so any other dialog is ignored. Tests set the counter directly so they can reach the prompt
 * without six launches.
 */
package com.elmeno.app.gallery.start

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.preference.PreferenceManager
import android.widget.RatingBar
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 6: the rating prompt, counted over launches of the main screen. */
@RunWith(RobolectricTestRunner::class)
class RatingPromptTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val store = "market://details?id=com.elmeno.app.gallery"
    private val web = "https://play.google.com/store/apps/details?id=com.elmeno.app.gallery"

    @Before
    fun phone() {
        GalleryHost.install()
    }

    /** Launches the main screen; returns the rating dialog that launch showed, if any. */
    private fun launch(): Dialog? {
        // Dialogs shown by earlier launches stay in the list, so only those after this index
        // belong to this launch.
        val before = ShadowDialog.getShownDialogs().size
        MainScreens.launch()
        return ShadowDialog.getShownDialogs().drop(before).firstOrNull { it.findViewById<RatingBar>(R.id.ratingBar) != null }
    }

    @Test
    fun promptFromTheSeventhLaunchUntilLaterThenNever() {
        repeat(6) { assertNull("launch ${it + 1}", launch()) }
        // Each launch raises openTime by one, so six launches leave it at 6 with no prompt yet.
        assertEquals(6, prefs.getInt("openTime", 0))

        val seventh = launch()!!
        assertTrue(seventh.isShowing)
        seventh.findViewById<android.view.View>(R.id.btn_rating_later)!!.performClick()
        assertFalse(seventh.isShowing)
        // Later only closes the dialog: alreadyRated stays false, so the eighth launch prompts
        // again.
        assertFalse(prefs.getBoolean("alreadyRated", false))

        val eighth = launch()!!
        eighth.findViewById<android.view.View>(R.id.btn_rating_never)!!.performClick()
        assertFalse(eighth.isShowing)
        // Never marks the app as rated, which stops all later prompts.
        assertTrue(prefs.getBoolean("alreadyRated", false))
        assertNull(launch())
    }

    @Test
    fun fiveStarsOpenTheStoreOrElseItsWebPage() {
        // Setting the counter to 6 makes the next launch the seventh, which is the first launch
        // that prompts.
        prefs.edit().putInt("openTime", 6).apply()
        launch()!!.findViewById<RatingBar>(R.id.ratingBar)!!.rating = 5f
        // Robolectric treats any intent as startable by default, so the market URI is the one
        // started.
        assertEquals(store, shadowOf(app).nextStartedActivity.dataString)
        assertTrue(prefs.getBoolean("alreadyRated", false))

        // A phone without the store app: only a browser takes the page.
        prefs.edit().putBoolean("alreadyRated", false).apply()
        // With checkActivities on, starting an intent that nothing resolves throws. The market URI
        // has no handler, so only the web page registered below can be opened.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        launch()!!.findViewById<RatingBar>(R.id.ratingBar)!!.rating = 5f
        assertEquals(web, shadowOf(app).nextStartedActivity.dataString)
    }
}
