/*
 * Walks the private room's screens through the real PrivateRoomActivity. Each test opens the
 * activity, reads which fragment sits in private_room_fragment through shown(), types with enter
 * and taps the activity's primary button. It then checks the record file, the next started
 * activity and the fragment views. With a record file on storage the activity opens on the
 * password input; the set-up test instead starts from the main screen's drawer and lands on the
 * info screen. Success ends with the private album being started and the activity finishing.
 */
package com.elmeno.app.gallery.privateRoom

import android.app.Application
import android.os.Environment
import android.support.design.widget.NavigationView
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.elmeno.app.gallery.GalleryHost
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.enter
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.find
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.idle
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.shown
import com.elmeno.app.gallery.privateRoom.PrivateRoomScreens.text
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.main.MainActivity
import com.elmeno.app.gallery.ui.privateRoom.activity.PrivateRoomActivity
import com.elmeno.app.gallery.ui.privateRoom.info.InfoFragment
import com.elmeno.app.gallery.ui.privateRoom.passwordInput.PasswordInputFragment
import com.elmeno.app.gallery.ui.privateRoom.questionInput.QuestionInputFragment
import com.elmeno.app.gallery.ui.privateRoom.setPassword.SetPasswordFragment
import com.elmeno.app.gallery.ui.privateRoom.setQuestion.SetQuestionFragment
import com.elmeno.app.gallery.util.PasswordStore
import com.scottyab.aescrypt.AESCrypt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The private room's own screen (drawer "Private room"): set-up, unlock and the forgotten
 * password, through the real activity, its fragments and PasswordStore on the host's storage.
 */
