package com.elmeno.app.gallery.start

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.GalleryHost.views
import com.elmeno.app.gallery.ui.main.MainActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the start tests share: the phone's media, launching the main screen, waiting for its loads. */
object MainScreens {

    /** Three photos in two folders and one video, as GalleryHost puts them on the phone. */
    fun media() {
        GalleryHost.jpeg("DCIM/Camera/a.jpg", 1_700_000_000_000)
        GalleryHost.jpeg("DCIM/Camera/b.jpg", 1_700_100_000_000)
        GalleryHost.jpeg("Pictures/c.jpg", 1_700_200_000_000)
        GalleryHost.mp4("DCIM/Camera/v.mp4", 1_700_300_000_000)
    }

    /** The launcher starts MainActivity; returns once its background loads have reached the screen. */
    fun launch(): ActivityController<MainActivity> =
            Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }

    /** Runs the main looper, one frame at a time, while the app's background threads post to it. */
    fun settle(frames: Int = 20) = repeat(frames) {
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
    }

    /** Runs the main looper until [done] holds. */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            settle(1)
        }
    }

    /** Every text shown under [view], depth first. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first view of type [T] under [view], depth first. */
    inline fun <reified T : View> find(view: View): T? = views(view).filterIsInstance<T>().firstOrNull()
}
