package com.elmeno.app.gallery.privateRoom

import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.elmeno.app.gallery.GalleryHost.views
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivity
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * What the private-room tests share: letting the main looper (and the app's background threads)
 * run, finding the views a screen shows, and the fragment the private room shows now.
 */
object PrivateRoomScreens {

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Runs the main looper until [done] holds, while the app's background threads work. */
    fun waitUntil(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    inline fun <reified T : View> find(v: View): List<T> = views(v).filterIsInstance<T>()

    /** The view under [v] whose text is [text]. */
    fun text(v: View, text: String): TextView = find<TextView>(v).first { it.text.toString() == text }

    fun PrivateRoomActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.private_room_fragment)

    /** Set-up from the info screen: [password], question [question], [answer], agreed. */
    fun PrivateRoomActivity.setUpPassword(password: String, question: Int, answer: String) {
        binding.primaryButton.performClick(); idle()
        enter(find<EditText>(shown()!!.view!!).single(), password)
        val screen = shown()!!.view!!
        find<Spinner>(screen).single().setSelection(question); idle()
        find<EditText>(screen).single().setText(answer); idle()
        find<RadioButton>(screen).single().performClick(); idle()
        binding.primaryButton.performClick(); idle()
    }

    /** Types [text] into the private room's current input and taps the primary button. */
    fun PrivateRoomActivity.enter(input: TextView, text: String) {
        input.text = text
        idle()
        binding.primaryButton.performClick()
        idle()
    }
}
