/*
 * Turns an opened push notification into a PUSH_OPEN event. Every intent extra becomes a payload
 * entry, media info is attached when the payload yields some, and the event is handed to the ei
 * instance for this context. Afterwards ft.a runs with the same intent. Any Exception from either
 * step is caught and logged, so it does not escape onReceive.
 */
package com.drabeza.kiwi.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabeza.kiwi.sdk.api.model.Event;
import com.drabeza.kiwi.sdk.api.model.EventType;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;
import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.push.PushPayloadUtils;

import obsf.ei;
import obsf.ft;
import obsf.hx;

/**
 * Invoked to handle push notification payload.
 */
public class NotificationReceiver extends BroadcastReceiver {

    public static final String TAG = "KIWI_SDK";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        KLog.d(this, TAG, "Open notification called. Extras: {0}", intent.getExtras());

        try {
            // handleOpen runs first, and if it throws, ft.a is skipped for that intent.
            handleOpen(context, intent);
            ft.a(context, intent);
        } catch (Exception e) {
            KLog.e(this, TAG, "Error while trying to start activity . Extras: {0}. message: {1}", intent.getExtras(), e.getMessage(), e);
        }
    }

    private void handleOpen(Context context, Intent intent) {
        Event event = new Event().withEventType(EventType.PUSH_OPEN);

        Bundle extras = intent.getExtras();
        // Each value passes through hx.a and is stored under its original key.
        for (String key : extras.keySet()) {
            event.addToPayload(key, hx.a(extras.get(key)));
        }

        MediaInfo mediaInfo = PushPayloadUtils.extractMediaInfoFromPushPayload(intent);
        if (mediaInfo != null) {
            event.setEventMediaInfo(mediaInfo);
        }

        ei instance = ei.a(context);
        instance.a(event);
    }

}
