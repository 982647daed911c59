package com.drabeza.directbilling.presentation.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerResponseStatus;

/**
 * Callbacks for the credit card form. Each check has a paired success and failure callback, and
 * every failure callback gets a non-null message to show. The gateway error callbacks take a
 * nullable status, so an implementation must handle null and still show an error. Two classes are
 * named CreateSubscriptionResponseStatus: the Stripe one is imported and the Vindi one is written
 * out in full, so the two gateway callbacks cannot be confused. onInternetValidationError has no
 * message, so the warning text must come from the implementation. Loading and keyboard calls are
 * kept separate from result callbacks so each can be shown or hidden on its own.
 */
public interface CreditCardFormView {

  /**
   * Display progress indicating that a background task is being executed.
   */
  void showLoading();

  /**
   * Hide progress indicating that a background task is being executed.
   */
  void hideLoading();

  /**
   * Method called when the CVC is valid.
   */
  void onCVCValidationSucceeded();

  /**
   * Method called when the CVC is invalid. Must be used to highlight edit text or display error
   * message.
   *
   * @param message Error message to display.
   */
  void onCVCValidationFailed(@NonNull String message);

  /**
   * Method called when the expiration date is valid.
   */
  void onExpirationDateValidationSucceeded();

  /**
   * Method called when the expiration date it's invalid. Must be called when the month or year
   * it's less than the current month and year. Must be used to highlight edit text or display
   * error message.
   *
   * @param message Error message to display.
   */
  void onExpirationDateValidationFailed(@NonNull String message);

  /**
   * Method called when the credit card number is valid.
   */
  void onCreditCardNumberValidationSucceeded();

  /**
   * Method called when the credit card number it's invalid. Must be used to highlight edit text
   * or display error message.
   *
   * @param message Error message to display.
   */
  void onCreditCardNumberValidationFailed(@NonNull String message);

  /**
   * Method called when the holder name is valid.
   */
  void onHolderNameValidationSucceeded();

  /**
   * Method called when the holder name it's invalid. Must be used to highlight the edit text
   * or display an error message.
   *
   * @param message The message to be displayed when the holder name it's invalid.
   */
  void onHolderNameValidationFailed(@NonNull String message);

  /**
   * Method called when the operation needs internet connection to continue. Must be used to
   * display a warning message.
   */
  void onInternetValidationError();

  /**
   * Called when the device is connected to the internet, all fields have been validated and an
   * subscription to a product (subscription or inApp product) has been made.
   */
  void onSubscriptionSuccess();

  /**
   * Called when an unexpected error occurs when perform the subscription. Must be used to display
   * an error message or log the error cause.
   *
   * @param errorMessage Error message.
   */
  void onSubscriptionError(@NonNull String errorMessage);

  /**
   * Clean all errors that may be displayed on the form.
   */
  void clearFormError();

  /**
   * Hide the keyboard, must be used when the actions is successful.
   */
  void hideKeyboard();

  /**
   * Called whe SDK finishes subscription flow, and it gets and error from Vindi Gateway.
   * @param status The error status returned by Vindi.
   */
  void onVindiSubscriptionError(
    @Nullable com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponseStatus status);

  /**
   * Called whe SDK finishes subscription flow, and it gets and error from Stripe Gateway.
   * @param status The error status returned by Stripe.
   */
  void onStripeSubscriptionError(@Nullable CreateSubscriptionResponseStatus status);

  /**
   * Called after finishes add payment profile request to Vindi API when was a error.
   * @param status The error status returned by Vindi.
   */
  void onAddPaymentProfileError(@Nullable AddPaymentProfileResponseStatus status);

  /**
   * Called after finishes create customer request to Vindi API when was a error.
   * @param status The error status returned by Vindi.
   */
  void onCreateCustomerError(@Nullable CreateCustomerResponseStatus status);

}
