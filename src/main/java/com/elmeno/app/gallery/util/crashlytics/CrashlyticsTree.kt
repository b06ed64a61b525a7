/*
 * A Timber tree that reports any priority other than verbose, debug or info to Crashlytics, first
 * storing priority, tag and message as custom keys.
 */
package com.elmeno.app.gallery.util.crashlytics

import android.util.Log
import timber.log.Timber
import com.crashlytics.android.Crashlytics

class CrashlyticsTree : Timber.Tree() {

    private val priorityKey = "priority"
    private val tagKey = "tag"
    private val messageKey = "message"

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // do not log verbose, debug and info logs to crashlytics
        if (priority == Log.DEBUG || priority == Log.VERBOSE || priority == Log.INFO) {
            return
        }

        Crashlytics.setInt(priorityKey, priority)
        Crashlytics.setString(tagKey, tag)
        Crashlytics.setString(messageKey, message)

        // Without a throwable, a new Exception carrying the message is reported so the entry is
        // still logged.
        if (t == null) {
            Crashlytics.logException(Exception(message))
        } else {
            Crashlytics.logException(t)
        }
    }
}
