package com.drabeza.directbilling.presentation.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;

/**
 * Callbacks for the email step. Success passes on the non-null email that was used, so the next
 * screen can carry it forward. Sign-up and sign-in failures come through separate callbacks, and
 * both statuses may be null. Email validation errors carry no message, so any text must come from
 * the view.
 */
public interface EmailFormView {

  /**
   * Display progress indicating that a background task is being executed.
   */
  void showLoading();

  /**
   * Hide progress indicating that a background task is being executed.
   */
  void hideLoading();

  /**
   * Method called when the email it's valid. Must be used to continue to the next screen.
   */
  void onEmailValidationSuccess();

  /**
   * Method called when the email it's invalid. Must be used to highlight the widget or display an
   * error message.
   */
  void onEmailValidationError();

  /**
   * Called when the signUp, signIn or both are successful.
   *
   * @param email The email used in signUp or signIn.
   */
  void onCreateUserAccountSuccess(@NonNull String email);

  /**
   * Called when there are an error in Kiwi SignUp. Must be used to log or display error message.
   *
   * @param statusError The error code and a help message to developers.
   */
  void onCreateUserAccountError(@Nullable SignUpResultStatus statusError);

  /**
   * Called when there are an error in Kiwi SignIn. Must be used to log or display error message.
   *
   * @param statusError The error code and a help message to developers.
   */
  void onSignInError(@Nullable SignInResultStatus statusError);

  /**
   * Method called when the operation needs internet connection to continue. Must be used to
   * display a warning message.
   */
  void onInternetValidationError();

  /**
   * Hide the keypad
   */
  void hideKeyboard();
}
