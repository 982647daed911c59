package com.drabeza.playkids;

import android.util.Log;

import com.drabeza.playkids.analytics.AnalyticsManager;

/**
 * Counts running activities to detect when the app moves between foreground and background.
 */
public class ActivityLifecycleHandler{
    private static int activitiesRunning = 0;
    private static Boolean isAppInBackground = true;
    private static Boolean isReopen = false;

    public static void onActivityResumed() {

        // Only the first start after background counts as an app open (the base activities call this
        // from onStart, to match onActivityStopped). isReopen is false for the very first one only.
        if (isAppInBackground) {
            Log.d("Lifecycle", "Application resumed!");
            AnalyticsManager.appOpen(isReopen);
        }
        activitiesRunning++;
        isAppInBackground = false;
        isReopen = true;
    }

    public static void onActivityStopped() {
        activitiesRunning--;
        // <= 0 also covers extra stop calls that push the count below zero.
        if (activitiesRunning <= 0) {
            if (!isAppInBackground) {
                Log.d("Lifecycle", "Application gone to background!");
                isAppInBackground = true;
                AnalyticsManager.StartSession();
            }
        }
    }
}
