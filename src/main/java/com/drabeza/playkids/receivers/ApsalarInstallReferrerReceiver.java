/*
 * Reads the "referrer" string extra from the install broadcast and passes it to Apsalar.eventJSON
 * in a one-key JSON object. A null intent or a missing extra sends nothing.
 */
package com.drabeza.playkids.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apsalar.sdk.Apsalar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the install referrer to Apsalar, as an "install_referrer" event.
 */
public class ApsalarInstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (referrer != null) {
            try {
                // The catch only covers the checked exception that put declares; in that case no
                // event is sent.
                Apsalar.eventJSON("install_referrer", new JSONObject().put("referrer", referrer));
            } catch (JSONException ignored) {
            }
        }
    }
}
