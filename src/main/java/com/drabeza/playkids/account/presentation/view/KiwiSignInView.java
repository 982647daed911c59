/*
 * Callbacks an email and password sign-in screen implements to show loading, receive each field's
 * validation result with a message on failure, and get sign-in success or an error whose status
 * may be null.
 */
package com.drabeza.playkids.account.presentation.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;

public interface KiwiSignInView {
  void showLoading();

  void hideLoading();

  void onEmailFieldValidationSucceeded();

  void onEmailFieldValidationFailed(@NonNull String errorMessage);

  void onPasswordFieldValidationSucceeded();

  void onPasswordFieldValidationFailed(@NonNull String errorMessage);

  void onKiwiSignInSuccess();

  void onKiwiSignInError(@Nullable SignInResultStatus resultStatus);

  void clearFormError();

  void enableLoginButton();

  void disableLoginButton();

  void hideKeyboard();
}
