/*
 * Base of a chain of strategies that fetch the user's token and report it through a
 * ResultCallback.
 */
package com.drabeza.playkids.account.services;

import android.support.annotation.NonNull;
import android.util.Log;

import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.data.model.LocalInformation;

/**
 * Base class of strategies to retrieve authentication tokens.
 */
public abstract class UserAuthTokenProvider {

    public static final String TAG = UserAuthTokenProvider.class.getSimpleName();

    private UserAuthTokenProvider nextProvider;

    public abstract void retrieveUserAuthToken(@NonNull ResultCallback<LocalInformation, Void> callback);

    /**
     * Called by a subclass that couldn't get a token. It passes the same callback to the next
     * provider, so the callback travels along the chain, and onError(null) is reported once no
     * provider is left.
     */
    protected void next(@NonNull ResultCallback<LocalInformation, Void> callback) {
        if (nextProvider == null) {
            Log.d(TAG, "UserAuthTokenProvider failed");
            callback.onError(null);
        } else {
            Log.d(TAG, "UserAuthTokenProvider failed, trying next...");
            nextProvider.retrieveUserAuthToken(callback);
        }
    }

    public void setNextProvider(UserAuthTokenProvider nextProvider) {
        this.nextProvider = nextProvider;
    }

}
