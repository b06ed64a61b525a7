package com.elmeno.app.gallery

import android.arch.lifecycle.ViewModelProvider
import com.elmeno.app.gallery.util.analytics.AnalyticsTracker
import org.robolectric.util.ReflectionHelpers

/**
 * Robolectric starts this in place of [Application] (its Test-prefixed name). It gives the app what
 * a device's new process has and the host lacks: a native library folder, and no analytics tracker
 * or view-model factory left over from the previous test's application (Robolectric keeps static
 * state between tests).
 * Then it runs the app's own start.
 */
class TestApplication : Application() {
    override fun onCreate() {
        applicationInfo.nativeLibraryDir = cacheDir.path
        ReflectionHelpers.setStaticField(AnalyticsTracker::class.java, "instance", null)
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
        super.onCreate()
    }
}
