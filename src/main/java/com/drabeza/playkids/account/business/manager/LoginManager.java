/*
 * Lazily creates one LoginManager behind a double-checked lock, running the SDK initialization
 * check on first creation. registerCallback accepts only a CallbackManagerImpl and registers a
 * handler under the KiwiEmailLogin request code. That handler returns false without touching the
 * caller's ResultCallback, so no login result is delivered through it. Unlike the other flow
 * managers in this package, it does not store the CallbackManager.
 */
package com.drabeza.playkids.account.business.manager;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.drabeza.playkids.account.business.Validate;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.data.model.UserAccount;
import com.drabeza.playkids.account.exception.PlayKidsAccountException;

public class LoginManager {

    private static LoginManager instance;

    private LoginManager() {
        Validate.sdkInitialized();
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void registerCallback(@NonNull CallbackManager callbackManager, @NonNull final ResultCallback<UserAccount, Void> callback) {

        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new PlayKidsAccountException("Unexpected CallbackManager");
        }

        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.KiwiEmailLogin.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, data, callback);
                    }
                });
    }

    private boolean onActivityResult(int resultCode, Intent data, ResultCallback<UserAccount, Void> callback) {
        // Result code and Intent are not examined, and the caller's callback is never invoked.
        return false;
    }

}
