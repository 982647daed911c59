// Stand-in for Google's legacy conversion tracking (an ad service, retired and not served): a
// remarketing ping goes to the device log and is not sent anywhere.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class GoogleConversionPing {
    private GoogleConversionPing() {
    }

    public static void recordRemarketingPing(Context context, String conversionId, String label, String screenName,
                                             Map<String, Object> customParameters) {
        Log.d("GoogleConversionPing", conversionId + " " + label + " " + screenName);
    }
}
