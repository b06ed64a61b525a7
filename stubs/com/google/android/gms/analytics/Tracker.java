// Stand-in for Google Analytics' Tracker (com.google.android.gms:play-services-analytics 16.0.1),
// whose implementation artifact the registry does not serve: holds the context and configuration
// resource it was made for; it sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class Tracker {

    private final Context context;
    private final int configResId;

    Tracker(Context context, int configResId) {
        this.context = context;
        this.configResId = configResId;
    }
}
