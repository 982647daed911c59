// Stand-in for the Facebook SDK's FacebookSdk: a sign-in and analytics service that can't be had
// here (the real SDK talks to Facebook's servers as soon as it starts). Initializing only records
// the context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
