/*
 * Hosts the private-room screens and passes their events to PrivateRoomActivityViewModel. On
 * creation it may delete the stored password file after a crypt recovery, then picks the starting
 * fragment from whether a legacy or current password file exists. The view model's hasPassword and
 * oldCrypt flags are shared state: they steer onReset and Enter handling and are re-read from
 * storage by refreshPasswordFlags. The view model must be initialized after setSupportActionBar,
 * because initialize takes the support action bar.
 */
package com.elmeno.app.gallery.ui.privateRoom.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.MenuItem
import com.elmeno.app.gallery.Application
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.PrivateRoomActivityBinding
import com.elmeno.app.gallery.core.BaseActivity
import com.elmeno.app.gallery.ui.listeners.FinishListener
import com.elmeno.app.gallery.ui.listeners.NameListener
import com.elmeno.app.gallery.ui.listeners.ResetListener
import com.elmeno.app.gallery.ui.privateRoom.info.InfoFragment
import com.elmeno.app.gallery.ui.privateRoom.passwordInput.PasswordInputFragment
import com.elmeno.app.gallery.util.PasswordStore
import com.elmeno.app.gallery.util.service.CryptOperationService
import java.io.File

class PrivateRoomActivity : BaseActivity<PrivateRoomActivityBinding, PrivateRoomActivityViewModel>
    (PrivateRoomActivityViewModel::class.java), NameListener, ResetListener, FinishListener {

    /**
     * Action the update receiver listens for.
     */
    val finishServiceAction = "finish_service"
    /**
     * Assigned only in registerUpdateReceiver, so onDestroy checks isInitialized before
     * unregistering it.
     */
    private lateinit var updateUIReceiver : BroadcastReceiver

    override fun getLayoutId(): Int {
        return R.layout.activity_private_room
    }

    override fun onViewModelReady(viewModel: PrivateRoomActivityViewModel) {
        binding.viewModel = viewModel

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If any permission is missing, setup stops here: nothing is injected, no fragment is
        // placed and the view model is not initialized.
        if (missingPermissions.isNotEmpty())
            return

        (application as Application).component.inject(this)
        setSupportActionBar(binding.toolbar)
        // False when the intent carries no such extra.
        var isAfterCrypt = intent.getBooleanExtra(getString(R.string.crypt_recover),false)

        var directory = Environment.getExternalStorageDirectory()
        // Recovery discards the stored password file
        if (isAfterCrypt){
            var filePath = directory.getPath() + "/.gmPrivate/.password"
            var file = File(filePath)
            if (file.exists()){
                file.delete()
            }
        }
        // Read only on a fresh start; after recreation, the value the view model already holds is
        // kept.
        if(savedInstanceState == null){
            viewModel.hasPassword = PasswordStore(applicationContext).hasPasswordFile()
        }
        // The legacy file takes precedence. A legacy file leads to PasswordInputFragment. Without
        // one, a missing current file shows InfoFragment and an existing one shows
        // PasswordInputFragment.
        viewModel.oldCrypt = PasswordStore(applicationContext).hasLegacyPasswordFile()
        if(viewModel.oldCrypt) supportFragmentManager.beginTransaction().replace(
                R.id.private_room_fragment, PasswordInputFragment(), "passwordInput").commit()
        else{
            if(!viewModel.hasPassword) supportFragmentManager.beginTransaction().replace(
                    R.id.private_room_fragment, InfoFragment(), "albumMedia").commit()
            else supportFragmentManager.beginTransaction().replace(
                    R.id.private_room_fragment, PasswordInputFragment(), "passwordInput").commit()
        }
        // The !! depends on setSupportActionBar having run above.
        viewModel.initialize(supportFragmentManager,supportActionBar!!)
        viewModel.finishListener = (this)
        // -1 when the launching intent has no "operation" extra.
        viewModel.requestCode = intent.getIntExtra("operation", -1)
        // The receiver is registered before the service starts, so a broadcast sent early is still
        // received.
        if (isAfterCrypt) {
            registerUpdateReceiver()
            var intent = Intent(this, CryptOperationService::class.java)
            startService(intent)
        }
    }

    private fun registerUpdateReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(finishServiceAction)
        updateUIReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.action.equals(finishServiceAction)
            }
        }
        registerReceiver(updateUIReceiver, intentFilter)
    }

    override fun onDestroy() {
        if (::updateUIReceiver.isInitialized) unregisterReceiver(updateUIReceiver)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes the screen, but the item is still passed to super.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onTitleChanged(title: String) {
        viewModel.onPasswordChanged(title)
    }

    override fun onDataLoaded() {
        viewModel.onInputCleared()
    }
    override fun onAlbumRenamed(questionMode: Int, title: String) {
        viewModel.onQuestionChanged(questionMode,title)
    }
    /**
     * Re-reads both flags from storage through the binding's view model, which onViewModelReady
     * assigned.
     */
    fun refreshPasswordFlags() {
        binding.viewModel!!.oldCrypt = PasswordStore(this).hasLegacyPasswordFile()
        binding.viewModel!!.hasPassword = PasswordStore(this).hasPasswordFile()
    }

    override fun onReset() {
        // With either kind of password file, the security question is shown. With none, a dialog
        // explains the rule instead.
        if (viewModel.hasPassword || viewModel.oldCrypt) viewModel.showQuestionInput()
        else {
            val dialog = AlertDialog.Builder(this).create()
            with(dialog) {
                setTitle(getString(R.string.what_does_that_mean))
                setMessage(getString(R.string.agreement_rule_detail))
                setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                        DismissClickListener)
                show()
            }
        }
    }


    /**
     * Leaving with a saved password answers a move's request (1996) with RESULT_OK; leaving
     * without one, such as an abandoned set-up, keeps RESULT_CANCELED.
     */
    override fun finish() {
        if (PasswordStore(this).hasPasswordFile()) setResult(RESULT_OK)
        super.finish()
    }

    override fun onBackPressed() {
        // The default back behaviour runs only when the view model returns true; otherwise it
        // handles the press itself.
        if(viewModel.onBackPressed()) super.onBackPressed()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Flags are refreshed on every key release, so Enter also counts a password file written
        // since the last check.
        refreshPasswordFlags()
        if(viewModel.hasPassword||viewModel.oldCrypt)
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                viewModel.onNextClicked()
            }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * One stateless listener shared by every dialog; it only dismisses.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

}
