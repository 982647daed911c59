/*
 * Lazily creates one SignUpFlowManager, running the SDK initialization check on first creation,
 * and turns activity results for the SignUpFlow request code into ResultCallback calls.
 * registerCallback accepts only a CallbackManagerImpl, registers a wrapping handler and keeps the
 * manager in a static field for getCallbackManager. RESULT_OK calls onSuccess(null) and any other
 * code calls onError(null), so the returned Intent is dropped.
 */
package com.drabeza.playkids.account.business.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.drabeza.playkids.account.business.Validate;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.exception.PlayKidsAccountException;

public class SignUpFlowManager {

    /**
     * Static; assigned only by registerCallback, since this class has no setter.
     */
    private static CallbackManager callbackManager;
    private static SignUpFlowManager instance;

    private SignUpFlowManager() {
        Validate.sdkInitialized();
    }

    public static SignUpFlowManager getInstance() {
        if (instance == null) {
            synchronized (SignUpFlowManager.class) {
                instance = new SignUpFlowManager();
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
                CallbackManagerImpl.RequestCodeOffset.SignUpFlow.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return SignUpFlowManager.this.onActivityResult(resultCode, data, callback);
                    }
                });

        SignUpFlowManager.callbackManager = callbackManager;
    }

    private boolean onActivityResult(int resultCode, Intent data, ResultCallback<Void, Void> callback) {
        if (callback != null) {
            // RESULT_OK (-1) gives onSuccess(null) and true; RESULT_CANCELED (0) gives
            // onError(null) and false; a null callback yields false with no call.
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
