// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics-core), which the registry does
// not serve: holds the core settings and what is reported, in memory; nothing is sent anywhere.
package com.crashlytics.android.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrashlyticsCore {

    private static final String TAG = "CrashlyticsCore";

    private final boolean disabled;
    private final Map<String, String> keys = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final List<Throwable> loggedExceptions = Collections.synchronizedList(new ArrayList<Throwable>());

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    /** Keeps key = value, to go with the exceptions logged after it. */
    public void setString(String key, String value) {
        if (!disabled) {
            keys.put(key, value);
        }
    }

    public void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }

    /** Keeps the throwable with the keys set so far, and writes it to the log. */
    public void logException(Throwable throwable) {
        if (!disabled && throwable != null) {
            loggedExceptions.add(throwable);
            Log.w(TAG, "non-fatal " + keys, throwable);
        }
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            this.disabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
