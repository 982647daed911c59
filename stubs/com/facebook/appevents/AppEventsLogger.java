// Stand-in for the Facebook SDK's AppEventsLogger: app events that would go to Facebook. They
// can't be sent here, so each is printed to the log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp");
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d(TAG, eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Log.d(TAG, "purchase " + amount + " " + currency);
    }
}