@RunWith(RobolectricTestRunner::class)
class PrivateRoomActivityTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        GalleryHost.install()
        app = RuntimeEnvironment.getApplication()
    }

    /**
     * Builds and fully starts the activity, then lets its first fragment settle.
     */
    private fun open() = Robolectric.buildActivity(PrivateRoomActivity::class.java).setup().get().also { idle() }

    @Test
    fun setUpSavesRecordAndOpensPrivateAlbum() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The drawer item only starts an intent, which the next line turns into a running
        // activity.
        main.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.private_room, 0)
        val activity = Robolectric.buildActivity(PrivateRoomActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        val primary = activity.binding.primaryButton

        assertTrue(activity.shown() is InfoFragment)
        // Primary moves forward to SetPasswordFragment and secondary goes back to the info screen;
        // the second primary click leaves the test on the password step.
        primary.performClick(); idle()
        assertTrue(activity.shown() is SetPasswordFragment)
        activity.binding.secondaryButton.performClick(); idle()
        assertTrue(activity.shown() is InfoFragment)
        primary.performClick(); idle()

        val password = find<EditText>(activity.shown()!!.view!!).single()
        // Four characters is the threshold: "123" keeps the next step closed and "1234" reaches
        // the question screen.
        activity.enter(password, "123")
        assertTrue("three characters do not enable next", activity.shown() is SetPasswordFragment)
        activity.enter(password, "1234")
        assertTrue(activity.shown() is SetQuestionFragment)

        val question = activity.shown()!!.view!!
        // Index 2 is what appears as the middle field of the saved record below.
        find<Spinner>(question).single().setSelection(2); idle()
        find<EditText>(question).single().setText("blue"); idle()
        // The link shows agreement_rule_detail in a plain dialog, which the test dismisses before
        // going on.
        text(question, app.getString(R.string.what_does_that_mean)).performClick(); idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.agreement_rule_detail), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.dismiss()
        primary.performClick(); idle()
        assertTrue("no agreement, no next", activity.shown() is SetQuestionFragment)
        // Ticking the single agreement button is what lets the next primary click save and leave.
        find<RadioButton>(question).single().performClick(); idle()
        primary.performClick(); idle()

        // The record lands at .gmPrivate/.passwordv2 on external storage, encrypted with the key
        // the test decrypts with.
        val record = File(Environment.getExternalStorageDirectory(), ".gmPrivate/.passwordv2").readText()
        assertEquals("1234***2***blue", AESCrypt.decrypt("REPLACE_WITH_CIPHER_KEY", record))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AlbumListExplorerActivity::class.java.name, next.component!!.className)
        // Set-up and unlock both start the album screen with this same type value.
        assertEquals(8, next.getIntExtra("type", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unlockOpensPrivateAlbumOnlyWithRightPassword() {
        // Seeds the record directly, so open() lands on the password input instead of the info
        // screen.
        PasswordStore(app).savePassword("1234***2***blue")
        val activity = open()
        val fragment = activity.shown() as PasswordInputFragment
        val input = find<EditText>(fragment.view!!).single()
        val forgot = text(fragment.view!!, "Forgot password?")
        // The forgot link stays hidden until a wrong password has been tried.
        assertEquals(View.GONE, forgot.visibility)

        input.setText("1111"); idle()
        activity.binding.primaryButton.performClick()
        // Read right after the click, before idle() lets the main looper run.
        assertNotNull("the field shakes", fragment.binding.passwordLayout.animation)
        idle()
        assertEquals(View.VISIBLE, forgot.visibility)
        // A wrong password starts nothing, so nextStartedActivity is null.
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(activity.isFinishing)

        activity.enter(input, "1234")
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AlbumListExplorerActivity::class.java.name, next.component!!.className)
        assertEquals(8, next.getIntExtra("type", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyRecordRefusesPasswordAndAnswer() {
        File(Environment.getExternalStorageDirectory(), ".gmPrivate").mkdirs()
        // An existing but empty record: the screen still asks for a password, yet neither a
        // password nor an answer matches it.
        File(Environment.getExternalStorageDirectory(), ".gmPrivate/.passwordv2").writeText("")
        val activity = open()
        // 1234 opens the room when the record is normal; here it starts nothing.
        activity.enter(find<EditText>(activity.shown()!!.view!!).single(), "1234")
        assertNull(shadowOf(app).nextStartedActivity)
        // The failed try makes the forgot link visible, and tapping it leads to
        // QuestionInputFragment.
        text(activity.shown()!!.view!!, "Forgot password?").performClick(); idle()

        val binding = (activity.shown() as QuestionInputFragment).binding
        activity.enter(binding.questionEdit, "blue")
        // The answer field stays empty, so no password is revealed.
        assertEquals("", binding.answerEdit.text.toString())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun forgotShowsStoredQuestionAndPasswordOnlyForRightAnswer() {
        PasswordStore(app).savePassword("1234***2***blue")
        val activity = open()
        activity.enter(find<EditText>(activity.shown()!!.view!!).single(), "1111")
        text(activity.shown()!!.view!!, "Forgot password?").performClick(); idle()

        val fragment = activity.shown() as QuestionInputFragment
        val screen = fragment.view!!
        // The stored question index 2 picks the question text shown from quest_array.
        assertTrue(find<TextView>(screen).any { it.text.toString() == app.resources.getStringArray(R.array.quest_array)[2] })
        val binding = fragment.binding

        // Wrong answers leave the answer field empty, keep its layout visible and keep the hint
        // hidden.
        activity.enter(binding.questionEdit, "red")
        assertEquals("", binding.answerEdit.text.toString())
        activity.enter(binding.questionEdit, "green")
        assertEquals("", binding.answerEdit.text.toString())
        assertEquals("the input again", View.VISIBLE, binding.answerLayout.visibility)
        assertEquals(View.GONE, binding.hintText.visibility)

        activity.enter(binding.questionEdit, "blue")
        // The right answer puts the saved password into answerEdit and shows the hint.
        assertEquals("1234", binding.answerEdit.text.toString())
        assertEquals(View.VISIBLE, binding.hintText.visibility)
    }
}
