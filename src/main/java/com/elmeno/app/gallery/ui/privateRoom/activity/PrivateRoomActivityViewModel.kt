/*
 * Runs the private room screen in one of two modes chosen by hasPassword and oldCrypt: a setup
 * wizard that walks step 0 to 3 and saves a password record, or an unlock flow that checks a typed
 * password and offers a recovery question. Fragments report text changes through
 * onPasswordChanged, onQuestionChanged and onInputCleared. Those calls enable the action button,
 * and onNextClicked and onBackPressed then swap fragments in R.id.private_room_fragment. The step,
 * clickable, questionInput and confirming flags tie these calls together. The UI reads its title,
 * icons, color and visibility from the observable fields, and initialize must run before any other
 * method.
 */
package com.elmeno.app.gallery.ui.privateRoom.activity

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.Intent
import android.content.SharedPreferences
import android.databinding.ObservableField
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBar
import android.view.View
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.core.ListItem
import com.elmeno.app.gallery.ui.albumListExplorer.AlbumListExplorerActivity
import com.elmeno.app.gallery.ui.listeners.FinishListener
import com.elmeno.app.gallery.ui.privateRoom.info.InfoFragment
import com.elmeno.app.gallery.ui.privateRoom.passwordInput.PasswordInputFragment
import com.elmeno.app.gallery.ui.privateRoom.questionInput.QuestionInputFragment
import com.elmeno.app.gallery.ui.privateRoom.setPassword.SetPasswordFragment
import com.elmeno.app.gallery.ui.privateRoom.setQuestion.SetQuestionFragment
import com.elmeno.app.gallery.util.PasswordStore
import com.elmeno.app.gallery.util.folder.PrivateMediaLoader
import com.elmeno.app.gallery.util.folder.MediaHandler
import java.security.GeneralSecurityException

/**
 * The init block casts the Application to the app's own Application class to inject this instance,
 * so any other Application type throws ClassCastException.
 */
class PrivateRoomActivityViewModel(app : Application) : AndroidViewModel(app) {

    /**
     * Must be assigned before any path that finishes: wizard step 3, a matching password, or a
     * security failure in the legacy check. Otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var finishListener: FinishListener
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Set only by initialize; every fragment swap and title change reads these two, so initialize
     * has to come first.
     */
    private lateinit var manager: FragmentManager
    private lateinit var supportActionBar: ActionBar

    /**
     * Both flags are read by initialize, so they must be set before it. When both are false the
     * wizard runs; otherwise the unlock flow runs.
     */
    var oldCrypt = false
    var hasPassword = false

    /**
     * Wizard position, 0 to 3: info, set password, set question, then save and leave. It changes
     * only in the wizard, so it stays 0 during unlock.
     */
    private var step = 0

    /**
     * True while QuestionInputFragment is shown; it routes onNextClicked and onBackPressed to the
     * recovery branch.
     */
    private var questionInput =  false

    private var questionId = 0

    /**
     * Bound to the layout. The button color "#2196F3" goes with clickable = true and "#CCCCCC"
     * with false throughout.
     */
    val doneIcon = ObservableField<Drawable?>()
    val chevronIcon = ObservableField<Drawable?>()
    val title = ObservableField<String>("")
    val actionText = ObservableField<String>("")
    val visibility = ObservableField<Int>()
    val buttonColor = ObservableField<Int>()

    /**
     * Gates onNextClicked. The change callbacks set it true, and each accepted wizard click or
     * onInputCleared sets it false, so every step needs fresh input.
     */
    private var clickable = true
    /**
     * Holds the latest typed text. The wizard saves it, and checkPassword compares against it.
     */
    private var password = ""
    private var answer = ""
    /**
     * Two-phase recovery: while true the next click compares the answer; once a match sets it
     * false, the next click returns to password input.
     */
    private var confirming = true

    /**
     * -1 makes wizard completion open AlbumListExplorerActivity; any other value only finishes.
     */
    var requestCode = -1

    private val listener = EmptyListener()

    /**
     * Built on first access with EmptyListener, so loader callbacks are discarded.
     */
    private val mediaLoader by lazy {
        PrivateMediaLoader(getApplication(), listener)
    }

    init {
        (app as com.elmeno.app.gallery.Application).component.inject(this)
    }

