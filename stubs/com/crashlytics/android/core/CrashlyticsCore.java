// Stand-in for Crashlytics' core kit (see com.crashlytics.android.Crashlytics).
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    public void logException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal", throwable);
    }
}
