/*
 * Fans one install-referrer broadcast out to four third-party referrer receivers, then records the
 * raw referrer string as the app's partner. The forwarded receivers all get the same context and
 * intent, in list order. The partner is stored only when the action is the Play Store
 * install-referrer action and a referrer extra is present.
 */
package com.drabeza.playkids.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.ads.conversiontracking.InstallReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.drabeza.playkids.PlayKidsPartner;

import java.util.ArrayList;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("InstallReferrerReceiver", "OnReceive: " + intent.toString());
        ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
        receivers.add(new AdjustReferrerReceiver());
        receivers.add(new ApsalarInstallReferrerReceiver());
        receivers.add(new InstallReceiver());
        receivers.add(new CampaignTrackingReceiver());

        // The loop sits outside the try block, so the partner is stored only after every forwarded
        // receiver returns normally.
        for (BroadcastReceiver receptor : receivers) {
            receptor.onReceive(context, intent);
        }


        // Failures while reading the intent or storing the partner are logged and swallowed, so
        // the broadcast still finishes.
        try {
            //receiving broadcast referrer informations
            if (intent != null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                String referrer = intent.getStringExtra("referrer");
                if (referrer != null) {
                    Log.d("InstallReferrerReceiver", "Raw referrer: " + referrer);
                    PlayKidsPartner.setPartner(context, referrer);
                } else
                    Log.d("InstallReferrerReceiver", "Raw referrer is null.");

            }
        } catch (Exception ex) {
            Log.d("InstallReferrerReceiver", "Error", ex);
        }
    }
}
