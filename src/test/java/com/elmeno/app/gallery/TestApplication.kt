package com.elmeno.app.gallery

/**
 * Robolectric starts this in place of [Application] (its Test-prefixed name): it gives the app the
 * native library folder that a device always has and the host lacks, then runs the app's own start.
 */
class TestApplication : Application() {
    override fun onCreate() {
        applicationInfo.nativeLibraryDir = cacheDir.path
        super.onCreate()
    }
}
