package com.drabeza.directbilling.anylitics;

import android.util.Log;

import com.drabeza.directbilling.DirectBillingSDK;

import java.util.Map;

/**
 * Forwards the flow's events to the logger set on DirectBillingSDK, and writes them to logcat.
 */
public class AnalyticsManager {

    private static AnalyticsManager sInstance;

    public static synchronized AnalyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsManager();
        }
        return sInstance;
    }

    public void logEvent(String eventName, Map<String, String> eventAttributes) {
        Log.d(AnalyticsManager.class.getSimpleName(), "Logging event: " + eventName + " " + eventAttributes);
        AnalyticsEventLogger logger = DirectBillingSDK.getAnalyticsEventLogger();
        if (logger != null) {
            logger.logEvent(eventName, eventAttributes);
        }
    }
}
