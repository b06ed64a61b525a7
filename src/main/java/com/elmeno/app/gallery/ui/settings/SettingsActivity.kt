/*
 * Hosts the settings screen: unless permissions are missing, the activity sets up the toolbar with
 * up navigation and places a preference fragment in its content container. The fragment loads
 * preferences from XML and resets the two grid-span list preferences to "2", "3" or "4". It keeps
 * each span preference's summary in step with the chosen value. Clicking the scan preference
 * starts ScanService and shows a dialog; a local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, dismisses that dialog when a progress broadcast meets its condition.
 * While resumed, the fragment reapplies the activity theme on any shared preference change.
 */
package com.elmeno.app.gallery.ui.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.view.MenuItem
import com.elmeno.app.gallery.GalleryResources
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.binding.SettingsActivityBinding
import com.elmeno.app.gallery.core.BaseActivity
import com.elmeno.app.gallery.util.service.ScanService

/**
 * Passes the view model class to BaseActivity along with the binding and view model type
 * parameters.
 */
class SettingsActivity : BaseActivity<SettingsActivityBinding, SettingsActivityViewModel>(SettingsActivityViewModel::class.java) {

    override fun getLayoutId() = R.layout.activity_settings

    /**
     * Putting the view model on the binding exposes it to the layout's data binding expressions.
     */
    override fun onViewModelReady(viewModel: SettingsActivityViewModel) {
        binding.setViewModel(viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If any permission is missing, setup stops here, so neither the toolbar nor the settings
        // fragment is attached.
        if (missingPermissions.isNotEmpty())
            return

        setSupportActionBar(findViewById(GalleryResources.ViewIds.toolbar))

        with(supportActionBar) {
            // This throws a NullPointerException if no support action bar is set, and smart-casts
            // it for the two calls below.
            this!!
            this.setDisplayHomeAsUpEnabled(true)
            this.setHomeButtonEnabled(true)
        }
        // replace swaps out any fragment already in content_fragment, so each run of onCreate
        // leaves a single SettingsFragment there.
        fragmentManager
            .beginTransaction()
            .replace(R.id.content_fragment, SettingsFragment())
            .commit()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) button enabled above acts like Back; the result of super is still
        // returned.
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    class SettingsFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {
        private lateinit var broadcastManager: LocalBroadcastManager
        private lateinit var scanReceiver: BroadcastReceiver
        /**
         * Built once in onCreate and reused for every scan click.
         */
        private lateinit var dialog: AlertDialog

        /**
         * Shared stateless listener that only dismisses the dialog, so choosing "background" sends
         * no cancel broadcast.
         */
        object DismissClickListener : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {
                di.dismiss()
            }
        }
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            dialog = AlertDialog.Builder(activity)
                .setView(R.layout.layout_dialog_scan)
                .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                    // Reads broadcastManager only when clicked, and by then it has been assigned
                    // below; the button press also closes the dialog.
                    override fun onClick(di: DialogInterface, which: Int) {
                        val intent = Intent(ScanService().cancelAction)
                        broadcastManager.sendBroadcast(intent)
                    }
                })
                .setNeutralButton(R.string.background, DismissClickListener)
                .create()
            broadcastManager = LocalBroadcastManager.getInstance(activity)
            scanReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Dismissal is posted to the UI thread, and it is skipped if the fragment no
                    // longer has an activity.
                    activity?.runOnUiThread {
                        val progress = intent.getIntExtra(ScanService().progressExtraKey, -1)
                        // A missing extra yields -1. The dialog closes only when the value differs
                        // from ScanService().progress and equals progressValue.
                        if (progress != ScanService().progress && progress == ScanService().progressValue)
                            if (dialog.isShowing)
                                dialog.dismiss()
                    }
                }
            }
            // getInstance returns the same process-wide manager held in broadcastManager, which
            // onDestroy uses to unregister.
            LocalBroadcastManager.getInstance(activity).apply {
                registerReceiver(scanReceiver, IntentFilter(ScanService().progressAction))
            }
            addPreferencesFromResource(R.xml.preferences)
            var videoSummary: String? = null
            val videoSpanPref = findPreference("videoSpan") as ListPreference
            // Any other stored value, null included, is replaced with "3" so parseInt below gets a
            // number; for example, a stored "5" becomes "3".
            if (videoSpanPref.value != "2" && videoSpanPref.value != "3" && videoSpanPref.value != "4")
                videoSpanPref.value = "3"
            // After the reset above this reads back the same value, and the default "3" applies
            // only if the key is absent.
            val videoSpanPrefValue = preferenceManager.sharedPreferences.getString("videoSpan", "3")

            // A value outside 2–4 matches no branch and leaves the summary null.
            when (Integer.parseInt(videoSpanPrefValue)) {
                2 -> videoSummary = getString(R.string.grid_view_2_video)
                3 -> videoSummary = getString(R.string.grid_view_3_video)
                4 -> videoSummary = getString(R.string.grid_view_4_video)
            }
            videoSpanPref.summary = videoSummary

            // Updates the summary before the value is saved, and returning true lets the change
            // persist.
            videoSpanPref.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                    // Any other value keeps the previous summary text.
                    if (newValue == "2")
                        videoSummary = getString(R.string.grid_view_2_video)
                    else if (newValue == "3")
                        videoSummary = getString(R.string.grid_view_3_video)
                    else if (newValue == "4")
                        videoSummary = getString(R.string.grid_view_4_video)
                    videoSpanPref.summary = videoSummary
                    return true
                }
            }

            // Photo Grid
            var photoSummary: String? = null
            val photoSpanPref = findPreference("photoSpan") as ListPreference
            // Applies the same reset-to-"3" rule as the video span.
            if (photoSpanPref.value != "2" && photoSpanPref.value != "3" && photoSpanPref.value != "4")
                photoSpanPref.value = "3"
            val photoSpanPrefValue = preferenceManager.sharedPreferences.getString("photoSpan", "3")

            when (Integer.parseInt(photoSpanPrefValue)) {
                2 -> photoSummary = getString(R.string.grid_view_2_photo)
                3 -> photoSummary = getString(R.string.grid_view_3_photo)
                4 -> photoSummary = getString(R.string.grid_view_4_photo)
            }
            photoSpanPref.summary = photoSummary

            photoSpanPref.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                    if (newValue == "2")
                        photoSummary = getString(R.string.grid_view_2_photo)
                    else if (newValue == "3")
                        photoSummary = getString(R.string.grid_view_3_photo)
                    else if (newValue == "4")
                        photoSummary = getString(R.string.grid_view_4_photo)
                    photoSpanPref.summary = photoSummary
                    return true
                }
            }
            val scanMedia = findPreference("scan_media")
            scanMedia.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference?): Boolean {
                    // Uses an explicit intent through the application context, so the service
                    // start does not depend on this activity.
                    val intent = Intent(activity.applicationContext, ScanService::class.java)
                    intent.action = "START_"
                    activity.applicationContext.startService(intent)
                    // Click callbacks already run on the UI thread, so the dialog is shown right
                    // away.
                    activity?.runOnUiThread {
                        dialog.show()
                    }
                    // Returning true marks the click as handled.
                    return true
                }
            }
        }

        override fun onResume() {
            super.onResume()
            // The listener is active only between onResume and onPause, so changes made while
            // paused do not reapply the theme.
            preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        }

        override fun onPause() {
            preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
            super.onPause()
        }

        override fun onStop() {
            super.onStop()
        }

        override fun onDestroy() {
            super.onDestroy()
            // After this call, progress broadcasts no longer reach the dialog.
            broadcastManager.unregisterReceiver(scanReceiver)

        }

        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
            (activity as BaseActivity<*, *>).applyTheme()
            // The listed keys map to an empty branch, so the key does not change what happens.
            when (key) {
                "videoSpan", "photoSpan", "isDark", "scan_media" -> {
                }
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
}
