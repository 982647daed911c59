// Stand-in for the Facebook SDK's LoginManager: Facebook sign-in can't be had here, so every
// sign-in attempt fails with a FacebookException (on the main thread, as the real one answers).
// It never makes up a login.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> answer = callback;
        if (answer != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> answer.onError(new FacebookException("Facebook sign-in is not available")));
        }
    }

    public void logOut() {
    }
}
