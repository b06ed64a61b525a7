/*
 * Clears the stored value under the "URI" key in the default shared preferences when a broadcast
 * reports that removable media was removed, unmounted, badly removed or ejected.
 */
package com.elmeno.app.gallery.core.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager

class SDCardMountReceiver : BroadcastReceiver() {

    /**
     * Set again on each broadcast before it is read, so it never holds a value from an earlier
     * call.
     */
    lateinit var preferences: SharedPreferences

    override fun onReceive(context: Context, intent: Intent) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Forget the stored SD card URI once the card is no longer available
        when {
            // Each action is matched ignoring case; any other action falls through the
            // single-branch when and leaves preferences untouched.
            intent.action!!.equals(Intent.ACTION_MEDIA_REMOVED, true) ||
                    intent.action!!.equals(Intent.ACTION_MEDIA_UNMOUNTED, true) ||
                    intent.action!!.equals(Intent.ACTION_MEDIA_BAD_REMOVAL, true) ||
                    intent.action!!.equals(Intent.ACTION_MEDIA_EJECT, true) ->
                preferences.edit().putString("URI", "").apply()
        }
    }
}
