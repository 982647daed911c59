/*
 * Lazily creates one ParentalGateManager, running the SDK initialization check on first creation,
 * and turns activity results for the ParentalGate request code into ResultCallback calls.
 * registerCallback accepts only a CallbackManagerImpl, registers a wrapping handler and keeps the
 * manager in a static field for getCallbackManager. RESULT_OK calls onSuccess(null) and any other
 * code calls onError(null), so no Intent data reaches the caller.
 */
package com.drabeza.playkids.account.business.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.drabeza.playkids.account.business.Validate;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.exception.PlayKidsAccountException;

public class ParentalGateManager {

    /**
     * Static and shared across callers; holds the manager from the latest registerCallback.
     */
    private static CallbackManager callbackManager;
    private static ParentalGateManager instance;

    private ParentalGateManager() {
        Validate.sdkInitialized();
    }

    public static ParentalGateManager getInstance() {
        if (instance == null) {
            synchronized (ParentalGateManager.class) {
                instance = new ParentalGateManager();
            }
        }
        return instance;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void registerCallback(@NonNull CallbackManager callbackManager, @NonNull final ResultCallback<Void, Void> callback) {

        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new PlayKidsAccountException("Unexpected CallbackManager");
        }

        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.ParentalGate.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return ParentalGateManager.this.onActivityResult(resultCode, data, callback);
                    }
                });

        // There is no setter, so this is the only place the static manager is assigned.
        ParentalGateManager.callbackManager = callbackManager;
    }


    private boolean onActivityResult(int resultCode, Intent data, ResultCallback<Void, Void> callback) {
        if (callback != null) {
            // RESULT_OK (-1) gives onSuccess(null) and true; RESULT_CANCELED (0) gives
            // onError(null) and false.
            if (Activity.RESULT_OK == resultCode) {
                callback.onSuccess(null);
                return true;
            } else {
                callback.onError(null);
                return false;
            }
        }
        return false;
    }

}