    fun initialize(manager: FragmentManager, supportActionBar: ActionBar){
        this.supportActionBar = supportActionBar
        this.manager = manager
        visibility.set(View.GONE)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication())
        supportActionBar.setTitle("")
        supportActionBar.setDisplayHomeAsUpEnabled(true)
        supportActionBar.setHomeButtonEnabled(true)
        // In wizard mode clickable stays true, so the first click moves straight from step 0 to 1.
        // In unlock mode the button starts disabled until text arrives.
        if (!hasPassword && !oldCrypt){
            title.set(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.set_password))
            chevronIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_chevron_right_blue_24dp))
            buttonColor.set(Color.parseColor("#2196F3"))
        }else{
            title.set(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.ok))
            buttonColor.set(Color.parseColor("#CCCCCC"))
            doneIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_done_grey_24dp))
            clickable = false
            supportActionBar.setTitle(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.private_room))
        }
    }

    /**
     * Decrements step and restores the UI for the step it lands on. Only 0 and 1 are handled,
     * which covers every call from onBackPressed: step 2 goes to 1 and shows SetPasswordFragment
     * again with the button disabled; step 1 goes to 0 and shows InfoFragment enabled.
     */
    fun previousStep(){
        if (step > 0){
            step--
            when(step){
                0 -> {
                    manager.beginTransaction().replace(R.id.private_room_fragment, InfoFragment()).commit()
                    title.set(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.set_password))
                    visibility.set(View.GONE)
                    buttonColor.set(Color.parseColor("#2196F3"))
                    clickable = true
                    supportActionBar.setTitle("")
                }
                1 -> {
                    manager.beginTransaction().replace(R.id.private_room_fragment, SetPasswordFragment()).commit()
                    title.set(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.reminter_question))
                    chevronIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_chevron_right_grey_24dp))
                    doneIcon.set(null)
                    actionText.set(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.start))
                    buttonColor.set(Color.parseColor("#CCCCCC"))
                    clickable = false
                    supportActionBar.setTitle(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.set_password))
                }
            }
        }
    }

    /**
     * Example in the wizard: at step 0 a click sets step 1 and shows SetPasswordFragment. The
     * lines after the when then disable the button, and typing calls onPasswordChanged, which
     * turns the chevron blue and enables the next click toward step 2.
     */
    fun onNextClicked(){
        if (!hasPassword && !oldCrypt){
            if (clickable) {
                if (step < 3) {
                    step ++
                    when (step) {
                        1 -> {
                            manager.beginTransaction().replace(R.id.private_room_fragment, SetPasswordFragment()).commit()
                            title.set(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.reminter_question))
                            visibility.set(View.VISIBLE)
                            chevronIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_chevron_right_grey_24dp))
                            actionText.set(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.start))
                            supportActionBar.setTitle(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.set_password))
                        }
                        2 -> {
                            manager.beginTransaction().replace(R.id.private_room_fragment, SetQuestionFragment()).commit()
                            title.set(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.complete))
                            doneIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_done_grey_24dp))
                            chevronIcon.set(null)
                            actionText.set(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.set_password))
                            supportActionBar.setTitle(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.reminder_question))
                        }
                        3 -> {
                            // Password, question id and answer are stored as one record
                            val record = "$password***$questionId***$answer"
                            // If no application context is available, nothing is saved, but the
                            // flow still finishes below.
                            getApplication<com.elmeno.app.gallery.Application>().applicationContext?.let { PasswordStore(it).savePassword(record) }

                            if (requestCode == -1) {
                                val intent = Intent(getApplication(), AlbumListExplorerActivity::class.java)
                                intent.putExtra("type", 8)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                getApplication<com.elmeno.app.gallery.Application>().startActivity(intent)
                            }
                            // Runs whether or not the explorer was started.
                            finishListener.finish()
                        }
                    }
                }
                buttonColor.set(Color.parseColor("#CCCCCC"))
                clickable = false
            }
        }else{
            // Unlock mode: the button checks the password, or while the question is shown, checks
            // the recovery answer.
            when(questionInput){

                false -> if (clickable) checkPassword()

                true -> if (clickable) {
                    // The legacy answer is read unless a password file exists. The !! throws
                    // NullPointerException if no application context is available.
                    val storedAnswer = if(PasswordStore(getApplication<Application>()).hasPasswordFile()){
                        getApplication<com.elmeno.app.gallery.Application>().applicationContext?.let { PasswordStore(it).getRecoveryAnswer(it) }!!
                    }else{
                        getApplication<com.elmeno.app.gallery.Application>().applicationContext?.let { PasswordStore(it).getLegacyRecoveryAnswer(it) }!!
                    }

                    if (confirming) {
                        // Each lookup uses the "questionInput" tag set by showQuestionInput; the
                        // cast throws if no fragment with that tag is attached.
                        if (answer == storedAnswer){
                            (manager.findFragmentByTag("questionInput") as QuestionInputFragment).onForgotClicked()
                            confirming = false
                        }else{
                            (manager.findFragmentByTag("questionInput") as QuestionInputFragment).onBackClicked()
                        }
                    }else {
                        // Second click after a correct answer: resets both flags and swaps to
                        // PasswordInputFragment under the tag that checkPassword looks up.
                        confirming = true
                        questionInput = false
                        manager.beginTransaction().replace(R.id.private_room_fragment, PasswordInputFragment(),"passwordInput").commit()
                    }
                }
            }
        }
    }

    /**
     * In unlock mode any text lights the done icon. In the wizard the icon for the current step
     * turns blue: the chevron at step 1, the done icon at step 2. Either way the button is
     * enabled.
     */
    fun onPasswordChanged(password: String){
        this.password = password
        if (hasPassword || oldCrypt){
            doneIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_done_blue_24dp))
        }
        else{
            when(step){
                1 -> chevronIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_chevron_right_blue_24dp))
                2 -> doneIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_done_blue_24dp))
            }
        }
        buttonColor.set(Color.parseColor("#2196F3"))
        clickable = true

    }

    /**
     * Stores the pair that step 3 writes into the record, then enables the button by the same
     * rules as onPasswordChanged.
     */
    fun onQuestionChanged(questionId: Int, value: String){
        this.questionId = questionId
        answer = value
        if (hasPassword || oldCrypt){
            doneIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_done_blue_24dp))
        }
        else{
            when(step){
                1 -> chevronIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_chevron_right_blue_24dp))
                2 -> doneIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_done_blue_24dp))
            }
        }
        buttonColor.set(Color.parseColor("#2196F3"))
        clickable = true
    }

    /**
     * Greys out the icon for the current mode and disables the button. The first branch needs
     * hasPassword without oldCrypt; with oldCrypt set, the step branch runs, and since step is 0
     * there, no icon changes.
     */
    fun onInputCleared(){
        clickable = false
        if (hasPassword && !oldCrypt){
            doneIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_done_grey_24dp))
        }
        else{
            when(step){
                1 -> chevronIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_chevron_right_grey_24dp))
                2 -> doneIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_done_grey_24dp))
            }
        }
        buttonColor.set(Color.parseColor("#CCCCCC"))
        clickable = false
    }

    /**
     * The tag lets onNextClicked find this fragment, and questionInput = true sends the next click
     * and back press to the recovery branch.
     */
    fun showQuestionInput(){
        manager.beginTransaction().replace(R.id.private_room_fragment, QuestionInputFragment(),"questionInput").commit()
        buttonColor.set(Color.parseColor("#CCCCCC"))
        doneIcon.set(ContextCompat.getDrawable(getApplication<com.elmeno.app.gallery.Application>(), R.drawable.ic_done_grey_24dp))
        questionInput = true
        clickable = false
    }

    /**
     * Returns true when the caller should close: in unlock mode outside the question, or at wizard
     * step 0. Leaving the question shows password input again and returns false; wizard steps 1
     * and 2 step back and return false.
     */
    fun onBackPressed(): Boolean{
        var finish = false
        when {
            ((hasPassword && !questionInput) || (!hasPassword && !questionInput && step == 0)) -> finish = true
            questionInput -> {
                questionInput = false
                manager.beginTransaction().replace(R.id.private_room_fragment, PasswordInputFragment(),"passwordInput").commit()
            }
            step == 1 -> previousStep()
            step == 2 -> previousStep()
        }
        return finish
    }

    /**
     * hasPassword wins over oldCrypt. A match opens the explorer with the same extras as wizard
     * completion and finishes; a mismatch shakes the "passwordInput" fragment. The !! throws
     * NullPointerException without an application context.
     */
    fun checkPassword(){
        if (hasPassword){
            if (PasswordStore(getApplication<com.elmeno.app.gallery.Application>().applicationContext!!).matchesPassword(password, getApplication<com.elmeno.app.gallery.Application>().applicationContext!!)){
                val intent = Intent(getApplication(), AlbumListExplorerActivity::class.java)
                intent.putExtra("type", 8)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                getApplication<com.elmeno.app.gallery.Application>().startActivity(intent)
                finishListener.finish()
            }
            else{
                (manager.findFragmentByTag("passwordInput") as PasswordInputFragment).shakeInputOnError()
            }
        }else if (oldCrypt){
            checkOldCryptPassword()
        }
    }

    /**
     * A MediaHandler that drops every callback and always reports non-empty. It lets PrivateMediaLoader
     * be built without a list to fill.
     */
    private class EmptyListener : MediaHandler {
        override fun clear() {}

        override fun addItem(baseEntity: ListItem) {}

        override fun isEmpty(): Boolean = false

        override fun setItems(list: List<ListItem>) {}

        override fun notifyLoadFinished() {}
    }

    /**
     * Same as checkPassword but with the legacy matcher and an extra "oldCrypt" = true. On
     * GeneralSecurityException it finishes this screen and relaunches PrivateRoomActivity with the
     * boolean extra keyed by the R.string.crypt_recover text.
     */
    private fun checkOldCryptPassword(){
        try {
            if (PasswordStore(getApplication<com.elmeno.app.gallery.Application>().applicationContext!!).matchesLegacyPassword(password, getApplication<com.elmeno.app.gallery.Application>().applicationContext!!)) {
                val intent = Intent(getApplication(), AlbumListExplorerActivity::class.java)
                intent.putExtra("type", 8)
                intent.putExtra("oldCrypt", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                getApplication<com.elmeno.app.gallery.Application>().startActivity(intent)
                finishListener.finish()
            } else {
                (manager.findFragmentByTag("passwordInput") as PasswordInputFragment).shakeInputOnError()
            }
        } catch (e: GeneralSecurityException) {
            e.printStackTrace()

            finishListener.finish()

            val intent = Intent(getApplication(), PrivateRoomActivity::class.java)
            intent.putExtra(getApplication<com.elmeno.app.gallery.Application>().getString(R.string.crypt_recover), true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            getApplication<com.elmeno.app.gallery.Application>().startActivity(intent)

        }
    }
}
