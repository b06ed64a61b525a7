package com.elmeno.app.gallery.albums

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmeno.app.gallery.GalleryHost.views
import com.elmeno.app.gallery.db.AppDatabase
import com.elmeno.app.gallery.ui.albumCreate.AlbumCreateActivityViewModel
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the album tests share: waiting for the app's background loads (they post back to the main
 * looper), the texts a view shows, and the app's own database.
 */
object AlbumScreens {

    /** Runs the main looper until [done] holds, while the app's background threads work. */
    fun waitUntil(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Every text shown under [view], depth first. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The view under [root] that shows [text]. */
    fun viewWithText(root: View, text: String): View = findText(root, text) ?: throw NoSuchElementException(text)

    private fun findText(view: View, text: String): View? = when (view) {
        is TextView -> if (view.text.toString() == text) view else null
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The views of class [T] under [root], depth first. */
    inline fun <reified T : View> viewsOf(root: View): List<T> = views(root).filterIsInstance<T>()


    /** The texts of each row the list has laid out, in order. */
    fun rows(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    /** The row view showing [text]. */
    fun row(list: RecyclerView, text: String): View {
        rows(list)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }
    }

    /** The app's database, as its classes get it injected. */
    val database: AppDatabase
        get() = AlbumCreateActivityViewModel(RuntimeEnvironment.getApplication()).appDatabase

    /** Every text in the window of [root], once the main looper has run what was posted. */
    fun shown(root: View): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return texts(root.rootView)
    }
}
