/*
 * Checks that the About and Feedback screens behave as the intents from the main screen's toolbar
 * menu direct. The shared setup installs the gallery host and stores the dark preference before
 * any launch. Each test opens a menu item through openFromMenu and takes the intent that
 * Robolectric recorded instead of starting it. It then builds the target activity from that intent
 * by hand, so the extras arrive exactly as the main screen wrote them.
 */
package com.elmeno.app.gallery.start

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.preference.PreferenceManager
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.library.common.about.AboutActivity
import com.elmeno.library.common.feedback.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 7: About and Feedback, opened from the main screen's menu with the extras it gives them. */
@RunWith(RobolectricTestRunner::class)
class AboutFeedbackTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun darkMainScreen() {
        GalleryHost.install()
        // The preference is written before any launch, so the main screen starts with the dark
        // setting, and the About test then expects a theme that is not light.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isDark", true).apply()
    }

    private fun openFromMenu(item: Int): Intent {
        MainScreens.launch().get().findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(item, 0)
        // Robolectric records the started activity instead of running it, and nextStartedActivity
        // removes that intent from the queue, so each intent is returned only once.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun aboutShowsAppNameAndVersionInTheGivenTheme() {
        val about = Robolectric.buildActivity(AboutActivity::class.java, openFromMenu(R.id.about)).setup().get()

        val texts = MainScreens.texts(about.window.decorView)
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.app_name)))
        assertTrue(texts.toString(), texts.any { it.contains("1.0.12") })
        val light = TypedValue().also { about.theme.resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, it, true) }
        // isLightTheme resolves to 0 for a dark theme, so a non-zero value means the dark setting
        // did not reach About.
        assertEquals(0, light.data)
    }

    @Test
    fun feedbackSendsTheMessageByMail() {
        val mailApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" } }
        // The shadow package manager resolves a mailto SENDTO intent to this fake entry, so a mail
        // handler exists when the send button is pressed.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp)
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, openFromMenu(R.id.feedback)).setup().get()

        MainScreens.find<EditText>(feedback.window.decorView)!!.setText("Lovely gallery")
        MainScreens.find<Button>(feedback.window.decorView)!!.performClick()

        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertEquals("Lovely gallery", mail.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith("Example Gallery GO"))
        // Sending the mail should also close the feedback screen.
        assertTrue(feedback.isFinishing)
    }
}
