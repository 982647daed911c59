/*
 * Declares how activity results are dispatched to registered callbacks; Factory.create always
 * returns a new CallbackManagerImpl, each starting with its own empty callback map.
 */
package com.drabeza.directbilling.business.manager;

import android.content.Intent;

import java.util.Map;

public interface CallbackManager {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    Map<Integer, CallbackManagerImpl.Callback> getCallbackMap();

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }

    }

}
