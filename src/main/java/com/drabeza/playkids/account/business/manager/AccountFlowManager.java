/*
 * Lazily creates one AccountFlowManager, running the SDK initialization check on first creation,
 * and routes activity results to a ResultCallback. registerCallback wraps the caller's callback in
 * a CallbackManagerImpl.Callback under a request code the caller chooses, then remembers the
 * manager in a static field. When CallbackManagerImpl dispatches a result, RESULT_OK becomes
 * onSuccess with the returned Intent and any other code becomes onError(null).
 */
package com.drabeza.playkids.account.business.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.drabeza.playkids.account.business.Validate;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.exception.PlayKidsAccountException;

public class AccountFlowManager {

    /**
     * Static, so the manager from the latest registerCallback or setCallbackManager call is what
     * every caller of getCallbackManager gets.
     */
    private static CallbackManager callbackManager;
    private static AccountFlowManager instance;

    private AccountFlowManager() {
        Validate.sdkInitialized();
    }

    public static AccountFlowManager getInstance() {
        if (instance == null) {
            synchronized (AccountFlowManager.class) {
                instance = new AccountFlowManager();
            }
        }
        return instance;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        AccountFlowManager.callbackManager = callbackManager;
    }

    public void registerCallback(int requestCode, @NonNull CallbackManager callbackManager, @NonNull final ResultCallback<Intent, Void> callback) {

        // Only CallbackManagerImpl exposes registerCallback, so any other CallbackManager is
        // rejected with PlayKidsAccountException before anything is registered.
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new PlayKidsAccountException("Unexpected CallbackManager");
        }

        ((CallbackManagerImpl) callbackManager).registerCallback(
                requestCode,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return AccountFlowManager.this.onActivityResult(resultCode, data, callback);
                    }
                });

        AccountFlowManager.callbackManager = callbackManager;
    }

    private boolean onActivityResult(int resultCode, Intent data, ResultCallback<Intent, Void> callback) {
        if (callback != null) {
            // For example RESULT_OK (-1) gives onSuccess(data) and true, while RESULT_CANCELED (0)
            // gives onError(null) and false; CallbackManagerImpl discards this boolean.
            if (Activity.RESULT_OK == resultCode) {
                callback.onSuccess(data);
                return true;
            } else {
                callback.onError(null);
                return false;
            }
        }
        // With a null callback nothing is notified and the result counts as unhandled.
        return false;
    }

}
