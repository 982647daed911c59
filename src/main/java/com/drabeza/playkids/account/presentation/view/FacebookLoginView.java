/*
 * Callbacks a Facebook login screen implements to show progress and receive the outcome of the
 * Facebook step, which yields a token and a Facebook id, and of the Kiwi sign-up or sign-in that
 * uses it; each Kiwi failure carries its own result status.
 */
package com.drabeza.playkids.account.presentation.view;

import android.support.annotation.NonNull;

import com.facebook.FacebookException;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;

public interface FacebookLoginView {
  void showLoading();

  void hideLoading();

  void onFacebookCanceledError();

  void onFacebookPermissionError();

  void onFacebookLoginError(FacebookException e);

  void onFacebookLoginSuccess(String fbToken, String facebookId);

  void onKiwiSignUpWithFacebookError(SignUpResultStatus signUpResultStatus);

  void onKiwiSignInWithFacebookError(SignInResultStatus signInResultStatus);

  void onKiwiSignInWithFacebookSuccess(@NonNull String userEmail, boolean notifyUser);
}
