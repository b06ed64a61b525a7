// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which the registry does not
// serve: a Fabric kit that passes keys and logged exceptions to its CrashlyticsCore, which keeps
// them in memory; nothing is sent anywhere.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** The kit given to Fabric.with(), or null before that. */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static void setString(String key, String value) {
        Crashlytics instance = getInstance();
        if (instance != null) {
            instance.core.setString(key, value);
        }
    }

    public static void setInt(String key, int value) {
        Crashlytics instance = getInstance();
        if (instance != null) {
            instance.core.setInt(key, value);
        }
    }

    public static void logException(Throwable throwable) {
        Crashlytics instance = getInstance();
        if (instance != null) {
            instance.core.logException(throwable);
        }
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
