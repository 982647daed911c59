/*
 * Covers the pin-code step of phone sign-in: resending a pin to a number and signing in with the
 * entered pin. A successful pin sign-in is followed by an account fetch. The view's success method
 * receives the fetched account, or null when that fetch fails, so login counts as done even
 * without account data.
 */
package com.drabeza.playkids.account.presentation.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.msisdn.SendPincodeStatus;
import com.drabeza.playkids.account.business.bo.KiwiBO;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.data.model.UserAccount;
import com.drabeza.playkids.account.presentation.view.PinCodeValidationView;

public class PinCodeValidationPresenter {

    private final PinCodeValidationView mPinCodeValidationView;
    private final KiwiBO mKiwiBO;

    public PinCodeValidationPresenter(@NonNull PinCodeValidationView pinCodeValidationView, @NonNull KiwiBO kiwiBO) {
        this.mPinCodeValidationView = pinCodeValidationView;
        this.mKiwiBO = kiwiBO;
    }

    public void onPinCodeSend(@NonNull String phoneNumber, @NonNull String dialCode) {
        // The MSISDN is built by joining the dial code and the local number, so "55" and
        // "1123456789" give 551123456789. Only errors reach the view; a successful resend calls
        // nothing on it.
        long msisdn = Long.parseLong(dialCode + phoneNumber);
        mKiwiBO.sendPincode(msisdn, new ResultCallback<Void, SendPincodeStatus>() {
            @Override
            public void onError(@Nullable SendPincodeStatus error) {
                super.onError(error);
                mPinCodeValidationView.onPinSendError(error);
            }
        });
    }

    public void onLoginClick(@NonNull String pinCode, @NonNull String phoneNumber) {
        mPinCodeValidationView.hideKeyBoard();
        mPinCodeValidationView.showPinCodeValidationLoading();

        // Unlike onPinCodeSend, phoneNumber is parsed as it stands, so it must already include the
        // dial code; text that is not a valid long makes Long.parseLong throw.
        long msisdn = Long.parseLong(phoneNumber);
        mKiwiBO.signInWithPinCode(msisdn, pinCode, new ResultCallback<Void, SignInResultStatus>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(@Nullable SignInResultStatus error) {
                super.onError(error);
                mPinCodeValidationView.onPinLoginError(error);
            }

            @Override
            public void onSuccess(@Nullable Void result) {
                super.onSuccess(result);

                mKiwiBO.fetchAccount(new ResultCallback<UserAccount, FetchAccountResponse>() {
                    @Override
                    public void onError(@Nullable FetchAccountResponse error) {
                        super.onError(error);
                        // A failed account fetch is still reported as a successful login, with a
                        // null account that the view must handle.
                        mPinCodeValidationView.onPinLoginSuccess(null);
                    }

                    @Override
                    public void onSuccess(@Nullable UserAccount result) {
                        super.onSuccess(result);
                        mPinCodeValidationView.onPinLoginSuccess(result);
                    }
                });
            }
        });
    }
}
