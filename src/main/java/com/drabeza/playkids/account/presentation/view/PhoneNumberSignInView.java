/*
 * Callbacks a phone number sign-in screen implements. It has two separate loading states: one for
 * fetching the device country, which on success supplies a country prefix, and one for checking
 * the number. A failed check reports a credential-exists status, and a failed pin send has its own
 * callback with a status that may be null.
 */
package com.drabeza.playkids.account.presentation.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.kiwi.sdk.api.model.auth.CheckCredentialExistsStatus;
import com.drabeza.kiwi.sdk.api.model.auth.msisdn.SendPincodeStatus;

public interface PhoneNumberSignInView {

  void showDeviceCountryLoading();

  void hideDeviceCountryLoading();

  void showCheckPhoneNumberLoading();

  void hideCheckPhoneNumberLoading();

  void onPhoneNumberFieldValidationSucceeded();

  void onPhoneNumberFieldValidationFailed(@NonNull String errorMessage);

  void onPhoneNumberCheckSuccess();

  void onPhoneNumberCheckError(CheckCredentialExistsStatus status);

  void onPinSendError(@Nullable SendPincodeStatus resultStatus);

  void clearFormError();

  void hideKeyBoard();

  void enableContinueButton();

  void disableContinueButton();

  void onFetchDeviceCountrySuccess(@NonNull String deviceCountryPrefix);

  void onFetchDeviceCountryError();
}
