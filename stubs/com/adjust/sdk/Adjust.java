// Stand-in for the Adjust SDK (an attribution and ad-measurement service, not rebuilt here): it
// keeps the configuration and the tracked events in memory and sends nothing.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Adjust {
    /** Every event tracked, oldest first, as "token" or "token revenue currency". */
    public static final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<String>());
    private static AdjustConfig config;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null) {
            trackedEvents.add(event.toString());
        }
    }
}
