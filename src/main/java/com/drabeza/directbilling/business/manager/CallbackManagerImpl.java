package com.drabeza.directbilling.business.manager;

import android.content.Intent;

import com.drabeza.directbilling.Validate;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    private Map<Integer, Callback> callbacks = new HashMap<>();

    /**
     * Registers a callback implementation for a given request code.
     *
     * @param requestCode the request code associated with the callback implementation
     */
    public void registerCallback(int requestCode, Callback callback) {
        Validate.notNull(callback, "callback");

        // One callback per request code; registering the same code again replaces the previous
        // callback.
        callbacks.put(requestCode, callback);
    }

    /**
     * Unregisters a callback implementation for a given request code.
     *
     * @param requestCode the request code associated with the callback implementation
     */
    public void removeCallback(int requestCode) {
        // Removing a code that was never registered does nothing.
        callbacks.remove(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A request code with no registered callback is ignored; the callback's boolean
        // return is ignored.
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        callback.onActivityResult(resultCode, data);
    }

    @Override
    public Map<Integer, Callback> getCallbackMap() {
        // Returns the live map, so a caller's changes alter later dispatch.
        return this.callbacks;
    }

    // Abstraction of an activity result callback.
    interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }
}
