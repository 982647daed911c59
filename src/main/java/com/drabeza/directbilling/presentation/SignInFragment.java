/*
 * Shows a sign-in form for an email passed in through the fragment arguments, asks for a password,
 * and hands sign-in and password-recovery requests to a SignInPresenter built in onCreateView. The
 * presenter reports back through the SignInView callbacks. These turn result statuses into
 * localized messages and pass them to the error, success or next listener the host installs
 * through the setters. Counter fields tally each kind of failure and each recovery tap, and are
 * sent with the analytics events on dismiss and on moving forward. onCreateView must succeed with
 * a non-empty email before next() or the password callbacks run, since they rely on the presenter
 * and views it sets up.
 */
package com.drabeza.directbilling.presentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeza.directbilling.R;
import com.drabeza.directbilling.anylitics.AnalyticsManager;
import com.drabeza.directbilling.business.KiwiBOFactory;
import com.drabeza.directbilling.listener.OnErrorListener;
import com.drabeza.directbilling.listener.OnFinishListener;
import com.drabeza.directbilling.listener.OnLoadingListener;
import com.drabeza.directbilling.listener.OnNextListener;
import com.drabeza.directbilling.listener.OnSuccessListener;
import com.drabeza.directbilling.presentation.presenter.SignInPresenter;
import com.drabeza.directbilling.presentation.view.SignInView;
import com.drabeza.directbilling.util.AppUtil;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;

import java.util.HashMap;
import java.util.Map;

public class SignInFragment extends BasicFragment implements SignInView {

    /**
     * Argument key under which the caller stores the user email; onCreateView reads it from
     * getArguments() and requires it to be non-empty.
     */
    public static String USER_EMAIL_EXTRA = "user_email_extra";

    private TextView mTextViewEmail;
    private TextView mTextViewPasswordError;
    private EditText mEditTextPassword;
    private EditText mEditTextViewEmail;
    private Button mButtonRecoverPassword;

    private OnLoadingListener mOnLoadingListener;
    private OnErrorListener mOnErrorListener;
    private OnNextListener mOnNextListener;
    private OnSuccessListener mOnSuccessListener;
    private OnFinishListener mOnFinishListener;

    private SignInPresenter mSignInPresenter;

    private String mUserEmail;

