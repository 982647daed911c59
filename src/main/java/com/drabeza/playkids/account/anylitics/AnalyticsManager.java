/*
 * Routes analytics events to a registered logger, writing each event to Logcat first. The logger
 * and the instance are both static, so each construction replaces them for every caller.
 * getInstance lazily builds the instance from the logger held by PlaykidsAccountSDK. Events are
 * dropped after the Logcat line when no logger is set.
 */
package com.drabeza.playkids.account.anylitics;

import android.util.Log;

import com.drabeza.playkids.account.business.PlaykidsAccountSDK;

import java.util.Map;

public class AnalyticsManager {

    private static AnalyticsManager sInstance;
    private static AnalyticsEventLogger iEventLogger;

    /**
     * Constructing one overwrites the shared logger and the singleton, so a later getInstance
     * returns this object.
     */
    public AnalyticsManager(AnalyticsEventLogger analyticsEventLogger) {
        iEventLogger = analyticsEventLogger;
        sInstance = this;
    }

    /**
     * The SDK's logger is read only when no instance exists yet; setting it on the SDK afterwards
     * does not reach an instance that was already built.
     */
    public static AnalyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsManager(PlaykidsAccountSDK.getAnalyticsEventLogger());
        }

        return sInstance;
    }

    public void logEvent(String eventName) {
        Log.d(AnalyticsManager.class.getSimpleName(), "Logging event: " + eventName);

        if (iEventLogger != null) {
            iEventLogger.logEvent(eventName);
        }
    }

    public void logEvent(String eventName, Map<String, String> eventAttributes) {
        Log.d(AnalyticsManager.class.getSimpleName(), "Logging event: " + eventName);
        Log.d(AnalyticsManager.class.getSimpleName(), "With this attributes: " + eventAttributes);

        if (iEventLogger != null) {
            iEventLogger.logEvent(eventName, eventAttributes);
        }
    }
}
