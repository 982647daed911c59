// Stand-in for Crashlytics (a crash-reporting service; see Fabric): logs, keys and exceptions go
// to the device log and are not sent anywhere.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static Crashlytics instance;

    public final CrashlyticsCore core = new CrashlyticsCore();

    public Crashlytics() {
        instance = this;
    }

    /** The kit that Fabric started, or null before that. */
    public static Crashlytics getInstance() {
        return Fabric.isInitialized() ? instance : null;
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void logException(Throwable throwable) {
        if (getInstance() != null) {
            getInstance().core.logException(throwable);
        }
    }

    public static void setUserEmail(String email) {
        Log.d("Crashlytics", "user email " + email);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d("Crashlytics", "user " + identifier);
    }

    public static void setString(String key, String value) {
        Log.d("Crashlytics", key + "=" + value);
    }
}
