package com.drabeza.kiwi.sdk.api;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.Event;
import com.drabeza.kiwi.sdk.api.model.EventType;

import obsf.ei;

/**
 * The app's sessions, sent to the server as events.
 */
public class KiwiAnalyticsManagement {

    public void startSession(Context context) {
        ei.a(context).a(new Event().withEventType(EventType.SESSION_START));
    }

    public void stopSession(Context context) {
        ei.a(context).a(new Event().withEventType(EventType.SESSION_END));
    }
}
