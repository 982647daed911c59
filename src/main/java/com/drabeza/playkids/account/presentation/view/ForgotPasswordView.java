/*
 * Callbacks an email-based password reset screen implements to show loading and the email field's
 * validation result, and to get the send outcome, with a separate error for a credential that does
 * not exist.
 */
package com.drabeza.playkids.account.presentation.view;

import android.support.annotation.NonNull;

public interface ForgotPasswordView {

  void showLoading();

  void hideLoading();

  void onEmailFieldValidationSucceeded();

  void onEmailFieldValidationFailed(@NonNull String errorMessage);

  void onSendEmailSuccess();

  void onSendEmailGenericError(@NonNull String errorMessage);

  void onSendEmailCredentialDoesNotExistError(@NonNull String errorMessage);

  void clearFormError();

  void enableLoginButton();

  void disableLoginButton();

  void hideKeyboard();
}
