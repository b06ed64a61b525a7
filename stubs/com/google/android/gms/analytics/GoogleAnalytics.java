// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics 16.0.1), whose
// implementation artifact the registry does not serve: hands out trackers built from a tracker
// configuration resource; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** A tracker for the configuration in the given xml resource (R.xml.global_tracker). */
    public Tracker newTracker(int configResId) {
        return new Tracker(context, configResId);
    }
}
