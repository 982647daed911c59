/*
 * Collects an email address for the direct billing flow and passes it to an EmailFormPresenter
 * built with a Kiwi business object. onCreateView must run first, because it creates the
 * presenter, finds the views, installs the listeners and fills the autocomplete list, and every
 * other method relies on those fields. Input reaches the presenter through next(), which the
 * keyboard's Done action also triggers. The EmailFormView callbacks then show an inline error or
 * hand the result to the host's loading, error, next and finish listeners. Error counters for each
 * instance are sent with the NEXT and DISMISS analytics events.
 */
package com.drabeza.directbilling.presentation;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.drabeza.directbilling.R;
import com.drabeza.directbilling.anylitics.AnalyticsManager;
import com.drabeza.directbilling.business.KiwiBOFactory;
import com.drabeza.directbilling.listener.OnErrorListener;
import com.drabeza.directbilling.listener.OnFinishListener;
import com.drabeza.directbilling.listener.OnLoadingListener;
import com.drabeza.directbilling.listener.OnNextListener;
import com.drabeza.directbilling.listener.OnSuccessListener;
import com.drabeza.directbilling.presentation.presenter.EmailFormPresenter;
import com.drabeza.directbilling.presentation.view.EmailFormView;
import com.drabeza.directbilling.util.AppUtil;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * EmailFormFragment class
 */

public class EmailFormFragment extends BasicFragment implements EmailFormView {

    private static final java.util.regex.Pattern EMAIL_PATTERN = java.util.regex.Pattern
            .compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
    private AutoCompleteTextView mEditTextEmail;
    private TextView mTextViewEmailError;

    private EmailFormPresenter mEmailFormPresenter;

    /**
     * Host callbacks stored by the setters below and read by the view callbacks, so the host
     * should set them before the user submits an address.
     */
    private OnLoadingListener mOnLoadingListener;
    private OnErrorListener mOnErrorListener;
    private OnNextListener mOnNextListener;
    /**
     * configListeners replaces this with a listener that logs the dismiss event, so a finish
     * listener set before onCreateView is overwritten.
     */
    private OnFinishListener mOnFinishListener;

