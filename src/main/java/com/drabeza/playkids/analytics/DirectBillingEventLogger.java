/*
 * Adapts the direct-billing library's event-logger interface to AnalyticsManager, sending each
 * event with mask 3, which is TYPE_FLURRY | TYPE_KIWI.
 */
package com.drabeza.playkids.analytics;

import android.support.annotation.NonNull;

import java.util.Map;

public class DirectBillingEventLogger implements com.drabeza.directbilling.anylitics.AnalyticsEventLogger {
    public DirectBillingEventLogger() {
    }

    @Override
    public void logEvent(@NonNull String eventId) {
        AnalyticsManager.logEvent(eventId, 3);
    }

    @Override
    public void logEvent(@NonNull String eventId, @NonNull Map<String, String> attributes) {
        AnalyticsManager.logEvent(eventId, attributes, 3);
    }
}
