/*
 * Holds one process-wide KiwiSDK in a static field, built from a Context via KiwiSDKBuilder or
 * injected directly. Whichever initialize call comes first wins and later ones are ignored. logout
 * delegates to the BO from KiwiBOFactory only once an SDK exists; before that the callback is
 * never invoked.
 */
package com.drabeza.playkids.account.business.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;
import com.drabeza.playkids.account.business.bo.KiwiBOFactory;
import com.drabeza.playkids.account.business.callback.ResultCallback;

public class KiwiManager {

    private static KiwiManager instance = null;
    private static KiwiSDK kiwiSDK = null;

    private KiwiManager() {
    }

    public static KiwiSDK getKiwiSDK() {
        return kiwiSDK;
    }

    public static KiwiManager getInstance() {
        if (instance == null) {
            instance = new KiwiManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        if (kiwiSDK == null) {
            kiwiSDK = KiwiSDKBuilder.create().withContext(context).build();
        }
    }

    public void initialize(KiwiSDK kiwiSDK) {
        if (KiwiManager.kiwiSDK == null) {
            KiwiManager.kiwiSDK = kiwiSDK;
        }
    }

    public void logout(@NonNull ResultCallback<Void, Void> callback) {
        if (kiwiSDK != null) {
            // A new factory is created for each logout call.
            new KiwiBOFactory().getKiwiBO().logout(callback);
        }
    }
}
