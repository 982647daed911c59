package com.drabeza.kiwi.sdk.provider.purchase.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the last PIN code that SmsReceiver found in a carrier's SMS (action KIWI_PIN_CODE_RECEIVER,
 * extra KIWI_PIN_CODE), for a purchase flow that waits on it.
 */
public class PinCodeReceiver extends BroadcastReceiver {

    public static final String ACTION = "KIWI_PIN_CODE_RECEIVER";
    public static final String PIN_CODE = "KIWI_PIN_CODE";

    private volatile String pincode;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction()) && intent.getStringExtra(PIN_CODE) != null) {
            pincode = intent.getStringExtra(PIN_CODE);
        }
    }

    /** The PIN received since the last clearPincode, or null. */
    public String getPincode() {
        return pincode;
    }

    public void clearPincode() {
        pincode = null;
    }
}
