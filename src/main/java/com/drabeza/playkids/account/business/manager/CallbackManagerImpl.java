package com.drabeza.playkids.account.business.manager;

import android.content.Intent;

import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.business.Validate;

import de.greenrobot.common.ListMap;

import java.util.Collection;

/**
 * Manages the callbacks registered by request code.
 */
public final class CallbackManagerImpl implements CallbackManager {

    /**
     * Several callbacks may share one request code, and all of them run on a matching result.
     */
    private ListMap<Integer, Callback> callbacks = new ListMap<>();

    /**
     * Registers a callback handler
     *
     * @param callback    the callback to be registered
     * @param requestCode the request code to register it to
     */
    public void registerCallback(int requestCode, Callback callback) {
        Validate.notNull(callback, "callback");
        // Adds to the request code's list. Registering the same callback twice makes it run twice.
        callbacks.putElement(requestCode, callback);
    }

    /**
     * Unregisters a callback handler
     *
     * @param requestCode the request code that it registered to
     */
    public void removeCallback(int requestCode) {
        // Drops every callback registered under that request code.
        callbacks.remove(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A request code with nothing registered is ignored.
        final Collection<Callback> callbacksForRC = callbacks.get(requestCode);
        if (callbacksForRC == null) {
            return;
        }

        for(Callback callback : callbacksForRC){
            // Every callback runs; the boolean each returns is not used here.
            callback.onActivityResult(resultCode, data);
        }
    }

    @Override
    public ListMap<Integer, Callback> getCallbackMap() {
        // Returns the live map, so changes made through it affect dispatch.
        return callbacks;
    }

    /**
     * An interface for a callback.
     */
    interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * An enumeration that holds all request codes for callback
     * registering.
     */
    public enum RequestCodeOffset {
        AccountFlow(0), KiwiEmailLogin(1), KiwiRegister(2), KiwiMSISDNLogin(3), FacebookLogin(4), ParentalGate(5), ProfileFlow(6),
        SignUpFlow(7), SignInHub(8);

        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        /**
         * SDK-wide offset plus this entry's value. For example, an offset of 1000 gives
         * ParentalGate 1005. Values must stay distinct so that flows do not share codes.
         */
        public int toRequestCode() {
            return PlaykidsAccountSDK.getCallbackRequestCodeOffset() + offset;
        }
    }
}
