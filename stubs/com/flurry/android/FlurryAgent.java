// Stand-in for Flurry Analytics (an analytics service; the releases on Maven Central, 12.1 on,
// no longer have init(Context, String), which the app calls): events go to the device log and are
// not sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "Flurry";

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
        Log.d(TAG, "init");
    }

    public static void onStartSession(Context context) {
        Log.d(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end");
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, eventId);
    }

    public static void logEvent(String eventId, boolean timed) {
        Log.d(TAG, eventId + (timed ? " (timed)" : ""));
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, eventId + " " + parameters);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        Log.d(TAG, eventId + " " + parameters + (timed ? " (timed)" : ""));
    }

    public static void endTimedEvent(String eventId) {
        Log.d(TAG, "end " + eventId);
    }
}
