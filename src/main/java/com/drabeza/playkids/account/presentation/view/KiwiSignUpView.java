/*
 * Callbacks a sign-up screen implements: loading state and per-field validation results, as in the
 * sign-in view, plus sign-up success or failure. A separate sign-in error callback carries a
 * sign-in status rather than a sign-up one, and the screen's button and keyboard are controlled
 * too.
 */
package com.drabeza.playkids.account.presentation.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;

public interface KiwiSignUpView {

  void showLoading();

  void hideLoading();

  void onEmailFieldValidationSucceeded();

  void onEmailFieldValidationFailed(@NonNull String errorMessage);

  void onPasswordFieldValidationSucceeded();

  void onPasswordFieldValidationFailed(@NonNull String errorMessage);

  void onKiwiSignUpSuccess();

  void onKiwiSignUpError(@Nullable SignUpResultStatus signUpResultStatus);

  void onKiwiSignInError(SignInResultStatus signInResultStatus);

  void clearFormError();

  void enableSignUpButton();

  void disableSignUpButton();

  void hideKeyboard();
}
