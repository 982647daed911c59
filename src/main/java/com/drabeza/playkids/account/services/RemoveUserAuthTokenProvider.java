/*
 * Base of a chain of token-removal strategies. Each subclass implements removeAuthToken and calls
 * next when it fails, which runs the provider given to setNextProvider, or only logs when none is
 * set.
 */
package com.drabeza.playkids.account.services;

import android.util.Log;

/**
 * Base class of strategies to remove authentication tokens.
 */
abstract class RemoveUserAuthTokenProvider {

    public static final String TAG = RemoveUserAuthTokenProvider.class.getSimpleName();

    private RemoveUserAuthTokenProvider nextProvider;

    public abstract void removeAuthToken();

    protected void next() {
        if (nextProvider == null) {
            Log.d(TAG, "RemoveUserAuthTokenProvider failed");
        } else {
            Log.d(TAG, "RemoveUserAuthTokenProvider failed, trying next...");
            nextProvider.removeAuthToken();
        }
    }

    public void setNextProvider(RemoveUserAuthTokenProvider nextProvider) {
        this.nextProvider = nextProvider;
    }

}