    /**
     * Error counts for this fragment instance, starting at zero. Each is raised in the callback
     * for its error and sent as a string with the NEXT and DISMISS events.
     */
    private int mErrorCredentialAlreadyExist = 0;
    private int mErrorEmailValidation = 0;
    private int mErrorCredentialsDoesNotExist = 0;
    private int mErrorConnection = 0;
    private int mErrorInvalidCredential = 0;
    private int mErrorGeneric = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_email_form, container, false);
        // The presenter receives this fragment as its view, so it must exist before any listener
        // installed below can call next().
        mEmailFormPresenter = new EmailFormPresenter(this, new KiwiBOFactory().getKiwiBO(),
                getContext());

        // Order matters: the configure steps use the views found here, and configAdapters needs
        // the context to check the accounts permission.
        findViews(view);
        configViews();
        configListeners();
        configAdapters();

        // Runs on each onCreateView, so a recreated view logs OPEN again while the counters keep
        // their values.
        logOpenEvent();

        return view;
    }

    @Override
    void next() {
        // The raw field text is passed on unchanged; nothing here trims or checks it.
        mEmailFormPresenter.onNextClick(mEditTextEmail.getText().toString());
    }

    @Override
    OnLoadingListener getOnLoadingListener() {
        return mOnLoadingListener;
    }

    @Override
    void setOnLoadingListener(@NonNull OnLoadingListener onLoadingListener) {
        mOnLoadingListener = onLoadingListener;
    }

    @Override
    OnErrorListener getOnErrorListener() {
        return mOnErrorListener;
    }

    /**
     * No success listener is kept: this setter discards its argument and the getter returns null.
     */
    @Override
    void setOnSuccessListener(@NonNull OnSuccessListener onSuccessListener) {

    }

    @Override
    OnSuccessListener getOnSuccessListener() {
        return null;
    }

    @Override
    void setOnNextListener(@NonNull OnNextListener onNextListener) {
        mOnNextListener = onNextListener;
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
        mOnFinishListener = onFinishListener;
    }

    @Override
    void setOnErrorListener(@NonNull OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    @Override
    public void onEmailValidationError() {
        // Counted before the message shows, so each failed check adds one, even when the text is
        // the same.
        mErrorEmailValidation++;
        String errorMessage = getString(R.string.DIRECT_BILLING_ERROR_EMAIL);
        AppUtil.enableError(mEditTextEmail);
        mTextViewEmailError.setText(errorMessage);
        mTextViewEmailError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEmailValidationSuccess() {
        // Only hides the label; the text watcher clears the field's error styling on the next
        // edit. INVISIBLE keeps the label's space, so the views below do not shift.
        mTextViewEmailError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInternetValidationError() {
        mErrorConnection++;
        String errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INTERNET);
        // Unlike the format error, this goes to the host's error listener rather than the inline
        // label.
        mOnErrorListener.onError(errorMessage);
    }

    @Override
    public void showLoading() {
        if (mOnLoadingListener != null) {
            mOnLoadingListener.onLoadingShow();
        }
    }

    @Override
    public void hideLoading() {
        if (mOnLoadingListener != null) {
            mOnLoadingListener.onLoadingHide();
        }
    }

    @Override
    public void hideKeyboard() {
        // Uses the email field's window token, so the field must be attached to a window.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextEmail.getWindowToken(), 0);
    }

    @Override
    public void onCreateUserAccountError(
            @Nullable SignUpResultStatus signUpResultStatus) {

        // If any check fails, the callback is dropped without a message, for example after the
        // fragment is detached or when the status is null.
        if (getActivity() != null && isAdded() && mOnErrorListener != null &&
                signUpResultStatus != null) {

            // An existing account is not reported as an error. The typed email goes to the sign-in
            // flow after NEXT is logged, so the NEXT event already includes this count.
            if (SignUpResultStatus.SERVER_ERROR_CREDENTIAL_ALREADY_EXISTS == signUpResultStatus) {
                mErrorCredentialAlreadyExist++;

                logNextEvent();
                mOnNextListener
                        .onNext(DirectBillingFlowActivity.SIGN_IN_FLOW,
                                mEditTextEmail.getText().toString());
            } else if (SignUpResultStatus.SERVER_ERROR_CONNECTION_FAILURE == signUpResultStatus) {
                String errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INTERNET);
                mErrorConnection++;
                mOnErrorListener.onError(errorMessage);
            } else {
                // Any other status shows the generic request message; mErrorGeneric is not raised
                // on this path.
                String errorMessage = getString(R.string.DIRECT_BILLING_ERROR_REQUEST_GENERIC);
                mOnErrorListener.onError(errorMessage);
            }
        }

    }

    @Override
    public void onCreateUserAccountSuccess(@NonNull String email) {
        // Passes the email from the callback, not the field text, to the credit card form flow.
        // Nothing happens if the fragment is no longer attached.
        if (getActivity() != null && isAdded()) {
            logNextEvent();
            mOnNextListener
                    .onNext(DirectBillingFlowActivity.CREDIT_CARD_FORM_FLOW, email);
        }

    }

    @Override
    public void onSignInError(@Nullable SignInResultStatus signInResultStatus) {

        if (getActivity() != null && isAdded()) {
            String message;
            // A null status matches none of these comparisons and falls to the last branch, where
            // it is counted in mErrorGeneric.
            if (SignInResultStatus.ERROR_CREDENTIAL_DOES_NOT_EXIST == signInResultStatus) {
                mErrorCredentialsDoesNotExist++;
                message = getString(R.string.DIRECT_BILLING_ERROR_ACCOUNTNOTEXIST);
            } else if (SignInResultStatus.SERVER_ERROR_CONNECTION_FAILURE == signInResultStatus) {
                mErrorConnection++;
                message = getString(R.string.DIRECT_BILLING_ERROR_INTERNET);
            } else if (SignInResultStatus.SERVER_ERROR_INVALID_CREDENTIAL == signInResultStatus) {
                mErrorInvalidCredential++;
                message = getString(R.string.DIRECT_BILLING_ERROR_WRONGCREDENTIAL);
            } else {
                mErrorGeneric++;
                message = getString(R.string.DIRECT_BILLING_ERROR_REQUEST_GENERIC);
            }

            // Exactly one message is sent per callback, whichever branch chose it.
            mOnErrorListener.onError(message);
        }

    }

    private void findViews(@NonNull View view) {
        mEditTextEmail = (AutoCompleteTextView) view.findViewById(R.id.editText_email);
        mTextViewEmailError = (TextView) view.findViewById(R.id.textView_email_error);
    }

    private void configViews() {
        // The field starts without error styling.
        AppUtil.disableError(mEditTextEmail);
    }

    private void configListeners() {
        mEditTextEmail.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Any edit, including a deletion, clears both the field error and the label, so an
            // error stays visible only until the user types again.
            public void afterTextChanged(Editable editable) {
                AppUtil.disableError(mEditTextEmail);
                mTextViewEmailError.setVisibility(View.INVISIBLE);
            }
        });

        mEditTextEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent keyEvent) {
                boolean handled = false;
                // Only Done submits. Returning false for other actions leaves them to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    next();
                    handled = true;
                }
                return handled;
            }
        });

        mOnFinishListener = new OnFinishListener() {
            @Override
            public void onFinish() {
                // Sends the current error counters with the DISMISS event.
                logDismissEvent();
            }
        };
    }

    private void configAdapters() {

        // Without GET_ACCOUNTS no adapter is set, and the field works as plain text input with no
        // suggestions.
        if (ActivityCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            Account[] accounts = AccountManager.get(getContext()).getAccounts();
            // The set drops duplicate names, so an address registered under two account types
            // gives one suggestion. The set's iteration order, not the account order, sets the
            // order of the list.
            Set<String> emailSet = new HashSet<>();
            for (Account account : accounts) {

                // Account names that are not email addresses, such as plain user names, are
                // skipped.
                if (EMAIL_PATTERN.matcher(account.name).matches()) {
                    emailSet.add(account.name);
                }

            }
            //Fill the autocomplete with the e-mail of the user.
            mEditTextEmail.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<>(emailSet)));
        }

    }

    /**
     * Sends only the device type.
     */
    public void logOpenEvent() {
        Map<String, String> properties = new HashMap<>();
        properties.put("Device type", (AppUtil.isTablet() ? "Tablet" : "Smartphone"));

        AnalyticsManager.getInstance()
                .logEvent("DIRECT BILLING EMAIL FORM - OPEN", properties);

    }

    private void logDismissEvent() {

        // Same properties as logNextEvent, with the counter values taken when the fragment is
        // dismissed.
        Map<String, String> properties = new HashMap<>();
        properties.put("Device type", (AppUtil.isTablet() ? "Tablet" : "SmartPhone"));
        properties.put("Email validation error",
                String.valueOf(mErrorEmailValidation));
        properties.put("Credential already exist error",
                String.valueOf(mErrorCredentialAlreadyExist));
        properties.put("Credential does not exist error",
                String.valueOf(mErrorCredentialsDoesNotExist));
        properties.put("Connection error",
                String.valueOf(mErrorConnection));
        properties.put("Invalid credential error",
                String.valueOf(mErrorInvalidCredential));
        properties.put("Generic error",
                String.valueOf(mErrorGeneric));

        AnalyticsManager.getInstance()
                .logEvent("DIRECT BILLING EMAIL FORM - DISMISS", properties);

    }

    private void logNextEvent() {
        // Records all six counters as they stand when the user moves on, under the same keys as
        // the dismiss event.
        Map<String, String> properties = new HashMap<>();
        properties.put("Device type", (AppUtil.isTablet() ? "Tablet" : "SmartPhone"));
        properties.put("Email validation error",
                String.valueOf(mErrorEmailValidation));
        properties.put("Credential already exist error",
                String.valueOf(mErrorCredentialAlreadyExist));
        properties.put("Credential does not exist error",
                String.valueOf(mErrorCredentialsDoesNotExist));
        properties.put("Connection error",
                String.valueOf(mErrorConnection));
        properties.put("Invalid credential error",
                String.valueOf(mErrorInvalidCredential));
        properties.put("Generic error",
                String.valueOf(mErrorGeneric));

        AnalyticsManager.getInstance()
                .logEvent("DIRECT BILLING EMAIL FORM - NEXT", properties);
    }

}
