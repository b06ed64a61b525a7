/*
 * Builds a plain-text invitation from string resources and starts an ACTION_SEND intent so the
 * user can pick an app to send it with.
 */
package com.elmeno.app.gallery.util

import android.content.Context
import android.content.Intent
import com.elmeno.app.gallery.R

object AppShareUtil {

    fun shareApp(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        // The app name fills the format placeholder in the combined message-and-store-link text.
        val shareText = String.format(context.getString(R.string.app_share_message) + " " + context.getString(R.string.playstore_link),
                context.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        intent.type = "text/plain"
        @Suppress("DEPRECATION")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
        context.startActivity(intent)
    }

}
