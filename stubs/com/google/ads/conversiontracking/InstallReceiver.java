// Stand-in for the install-referrer receiver of Google's legacy conversion tracking (see
// GoogleConversionPing): it takes the broadcast and does nothing with it.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
