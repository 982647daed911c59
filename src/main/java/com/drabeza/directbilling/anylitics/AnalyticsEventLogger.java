package com.drabeza.directbilling.anylitics;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * Analytics sink, set through DirectBillingSDK.setAnalyticsEventLogger and read by
 * AnalyticsManager.
 */
public interface AnalyticsEventLogger {

    void logEvent(@NonNull String eventName);

    void logEvent(@NonNull String eventName, @NonNull Map<String, String> attributes);
}
