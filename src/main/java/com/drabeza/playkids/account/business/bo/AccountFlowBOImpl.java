/*
 * Opens each account screen by building an explicit intent, attaching a non-empty extra string,
 * and launching it from the given activity. Screens launched for a result get a request code
 * derived from an offset in CallbackManagerImpl, so the calling activity's onActivityResult can
 * tell which screen answered by comparing against the same code. The parental gate is the
 * exception: the caller supplies its request code. The privacy and terms screen is started without
 * expecting any result.
 */
package com.drabeza.playkids.account.business.bo;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drabeza.playkids.account.business.manager.CallbackManagerImpl;
import com.drabeza.playkids.account.presentation.activities.FacebookLoginActivity;
import com.drabeza.playkids.account.presentation.activities.KiwiSignInActivity;
import com.drabeza.playkids.account.presentation.activities.KiwiSignUpActivity;
import com.drabeza.playkids.account.presentation.activities.ParentalGateActivity;
import com.drabeza.playkids.account.presentation.activities.PhoneNumberSignInActivity;
import com.drabeza.playkids.account.presentation.activities.PrivacyPolicyAndTermsActivity;
import com.drabeza.playkids.account.presentation.activities.SignInHubActivity;

public class AccountFlowBOImpl implements AccountFlowBO {
    @Override
    public void openSignInHub(@Nullable String extra, @NonNull Activity activity) {
        // The application context only resolves the target class. The launch goes through the
        // activity itself, so the result is delivered back to that activity.
        Intent intentToLaunch = new Intent(activity.getApplicationContext(), SignInHubActivity.class);
        // TextUtils.isEmpty treats null and "" alike, so either leaves the intent with no
        // flow_extra key at all rather than an empty value.
        if (!TextUtils.isEmpty(extra)) {
            intentToLaunch.putExtra("flow_extra", extra);
        }

        // A caller's onActivityResult must compare against SignInHub.toRequestCode() to recognize
        // this screen's result; each screen below uses its own offset.
        activity
                .startActivityForResult(intentToLaunch, CallbackManagerImpl.RequestCodeOffset.SignInHub.toRequestCode());
    }

    @Override
    public void openKiwiSignIn(@Nullable String extra, @NonNull Activity activity) {
        Intent intentToLaunch = new Intent(activity.getApplicationContext(), KiwiSignInActivity.class);
        if (!TextUtils.isEmpty(extra)) {
            intentToLaunch.putExtra("flow_extra", extra);
        }

        activity
                .startActivityForResult(intentToLaunch, CallbackManagerImpl.RequestCodeOffset.KiwiEmailLogin.toRequestCode());
    }

    @Override
    public void openPhoneNumberSignIn(@Nullable String extra, @NonNull Activity activity) {
        Intent intentToLaunch = new Intent(activity.getApplicationContext(), PhoneNumberSignInActivity.class);
        if (!TextUtils.isEmpty(extra)) {
            intentToLaunch.putExtra("flow_extra", extra);
        }

        activity
                .startActivityForResult(intentToLaunch, CallbackManagerImpl.RequestCodeOffset.KiwiMSISDNLogin.toRequestCode());
    }

    @Override
    public void openKiwiSignUp(@Nullable String extra, @NonNull Activity activity) {
        Intent intentToLaunch = new Intent(activity.getApplicationContext(), KiwiSignUpActivity.class);
        if (!TextUtils.isEmpty(extra)) {
            intentToLaunch.putExtra("flow_extra", extra);
        }

        activity
                .startActivityForResult(intentToLaunch, CallbackManagerImpl.RequestCodeOffset.KiwiRegister.toRequestCode());
    }

    @Override
    public void openFacebookLogin(@Nullable String extra, @NonNull Activity activity) {
        Intent intentToLaunch = new Intent(activity.getApplicationContext(), FacebookLoginActivity.class);
        if (!TextUtils.isEmpty(extra)) {
            // Unlike the other screens, the key comes from the FacebookLoginActivity.FLOW_EXTRA
            // constant instead of the literal "flow_extra" key.
            intentToLaunch.putExtra(FacebookLoginActivity.FLOW_EXTRA, extra);
        }

        activity
                .startActivityForResult(intentToLaunch, CallbackManagerImpl.RequestCodeOffset.FacebookLogin.toRequestCode());
    }

    @Override
    public void openParentalGate(@NonNull Activity activity, int requestCode) {
        Intent intentToLaunch = new Intent(activity.getApplicationContext(), ParentalGateActivity.class);
        // No extra is attached. The result returns under the caller's code, so that code should
        // differ from the offset-derived codes used here if both results reach the same activity.
        activity.startActivityForResult(intentToLaunch, requestCode);
    }

    @Override
    public void openPrivacyPolicyAndTerms(@Nullable String extra, @NonNull Activity activity) {
        Intent intentToLaunch = new Intent(activity.getApplicationContext(), PrivacyPolicyAndTermsActivity.class);
        if (!TextUtils.isEmpty(extra)) {
            intentToLaunch.putExtra("flow_extra", extra);
        }

        // Started with startActivity, so no result or request code comes back to the caller.
        activity
                .startActivity(intentToLaunch);
    }
}
