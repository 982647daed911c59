package com.drabeza.directbilling.presentation.view;

import android.support.annotation.Nullable;

import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;

/**
 * Callbacks for the password sign-in screen. Unlike the other forms, the password error message
 * may be null, so the view needs its own fallback text. The sign-in and recover-password error
 * statuses may also be null. Fetching the premium subscription has a success callback only.
 */
public interface SignInView {

  /**
   * Display progress indicating that a background task is being executed.
   */
  void showLoading();

  /**
   * Hide progress indicating that a background task is being executed.
   */
  void hideLoading();

  /**
   * Called when the typed password passes the validation.
   */
  void onPasswordValidationSuccess();

  /**
   * This method should be called when the password fails on the validation.
   *
   * @param message Should be a message indicating the problem with the password.
   */
  void onPasswordValidationError(@Nullable String message);

  /**
   * Called after the user presses the button signIn, the password has been validated and the
   * sign in succeeded.
   */
  void onSignInSuccess();

  /**
   * This method will be called when the device does not have internet connection. It should be
   * used to displays a warning message.
   */
  void onInternetValidationError();

  /**
   * Call when was an server error to Kiwi API.
   *
   * @param status The error status returned by Kiwi.
   */
  void onSignInError(@Nullable SignInResultStatus status);

  /**
   * Called when the premium subscription of the current user has been fetched.
   */
  void onFetchPremiumSubscriptionSuccess();

  /**
   * Hide the keyboard.
   */
  void hideKeyboard();

  /**
   * Called when the recover password request succeeds.
   */
  void onRecoverPasswordSuccess();

  /**
   * Called when something wrong occurs when trying to recover the password.
   */
  void onRecoverPasswordError(@Nullable ForgotPasswordResultStatus statusError);
}
