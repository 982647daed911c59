/*
 * Callbacks a pin entry screen implements to show loading and receive the result of logging in
 * with the pin, where the account and the error status may each be null, and to learn that sending
 * a pin failed.
 */
package com.drabeza.playkids.account.presentation.view;

import android.support.annotation.Nullable;

import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.msisdn.SendPincodeStatus;
import com.drabeza.playkids.account.data.model.UserAccount;

public interface PinCodeValidationView {

  void showPinCodeValidationLoading();

  void hidePinCodeValidationLoading();

  void onPinLoginSuccess(@Nullable UserAccount userAccount);

  void onPinLoginError(@Nullable SignInResultStatus resultStatus);

  void onPinSendError(@Nullable SendPincodeStatus resultStatus);

  void hideKeyBoard();
}
