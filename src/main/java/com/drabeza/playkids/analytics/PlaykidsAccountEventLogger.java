/*
 * Adapts the account library's event-logger interface: each event goes first to a new
 * FacebookAnalytics instance and then to AnalyticsManager with mask 3, which is TYPE_FLURRY |
 * TYPE_KIWI.
 */
package com.drabeza.playkids.analytics;

import android.support.annotation.NonNull;

import com.drabeza.playkids.account.anylitics.FacebookAnalytics;

import java.util.Map;

public class PlaykidsAccountEventLogger implements
                                              com.drabeza.playkids.account.anylitics.AnalyticsEventLogger {
    public PlaykidsAccountEventLogger() {
    }

    @Override
    public void logEvent(@NonNull String eventId) {
        // A fresh FacebookAnalytics is created for each event, and no instance is kept between
        // calls.
        FacebookAnalytics facebookAnalytics = new FacebookAnalytics();
        facebookAnalytics.logEvent(eventId);
        AnalyticsManager.logEvent(eventId, 3);
    }

    @Override
    public void logEvent(@NonNull String eventId, @NonNull Map<String, String> attributes) {
        FacebookAnalytics facebookAnalytics = new FacebookAnalytics();
        facebookAnalytics.logEvent(eventId, attributes);
        AnalyticsManager.logEvent(eventId, attributes, 3);
    }
}
