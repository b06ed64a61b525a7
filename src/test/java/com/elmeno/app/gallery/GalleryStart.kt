package com.elmeno.app.gallery

import android.graphics.Bitmap
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import com.elmeno.app.gallery.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start: the app on a phone whose storage holds the files of a folder the user names.
 *
 *     mvn -q test -Dtest=GalleryStart -Dgallery.media=DIR     (or GALLERY_MEDIA=DIR mvn -q test -Dtest=GalleryStart)
 *
 * Only the host's part is done here (GalleryHost: MediaStore, storage, permissions granted, DIR's
 * files and subfolders copied to storage/DCIM/<DIR's name>); then Robolectric starts the real Application and
 * MainActivity. It prints the toolbar title, then taps each tab and prints its title and the
 * row count of its list, and writes a screenshot of the Photos tab to target/gallery-start.png
 * (or -Dgallery.shot=FILE). Its name does not end in Test, so a plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GalleryStart {

    @Test
    fun start() {
        val media = (System.getProperty("gallery.media") ?: System.getenv("GALLERY_MEDIA"))?.let(::File)
        GalleryHost.install()
        if (media != null) GalleryHost.copy(media, "DCIM/" + media.name)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // The first-start hint runs a 3 s timer, then collapses.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)
        settle()

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)!!
        val pager = activity.findViewById<ViewPager>(R.id.pager)!!
        println("== The gallery's main screen ==")
        println("Storage: ${GalleryHost.storage} (files of ${media ?: "no folder"})")
        println("Toolbar: ${toolbar.title}")
        // The tabs show icons only; tapping one puts its title on the toolbar.
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)!!.select()
            settle()
            val page = activity.supportFragmentManager.fragments[pager.currentItem].view!!
            println("Tab ${pager.currentItem}: ${toolbar.title}, ${list(page)?.adapter?.itemCount} list rows (date/folder headers included)")
        }
        tabs.getTabAt(0)!!.select()
        settle()

        val root = activity.window.decorView
        val shot = File(System.getProperty("gallery.shot") ?: "target/gallery-start.png")
        try {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(bitmap))
            shot.parentFile?.mkdirs()
            shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${shot.absolutePath} (${root.width}x${root.height})")
        } catch (e: Throwable) {
            println("No screenshot: $e")
        }
    }

    /** Lets the app's background loads finish and their results reach the screen (one frame each). */
    private fun settle() = repeat(20) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
    }

    private fun list(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { list(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
