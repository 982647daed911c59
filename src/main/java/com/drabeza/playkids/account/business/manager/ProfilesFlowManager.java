/*
 * Lazily creates one ProfilesFlowManager, running the SDK initialization check on first creation,
 * and turns activity results for the ProfileFlow request code into ResultCallback calls.
 * registerCallback accepts only a CallbackManagerImpl, registers a wrapping handler and stores the
 * manager statically. setCallbackManager can also replace it, and getCallbackManager returns
 * whichever was set last. RESULT_OK calls onSuccess(null) and any other code calls onError(null),
 * so the returned Intent is dropped.
 */
package com.drabeza.playkids.account.business.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.drabeza.playkids.account.business.Validate;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.exception.PlayKidsAccountException;

public class ProfilesFlowManager {

    /**
     * Static, so both the setter and registerCallback overwrite the value every caller sees.
     */
    private static CallbackManager callbackManager;
    private static ProfilesFlowManager instance;

    private ProfilesFlowManager() {
        Validate.sdkInitialized();
    }

    public static ProfilesFlowManager getInstance() {
        if (instance == null) {
            synchronized (ProfilesFlowManager.class) {
                instance = new ProfilesFlowManager();
            }
        }
        return instance;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        ProfilesFlowManager.callbackManager = callbackManager;
    }

    public void registerCallback(@NonNull CallbackManager callbackManager, @NonNull final ResultCallback<Void, Void> callback) {

        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new PlayKidsAccountException("Unexpected CallbackManager");
        }

        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.ProfileFlow.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return ProfilesFlowManager.this.onActivityResult(resultCode, data, callback);
                    }
                });

        // Overwrites any manager set earlier through setCallbackManager.
        ProfilesFlowManager.callbackManager = callbackManager;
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
