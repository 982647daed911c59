/*
 * Contract that AnalyticsManager forwards events to: a name alone, or a name together with string
 * attributes.
 */
package com.drabeza.playkids.account.anylitics;

import android.support.annotation.NonNull;

import java.util.Map;

public interface AnalyticsEventLogger {

    void logEvent(@NonNull String eventName);

    void logEvent(@NonNull String eventName, @NonNull Map<String, String> attributes);
}
