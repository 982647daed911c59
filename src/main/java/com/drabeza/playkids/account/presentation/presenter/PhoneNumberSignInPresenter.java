/*
 * Runs the phone-number sign-in screen: it fills in the country from a KiwiBO lookup or from the
 * device, enables the continue button on non-empty input, and on login checks the number against
 * the chosen country before contacting the server. A valid number is turned into a numeric MSISDN
 * and checked for existence, and only then is a pin code sent. The view hears of success only
 * after the pin was sent, and each failed step calls its own error method.
 */
package com.drabeza.playkids.account.presentation.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drabeza.kiwi.sdk.api.model.auth.CheckCredentialExistsStatus;
import com.drabeza.kiwi.sdk.api.model.auth.msisdn.SendPincodeStatus;
import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.business.bo.KiwiBO;
import com.drabeza.playkids.account.business.bo.KiwiBOFactory;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.data.model.Country;
import com.drabeza.playkids.account.presentation.view.PhoneNumberSignInView;
import com.drabeza.playkids.account.util.AppUtil;
import com.drabeza.playkids.account.util.CountryUtil;

public class PhoneNumberSignInPresenter {

    private final KiwiBO mKiwiBO;
    private final PhoneNumberSignInView mPhoneNumberSignInView;
    private final Context mContext;

    public PhoneNumberSignInPresenter(@NonNull PhoneNumberSignInView view, @NonNull KiwiBO bo, @NonNull Context context) {
        this.mPhoneNumberSignInView = view;
        this.mKiwiBO = bo;
        this.mContext = context;
    }

    public void fetchCountryFromKiwi() {
        mPhoneNumberSignInView.showDeviceCountryLoading();
        // onComplete hides the loading indicator, while success and error decide what the view
        // shows; a null or empty country string counts as an error.
        this.mKiwiBO.fetchCountry(new ResultCallback<String, Void>() {
            @Override
            public void onComplete() {
                super.onComplete();
                mPhoneNumberSignInView.hideDeviceCountryLoading();
            }

            @Override
            public void onError(@Nullable Void error) {
                super.onError(error);
                mPhoneNumberSignInView.onFetchDeviceCountryError();
            }

            @Override
            public void onSuccess(@Nullable String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    mPhoneNumberSignInView.onFetchDeviceCountrySuccess(result);
                } else {
                    mPhoneNumberSignInView.onFetchDeviceCountryError();
                }
            }
        });
    }

    /**
     * Unlike fetchCountryFromKiwi, this shows no loading state and makes no empty check: the
     * device value goes straight to the view.
     */
    public void fetchCountryFromDevice() {
        String deviceCountryCode = AppUtil.getDeviceCountry(mContext);
        mPhoneNumberSignInView.onFetchDeviceCountrySuccess(deviceCountryCode);
    }

    public void onLoginClick(@NonNull String phoneNumber, @NonNull Country country) {
        mPhoneNumberSignInView.hideKeyBoard();

        // Validation uses the selected country's name code; an invalid number only shows the
        // format error, and no request is made.
        if (isPhoneNumberValidWithRegex(phoneNumber, country.getNameCode())) {
            mPhoneNumberSignInView.showCheckPhoneNumberLoading();

            // This BO comes from KiwiBOFactory, not from the injected mKiwiBO, and both nested
            // callbacks capture it.
            final KiwiBO kiwiBO = new KiwiBOFactory().getKiwiBO();
            // The MSISDN is the dial code followed by the digits CountryUtil extracts, parsed as
            // one long. For example, dial code "55" and digits 1123456789 give 551123456789.
            // Long.parseLong throws NumberFormatException if the joined text is not a valid long.
            final long msisdn = Long.parseLong(country.getDialCode().concat(String.valueOf(CountryUtil.gePhoneAsDigitByCountry(phoneNumber, country.getNameCode()))));

            kiwiBO.checkMsisdnExists(msisdn, new ResultCallback<Void, CheckCredentialExistsStatus>() {

                @Override
                public void onError(@Nullable CheckCredentialExistsStatus error) {
                    super.onError(error);
                    mPhoneNumberSignInView.onPhoneNumberCheckError(error);
                }

                @Override
                public void onSuccess(@Nullable Void result) {
                    super.onSuccess(result);

                    // The pin is sent only after the existence check succeeds, so a failed check
                    // ends at onPhoneNumberCheckError and no pin goes out.
                    kiwiBO.sendPincode(msisdn, new ResultCallback<Void, SendPincodeStatus>() {
                        @Override
                        public void onError(@Nullable SendPincodeStatus error) {
                            super.onError(error);
                            mPhoneNumberSignInView.onPinSendError(error);
                        }

                        @Override
                        public void onSuccess(@Nullable Void result) {
                            super.onSuccess(result);

                            mPhoneNumberSignInView.onPhoneNumberCheckSuccess();
                        }
                    });
                }
            });
        } else {
            mPhoneNumberSignInView.onPhoneNumberFieldValidationFailed(mContext.getString(R.string.ERROR_PHONE_FORMAT_NOT_VALID));
        }
    }

    public void validateForm(@NonNull String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            mPhoneNumberSignInView.enableContinueButton();
        } else {
            mPhoneNumberSignInView.disableContinueButton();
        }
    }

    private boolean isPhoneNumberValidWithRegex(@NonNull String phoneNumber, @NonNull String countryCode) {
        return CountryUtil.isPhoneValid(phoneNumber, countryCode);
    }
}