    /**
     * Counters start at zero within each fragment instance and are read only by logDismissEvent
     * and logNextEvent, which send them as decimal strings.
     */
    private int mErrorCredentialsDoesNotExist = 0;
    private int mErrorWrongCredential = 0;
    private int mErrorConnection = 0;
    private int mErrorInvalidCredential = 0;
    private int mErrorGeneric = 0;
    private int mErrorPasswordValidation = 0;
    private int mErrorPasswordRecoverCredentialNotFound = 0;
    private int mErrorPasswordRecoverGeneric = 0;
    private int mRecoverPasswordClickCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.activity_signin_form, container, false);
        Bundle extras = getArguments();
        // TextUtils.isEmpty is true for both null and "", so a missing bundle, a missing key and a
        // blank email all take the error branch.
        if (extras != null && !TextUtils.isEmpty(extras.getString(SignInFragment.USER_EMAIL_EXTRA))) {
            mUserEmail = extras.getString(SignInFragment.USER_EMAIL_EXTRA);
            // The presenter is created only on this branch, so after the error branch
            // mSignInPresenter stays null and the view fields are never looked up.
            mSignInPresenter = new SignInPresenter(this, new KiwiBOFactory().getKiwiBO(), getContext());
            // findViews must run before configViews and configListeners, which dereference the
            // fields it fills.
            findViews(rootView);
            configViews();
            configListeners();
            logOpenEvent();
        } else {
            // Without an email the form cannot work, so the user sees a toast and the host
            // activity is finished; the inflated but unconfigured layout is still returned.
            Toast.makeText(getActivity(), "Error, missing mandatory parameter (USER_EMAIL_EXTRA)", Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
        return rootView;
    }

    @Override
    void next() {
        // Sends the stored email and the current password text to the presenter; the password
        // field's Done action also lands here.
        mSignInPresenter.onNextClick(mUserEmail, mEditTextPassword.getText().toString());
    }

    @Override
    OnLoadingListener getOnLoadingListener() {
        return mOnLoadingListener;
    }

    @Override
    void setOnErrorListener(@NonNull OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    @Override
    OnErrorListener getOnErrorListener() {
        return mOnErrorListener;
    }

    @Override
    void setOnSuccessListener(@NonNull OnSuccessListener onSuccessListener) {
        this.mOnSuccessListener = onSuccessListener;
    }

    @Override
    OnSuccessListener getOnSuccessListener() {
        return mOnSuccessListener;
    }

    @Override
    void setOnNextListener(@NonNull OnNextListener onNextListener) {
        this.mOnNextListener = onNextListener;
    }

    @Override
    OnNextListener getOnNextListener() {
        return mOnNextListener;
    }

    @Override
    OnFinishListener getOnFinishListener() {
        return mOnFinishListener;
    }

    @Override
    void setOnFinishListener(@NonNull OnFinishListener onFinishListener) {
        this.mOnFinishListener = onFinishListener;
    }

    @Override
    void setOnLoadingListener(@NonNull OnLoadingListener onLoadingListener) {
        this.mOnLoadingListener = onLoadingListener;
    }

    @Override
    public void onPasswordValidationError(@Nullable String errorMessage) {
        // Each failed validation is counted, the password field gets error styling through AppUtil
        // and the message line is shown; a null message leaves that line showing empty text.
        mErrorPasswordValidation++;
        AppUtil.enableError(mEditTextPassword);
        mTextViewPasswordError.setText(errorMessage);
        mTextViewPasswordError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPasswordValidationSuccess() {
        // INVISIBLE rather than GONE keeps the error line's space reserved, so showing and hiding
        // it does not shift the layout.
        mTextViewPasswordError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading() {
        // The loading listener is optional; when none is set, no indicator is shown.
        if (mOnLoadingListener != null) mOnLoadingListener.onLoadingShow();
    }

    @Override
    public void hideLoading() {
        if (mOnLoadingListener != null) mOnLoadingListener.onLoadingHide();
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the password field's window token to close the soft keyboard; flag 0 requests no
        // special hiding behavior.
        imm.hideSoftInputFromWindow(mEditTextPassword.getWindowToken(), 0);
    }

    @Override
    public void onSignInError(@Nullable SignInResultStatus signInResultStatus) {
        // getString needs an attached fragment, so the result is dropped unless an activity
        // exists, the fragment is added and an error listener is set.
        if (getActivity() != null && isAdded() && mOnErrorListener != null) {
            String errorMessage;
            // For example, SERVER_ERROR_CONNECTION_FAILURE raises mErrorConnection and yields the
            // internet message; a null or unlisted status falls through to the generic counter and
            // message.
            if (SignInResultStatus.ERROR_CREDENTIAL_DOES_NOT_EXIST == signInResultStatus) {
                mErrorCredentialsDoesNotExist++;
                errorMessage = getString(R.string.DIRECT_BILLING_ERROR_ACCOUNTNOTEXIST);
            } else if (SignInResultStatus.SERVER_ERROR_CONNECTION_FAILURE == signInResultStatus) {
                mErrorConnection++;
                errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INTERNET);
            } else if (SignInResultStatus.SERVER_ERROR_INVALID_CREDENTIAL == signInResultStatus) {
                // The SERVER_ERROR_INVALID_CREDENTIAL status is tallied under the wrong-credential
                // counter.
                mErrorWrongCredential++;
                errorMessage = getString(R.string.DIRECT_BILLING_ERROR_WRONGCREDENTIAL);
            } else {
                mErrorGeneric++;
                errorMessage = getString(R.string.DIRECT_BILLING_ERROR_REQUEST_GENERIC);
            }
            mOnErrorListener.onError(errorMessage);
        }
    }

    @Override
    public void onSignInSuccess() {
        if (getActivity() != null && isAdded() && mOnNextListener != null) {
            // Logging before navigating means the reported counters reflect every error the user
            // hit before this success.
            logNextEvent();
            // A successful sign-in moves the flow to the credit card form step, with no extra
            // data.
            mOnNextListener.onNext(DirectBillingFlowActivity.CREDIT_CARD_FORM_FLOW, null);
        }
    }

    @Override
    public void onRecoverPasswordError(@Nullable ForgotPasswordResultStatus forgotPasswordResultStatus) {
        if (getActivity() != null && isAdded() && mOnErrorListener != null) {
            String errorMessage;
            // Recovery connection failures share mErrorConnection with sign-in, so the reported
            // connection count combines both flows.
            if (ForgotPasswordResultStatus.CREDENTIAL_NOT_FOUND == forgotPasswordResultStatus) {
                mErrorPasswordRecoverCredentialNotFound++;
                errorMessage = getString(R.string.DIRECT_BILLING_ERROR_ACCOUNTNOTEXIST);
            } else if (ForgotPasswordResultStatus.SERVER_ERROR_CONNECTION_FAILURE == forgotPasswordResultStatus) {
                mErrorConnection++;
                errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INTERNET);
            } else {
                mErrorPasswordRecoverGeneric++;
                errorMessage = getString(R.string.DIRECT_BILLING_ERROR_REQUEST_GENERIC);
            }
            mOnErrorListener.onError(errorMessage);
        }
    }

    @Override
    public void onRecoverPasswordSuccess() {
        if (getActivity() != null && isAdded() && mOnSuccessListener != null) {
            // The confirmation text is formatted with the user's email as its argument before
            // being passed to the success listener.
            mOnSuccessListener.onSuccess(getString(R.string.DIRECT_BILLING_FORGOTPASS_SENT_ARGUMENT, mUserEmail), true);
        }
    }

    @Override
    public void onFetchPremiumSubscriptionSuccess() {
        if (getActivity() != null && isAdded() && mOnNextListener != null) {
            logNextEvent();
            // Once a premium subscription has been fetched, the flow goes to the welcome step
            // instead of the credit card form.
            mOnNextListener.onNext(DirectBillingFlowActivity.PREMIUM_SUBSCRIPTON_WELCOME_FLOW, null);
        }
    }

    @Override
    public void onInternetValidationError() {
        // Counted as a connection error and reported with the same internet message as the sign-in
        // and recovery connection failures.
        mErrorConnection++;
        String errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INTERNET);
        mOnErrorListener.onError(errorMessage);
    }

    private void findViews(@NonNull View rootView) {
        // The email text view and the email edit text may be absent from the layout; configViews
        // null-checks both, while the password views and the recover button are used unchecked.
        mTextViewEmail = (TextView) rootView.findViewById(R.id.textView_email);
        mTextViewPasswordError = (TextView) rootView.findViewById(R.id.textView_password_error);
        mEditTextPassword = (EditText) rootView.findViewById(R.id.editText_password);
        mEditTextViewEmail = (EditText) rootView.findViewById(R.id.editText_email);
        mButtonRecoverPassword = (Button) rootView.findViewById(R.id.button_recover_password);
    }

    private void configViews() {
        // Clears any error styling first so the form starts in a neutral state.
        AppUtil.disableError(mEditTextPassword);
        // The email is shown in whichever email widgets the layout contains, as a label, a
        // prefilled field or both.
        if (mTextViewEmail != null) mTextViewEmail.setText(mUserEmail);
        if (mEditTextViewEmail != null) {
            AppUtil.disableError(mEditTextViewEmail);
            mEditTextViewEmail.setText(mUserEmail);
        }
    }

    private void configListeners() {
        // Any edit clears the password error styling and message, so an error stays visible only
        // until the user types again.
        mEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AppUtil.disableError(mEditTextPassword);
                mTextViewPasswordError.setVisibility(View.INVISIBLE);
            }
        });

        mEditTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE submits and is consumed by returning true; other actions
                // return false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    next();
                    return true;
                }
                return false;
            }
        });

        mButtonRecoverPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is counted before the request is made, so every tap is reported whatever
                // the recovery outcome.
                mRecoverPasswordClickCount++;
                mSignInPresenter.onRecoverPasswordClick(mUserEmail);
            }
        });

        // Assigned during onCreateView, so a finish listener set through setOnFinishListener
        // before then is replaced, and one set afterwards replaces this dismiss logging.
        mOnFinishListener = new OnFinishListener() {
            @Override
            public void onFinish() {
                logDismissEvent();
            }
        };
    }

    /**
     * The open event carries only the device type, since no counters have been raised yet.
     */
    public void logOpenEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("Device type", AppUtil.isTablet() ? "Tablet" : "Smartphone");
        AnalyticsManager.getInstance().logEvent("DIRECT BILLING SIGNIN FORM - OPEN", params);
    }

    /**
     * Sends every counter as a string; for example, two failed passwords followed by closing the
     * form report "Wrong credential error" as "2".
     */
    private void logDismissEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("Device type", AppUtil.isTablet() ? "Tablet" : "SmartPhone");
        params.put("Credential does not exist error", String.valueOf(mErrorCredentialsDoesNotExist));
        params.put("Wrong credential error", String.valueOf(mErrorWrongCredential));
        params.put("Connection error", String.valueOf(mErrorConnection));
        params.put("Invalid credential error", String.valueOf(mErrorInvalidCredential));
        params.put("Generic error", String.valueOf(mErrorGeneric));
        params.put("Password validation error", String.valueOf(mErrorPasswordValidation));
        params.put("Password recovery credential not found error", String.valueOf(mErrorPasswordRecoverCredentialNotFound));
        params.put("Password recovery generic error", String.valueOf(mErrorPasswordRecoverGeneric));
        params.put("Password recovery button click", String.valueOf(mRecoverPasswordClickCount));
        AnalyticsManager.getInstance().logEvent("DIRECT BILLING SIGNIN FORM - DISMISS", params);
    }

    /**
     * Sends the same parameter set as the dismiss event under the next-step event name, so both
     * exit paths can be compared.
     */
    private void logNextEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("Device type", AppUtil.isTablet() ? "Tablet" : "SmartPhone");
        params.put("Credential does not exist error", String.valueOf(mErrorCredentialsDoesNotExist));
        params.put("Wrong credential error", String.valueOf(mErrorWrongCredential));
        params.put("Connection error", String.valueOf(mErrorConnection));
        params.put("Invalid credential error", String.valueOf(mErrorInvalidCredential));
        params.put("Generic error", String.valueOf(mErrorGeneric));
        params.put("Password validation error", String.valueOf(mErrorPasswordValidation));
        params.put("Password recovery credential not found error", String.valueOf(mErrorPasswordRecoverCredentialNotFound));
        params.put("Password recovery generic error", String.valueOf(mErrorPasswordRecoverGeneric));
        params.put("Password recovery button click", String.valueOf(mRecoverPasswordClickCount));
        AnalyticsManager.getInstance().logEvent("DIRECT BILLING SIGNIN FORM - NEXT", params);
    }


}
