/*
 * No-op KiwiPurchaseBoku returned by getInstance when the SDK failed to initialize. It logs an
 * error once when constructed and again on every subscribe call. It never invokes the listener, so
 * the caller receives no callback at all.
 */
package com.drabeza.kiwi.sdk.provider.purchase.boku.api.impl;

import android.app.Activity;

import com.drabeza.kiwi.sdk.provider.purchase.boku.api.KiwiPurchaseBoku;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.BokuSubscriptionFlowListener;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.util.log.KLog;

public class NullKiwiPurchaseBoku implements KiwiPurchaseBoku {

    private static final String TAG = "KIWI_SDK_PP_BK";

    public NullKiwiPurchaseBoku() {
        logError("KiwiPurchaseBoku was initialized with error");
    }

    private void logError(String method) {
        KLog.e(this, TAG, "Kiwi {0} failed -> KiwiPurchaseBoku was not initialized.", method);
    }

    @Override
    public void subscribe(Activity activity, SubscribeRequest subscribeRequest, BokuSubscriptionFlowListener listener) {
        // The method's name is passed so the log line shows which call was dropped.
        logError("subscribe");
    }
}
