package com.drabeza.playkids.account.business.manager;

import android.content.Intent;

import de.greenrobot.common.ListMap;

/**
 * Dispatches activity results to the callbacks registered for their request codes.
 */
public interface CallbackManager {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    ListMap<Integer, CallbackManagerImpl.Callback> getCallbackMap();

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
