package com.drabeza.kiwi.sdk.api;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.Event;
import com.drabeza.kiwi.sdk.api.model.EventType;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;

import java.util.Map;

import obsf.ei;
import obsf.hi;
import obsf.wp;

/**
 * The app's sessions, sent to the server as events, and the campaign that brought the user in.
 */
public class KiwiAnalyticsManagement {

    private final KiwiClient client;

    KiwiAnalyticsManagement(KiwiClient client) {
        this.client = client;
    }

    /** Keeps the campaign of this session; purchases send it along. */
    public void trackMediaInfo(MediaInfo mediaInfo) {
        client.write(hi.a.MEDIA_INFO, mediaInfo);
    }

    /** The campaign last tracked, or null. */
    public MediaInfo getSessionMediaInfo() {
        return client.read(hi.a.MEDIA_INFO, new wp<MediaInfo>() {});
    }

    public void startSession(Context context) {
        ei.a(context).a(new Event().withEventType(EventType.SESSION_START));
    }

    public void stopSession(Context context) {
        ei.a(context).a(new Event().withEventType(EventType.SESSION_END));
    }

    /** An event of the app's own, named, with its parameters (none when null). */
    public void logEvent(Context context, String name, Map<String, String> parameters) {
        Event event = new Event().withEventType(EventType.CUSTOM);
        event.addToPayload("name", name);
        if (parameters != null) {
            event.addToPayload("parameters", parameters);
        }
        ei.a(context).a(event);
    }
}
