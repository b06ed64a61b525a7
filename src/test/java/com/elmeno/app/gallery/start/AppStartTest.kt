/*
 * Checks what the application object sets up when Robolectric creates it before each test, and
 * that the dark preference reaches both the application and a launched main screen. The first test
 * only inspects library singletons, because Application.onCreate has already run when the test
 * body starts. The second test installs the host, writes the preference and launches the main
 * screen. It then compares the resolved window background of both themes with the dark colour
 * resource.
 */
package com.elmeno.app.gallery.start

import android.preference.PreferenceManager
import android.util.TypedValue
import android.content.res.Resources
import com.crashlytics.android.Crashlytics
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.util.analytics.AnalyticsTracker
import com.elmeno.app.gallery.util.crashlytics.CrashlyticsTree
import com.facebook.drawee.backends.pipeline.Fresco
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.fresco.FrescoImageLoader
import io.fabric.sdk.android.Fabric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber

/** Job 1: Application.onCreate, as the phone runs it before the launcher activity. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app = RuntimeEnvironment.getApplication() as Application

    @Test
    fun applicationStartsItsLibrariesAndComponent() {
        assertTrue(Fresco.hasBeenInitialized())
        assertNotNull(Crashlytics.getInstance())
        // Getting the same instance shows that Crashlytics was registered as a Fabric kit, not
        // only created.
        assertSame(Crashlytics.getInstance(), Fabric.getKit(Crashlytics::class.java))
        assertTrue(BigImageViewer.imageLoader() is FrescoImageLoader)
        val tracker = AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerTarget.APP)
        // Asking twice and getting one object shows that the APP tracker is kept and reused, not
        // built again on each call.
        assertSame(tracker, AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerTarget.APP))
        assertTrue(Timber.forest().any { it is CrashlyticsTree })
    }

    @Test
    fun darkPreferenceSwitchesApplicationAndActivityTheme() {
        GalleryHost.install()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isDark", true).apply()

        val activity = MainScreens.launch().get()

        val dark = app.getColor(R.color.windowBackgroundDark)
        assertEquals(dark, background(activity.theme))
        assertEquals(dark, background(app.theme))
        assertEquals(0, TypedValue().also { activity.theme.resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, it, true) }.data)
    }

    private fun background(theme: Resources.Theme) =
            TypedValue().also { theme.resolveAttribute(android.R.attr.windowBackground, it, true) }.data
}
