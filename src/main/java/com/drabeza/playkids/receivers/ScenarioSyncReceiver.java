/*
 * Receives broadcasts without acting on them, because the onReceive body is empty.
 */
package com.drabeza.playkids.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScenarioSyncReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
