/*
 * Holds one process-wide AnalyticsTracker. initialize() must create it before getInstance()
 * returns it, and calling either out of that order throws IllegalStateException. Its getTracker
 * builds a Google Analytics tracker from the global_tracker XML on the first request for each
 * target and caches it, and synchronization prevents duplicate creation.
 */
package com.elmeno.app.gallery.util.analytics

import android.annotation.SuppressLint
import android.content.Context
import com.elmeno.app.gallery.R
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import java.util.HashMap

class AnalyticsTracker(context: Context) {

    private val trackers = HashMap<TrackerTarget, Tracker>()
    /**
     * The application context is kept so that the static instance does not hold on to an Activity.
     */
    private val appContext: Context = context.applicationContext

    @Synchronized
    fun getTracker(target: TrackerTarget): Tracker? {
        // Only the first request for a target creates a tracker; later calls return the cached
        // one.
        if (!trackers.containsKey(target)) {
            val tracker = when (target) {
                TrackerTarget.APP -> GoogleAnalytics.getInstance(appContext).newTracker(R.xml.global_tracker)
                else -> throw IllegalArgumentException("Unhandled analytics target $target")
            }
            trackers[target] = tracker
        }
        return trackers[target]
    }

    enum class TrackerTarget {APP}

    companion object {

        @JvmStatic
        @SuppressLint("StaticFieldLeak")
        private var instance: AnalyticsTracker? = null

        @Synchronized
        fun initialize(context: Context) {
            check(instance == null) {
                "Extra call to initialize analytics trackers"
            }
            instance =
                    AnalyticsTracker(
                            context
                    )
        }

        @Synchronized
        fun getInstance():AnalyticsTracker {
            check(instance != null) {
                "Call initialize() before getInstance()"
            }

            return instance!!
        }
    }
}
