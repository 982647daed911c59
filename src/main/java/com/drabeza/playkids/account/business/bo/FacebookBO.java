/*
 * Declares a Facebook login that delivers a map of email and access token, or a RuntimeException,
 * through a callback, plus a logout.
 */
package com.drabeza.playkids.account.business.bo;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.facebook.CallbackManager;
import com.drabeza.playkids.account.business.callback.ResultCallback;

import java.util.Map;

public interface FacebookBO {
    void login(@NonNull final Activity activity, @NonNull CallbackManager callbackManager, @NonNull final ResultCallback<Map<String, String>, RuntimeException> resultCallback);
    void logout();
}
