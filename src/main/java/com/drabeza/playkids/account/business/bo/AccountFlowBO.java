/*
 * Declares the calls that open each account screen from a caller's activity. Each call takes an
 * optional extra string for the screen it opens, except the parental gate, which takes a request
 * code chosen by the caller.
 */
package com.drabeza.playkids.account.business.bo;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface AccountFlowBO {
    void openSignInHub(@Nullable String extra, @NonNull Activity activity);
    void openKiwiSignIn(@Nullable String extra, @NonNull Activity activity);
    void openPhoneNumberSignIn(@Nullable String extra, @NonNull Activity activity);
    void openKiwiSignUp(@Nullable String extra, @NonNull Activity activity);
    void openFacebookLogin(@Nullable String extra, @NonNull Activity activity);
    void openParentalGate(@NonNull Activity activity, int requestCode);
    void openPrivacyPolicyAndTerms(@Nullable String extra, @NonNull Activity activity);
}
