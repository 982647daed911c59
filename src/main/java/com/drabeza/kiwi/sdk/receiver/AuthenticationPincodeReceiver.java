/*
 * Forwards a PIN code delivered by broadcast to a newly built cn instance, one per broadcast.
 */
package com.drabeza.kiwi.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabeza.kiwi.sdk.util.log.KLog;

import obsf.cn;

public class AuthenticationPincodeReceiver extends BroadcastReceiver {

    /**
     * These values are identical to SmsReceiver's action and extra key constants.
     */
    public static final String PIN_CODE_RECEIVER_ACTION_NAME = "KIWI_PIN_CODE_RECEIVER";
    public static final String PIN_CODE_KEY_NAME = "KIWI_PIN_CODE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String pinCode = intent.getStringExtra(PIN_CODE_KEY_NAME);
        KLog.i(this, "KIWI_SDK", "Received pin code");

        // getStringExtra yields null when the extra is absent, and that null is passed on
        // unchanged.
        new cn(context).a(pinCode);
    }

}
