/*
 * Turns each account SDK event, with or without attributes, into a Facebook app event. A fresh
 * logger is built on the account SDK's application context for every call.
 */
package com.drabeza.playkids.account.anylitics;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

/**
 * Sends the account SDK's events to Facebook's app events.
 */
public class FacebookAnalytics implements AnalyticsEventLogger {

    @Override
    public void logEvent(@NonNull String eventName) {
        AppEventsLogger.newLogger(PlaykidsAccountSDK.getApplicationContext()).logEvent(eventName);
    }

    @Override
    public void logEvent(@NonNull String eventName, @NonNull Map<String, String> attributes) {
        // Each attribute becomes a string parameter under its own key, and an empty map sends the
        // event with an empty bundle.
        Bundle parameters = new Bundle();
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            parameters.putString(attribute.getKey(), attribute.getValue());
        }
        AppEventsLogger.newLogger(PlaykidsAccountSDK.getApplicationContext()).logEvent(eventName, parameters);
    }
}
