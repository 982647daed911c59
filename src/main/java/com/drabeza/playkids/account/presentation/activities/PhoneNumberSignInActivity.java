/*
 * Lets the user pick a country and type a phone number, then hands the number to the PIN code
 * screen and returns the resulting msisdn to its caller. The presenter drives the flow: it fetches
 * a country, validates each edit and checks the number. It calls back into the view methods here,
 * and most of those wrap UI work in runOnUiThread. When the check succeeds, the digits, dial code
 * and name code are stored in fields and the PIN screen is started for result. A matching
 * RESULT_OK rebuilds the msisdn from those fields. Analytics events are logged on open and on
 * back, and the back event carries the per-session error counters.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.drabeza.kiwi.sdk.api.model.auth.CheckCredentialExistsStatus;
import com.drabeza.kiwi.sdk.api.model.auth.msisdn.SendPincodeStatus;
import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.anylitics.AnalyticsManager;
import com.drabeza.playkids.account.business.bo.KiwiBOFactory;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.business.manager.CallbackManagerImpl;
import com.drabeza.playkids.account.data.model.AnalyticsEvents;
import com.drabeza.playkids.account.data.model.Country;
import com.drabeza.playkids.account.presentation.adapter.CountryAdapter;
import com.drabeza.playkids.account.presentation.custom.AndroidBug5497Workaround;
import com.drabeza.playkids.account.presentation.custom.EditTextBackEvent;
import com.drabeza.playkids.account.presentation.custom.LoadingDialog;
import com.drabeza.playkids.account.presentation.presenter.PhoneNumberSignInPresenter;
import com.drabeza.playkids.account.presentation.view.PhoneNumberSignInView;
import com.drabeza.playkids.account.util.AppUtil;
import com.drabeza.playkids.account.util.CountryUtil;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberSignInActivity extends BaseActivity implements PhoneNumberSignInView {

    /**
     * Compared with mFlow to pick the analytics context: this exact value gives SETTINGS, and any
     * other value, including null, gives SESSION_1.
     */
    private final String SETTINGS_FLOW = "settings_flow";

    /**
     * Read from the launching intent and forwarded unchanged to the PIN screen; the three keys
     * below double as saved-state keys.
     */
    public static final String FLOW_EXTRA = "flow_extra";
    public static final String PHONE_NUMBER_EXTRA = "phone_number_extra";
    public static final String COUNTRY_DIAL_CODE_EXTRA = "country_dial_code_extra";
    public static final String COUNTRY_NAME_CODE = "country_name_code";

    private ProgressBar mProgressBar;
    private Spinner mSpinnerCountry;
    private TextInputLayout mTextInputLayoutPhoneNumber;
    private EditTextBackEvent mEditTextBackEventPhoneNumber;
    private Button mButtonLogin;
    private Country mCurrentCountry;
    private PhoneNumberSignInPresenter mPhoneNumberSignInPresenter;
    private LoadingDialog mLoadingDialog;
    private CoordinatorLayout mCoordinatorLayoutSnackbarContainer;
    private String mFlow;
    /**
     * Incremented on each CREDENTIAL_DOES_NOT_EXIST check result and reported in the dismiss
     * event; not saved in instance state, so it restarts at 0 after recreation.
     */
    private int mPhoneDoesntExistsErrorCount;
    /**
     * Incremented on each validation-failure callback; like the counter above it is never reset
     * while the activity lives.
     */
    private int mPhoneWrongFormatErrorCount;

    //VARS TO PASS TO PIN_CODE_VALIDATION ACTIVITY
    private String mPhoneNumber;
    /**
     * These are set in the check-success callback, just before the PIN screen starts, and are
     * restored from the saved instance state. onActivityResult reads them to build the msisdn.
     */
    private String mCountryDialCode;
    private String mCountryNameCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_signin);

        // Restoring these lets onActivityResult still build the msisdn if this activity was
        // recreated while the PIN screen was open.
        if (savedInstanceState != null) {
            mPhoneNumber = savedInstanceState.getString(PHONE_NUMBER_EXTRA);
            mCountryDialCode = savedInstanceState.getString(COUNTRY_DIAL_CODE_EXTRA);
            mCountryNameCode = savedInstanceState.getString(COUNTRY_NAME_CODE);
        }

        mFlow = getIntent().getStringExtra(FLOW_EXTRA);

        mPhoneNumberSignInPresenter = new PhoneNumberSignInPresenter(this,
                new KiwiBOFactory().getKiwiBO(), getApplicationContext());

        // findViews must run first, because every config method below dereferences the view fields
        // it assigns.
        findViews();
        configBaseViews(true);
        configViews();
        configListeners();
        configAdapter();

        // Runs after configAdapter because the success path casts the spinner adapter to
        // CountryAdapter to find the country index.
        mPhoneNumberSignInPresenter.fetchCountryFromKiwi();

        logOpenEvent();

        if (AppUtil.isImmersiveModeEnabled(getApplicationContext())) {
            AndroidBug5497Workaround.assistActivity(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHONE_NUMBER_EXTRA, mPhoneNumber);
        outState.putString(COUNTRY_DIAL_CODE_EXTRA, mCountryDialCode);
        outState.putString(COUNTRY_NAME_CODE, mCountryNameCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK with the login request code finishes this screen; any other result leaves
        // it open for another try.
        if (RESULT_OK == resultCode) {
            final boolean isKiwiLogin = requestCode == CallbackManagerImpl.RequestCodeOffset.KiwiMSISDNLogin.toRequestCode();

            if (isKiwiLogin) {
                final Intent result = new Intent();
                // The dial code and stored digits are joined with no separator, e.g. dial code
                // "55" and digits "11987654321" give "5511987654321".
                result.putExtra("msisdn", mCountryDialCode.concat(mPhoneNumber));
                setResult(RESULT_OK, result);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The dismiss event is logged after super.onBackPressed, and the toolbar home button takes
        // this same path.
        super.onBackPressed();

        logDismissEvent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onFetchDeviceCountrySuccess(@NonNull String countryCode) {
        changeCountrySelection(countryCode);
    }

    @Override
    public void onFetchDeviceCountryError() {
        Log.i(PhoneNumberSignInActivity.class.getSimpleName(), "Fetching country code from device");
        mPhoneNumberSignInPresenter.fetchCountryFromDevice();
    }

    @Override
    public void showDeviceCountryLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the spinner's layout space while the progress bar shows; the
                // hide step removes the bar with GONE.
                mSpinnerCountry.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void hideDeviceCountryLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                mSpinnerCountry.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void enableContinueButton() {
        mButtonLogin.setEnabled(true);
    }

    @Override
    public void disableContinueButton() {
        mButtonLogin.setEnabled(false);
    }

    @Override
    public void onPhoneNumberFieldValidationFailed(@NonNull String errorMessage) {
        // Counts each failure callback, so repeated invalid edits each add one.
        mPhoneWrongFormatErrorCount += 1;
        mTextInputLayoutPhoneNumber.setError(errorMessage);
    }

    @Override
    public void clearFormError() {
        mTextInputLayoutPhoneNumber.setError(null);
    }

    @Override
    public void onPhoneNumberFieldValidationSucceeded() {

    }

    @Override
    public void hideKeyBoard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mButtonLogin.getWindowToken(), 0);
    }

    @Override
    public void onPhoneNumberCheckError(CheckCredentialExistsStatus errorType) {
        // The loading dialog is dismissed before the snackbar so the error is not shown behind it.
        hideCheckPhoneNumberLoading();

        // Only a missing credential gets its own message and bumps the counter; every other status
        // gets the generic error.
        if (CheckCredentialExistsStatus.CREDENTIAL_DOES_NOT_EXIST == errorType) {
            mPhoneDoesntExistsErrorCount += 1;
            showErrorMessage(getString(R.string.ERROR_PHONE_NOT_FOUND), mCoordinatorLayoutSnackbarContainer);
        } else {
            showErrorMessage(getString(R.string.ERROR_UNKNOW), mCoordinatorLayoutSnackbarContainer);
        }
    }

    @Override
    public void onPhoneNumberCheckSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The done state stays visible for 1000 ms before the callback below starts the
                // PIN screen.
                mLoadingDialog.showFinalStateWithDelay(getString(R.string.LOADING_DONE), 1000L, new ResultCallback<Void, Void>() {
                    @Override
                    public void onSuccess(@Nullable Void object) {
                        super.onSuccess(object);

                        // The digits are taken from the field text and country as they are when
                        // the delay ends. They are stored in fields so onActivityResult and
                        // onSaveInstanceState can use them later.
                        mPhoneNumber = String.valueOf(CountryUtil.gePhoneAsDigitByCountry(mEditTextBackEventPhoneNumber.getText().toString(), mCurrentCountry.getNameCode()));
                        mCountryDialCode = mCurrentCountry.getDialCode();
                        mCountryNameCode = mCurrentCountry.getNameCode();

                        Intent intent = new Intent(PhoneNumberSignInActivity.this, PinCodeValidationActivity.class);
                        intent.putExtra(FLOW_EXTRA, mFlow);
                        intent.putExtra(PHONE_NUMBER_EXTRA, mPhoneNumber);
                        intent.putExtra(COUNTRY_DIAL_CODE_EXTRA, mCountryDialCode);
                        intent.putExtra(COUNTRY_NAME_CODE, mCountryNameCode);
                        // This request code is the one onActivityResult matches before returning
                        // the msisdn.
                        startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.KiwiMSISDNLogin.toRequestCode());
                    }
                });
            }
        });
    }

    @Override
    public void showCheckPhoneNumberLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is made on each check; hideCheckPhoneNumberLoading uses this field,
                // so it relies on this method having run first.
                mLoadingDialog = new LoadingDialog(PhoneNumberSignInActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                mLoadingDialog.showInitialState(getString(R.string.PHONE_NUMBER_CHECK_LOADING_TITLE), getString(R.string.PHONE_NUMBER_CHECK_LOADING_SUBTITLE));
            }
        });
    }

    @Override
    public void hideCheckPhoneNumberLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismissWithDelay();
            }
        });
    }

    @Override
    public void onPinSendError(@Nullable SendPincodeStatus pinSendStatus) {
        // Any status, including null, ends up showing the same generic error message.
        if (SendPincodeStatus.SERVER_ERROR_CONNECTION_FAILURE == pinSendStatus) {
            showErrorMessage(getString(R.string.ERROR_UNKNOW), mCoordinatorLayoutSnackbarContainer);
        } else {
            showErrorMessage(getString(R.string.ERROR_UNKNOW), mCoordinatorLayoutSnackbarContainer);
        }
    }

    private void findViews() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mSpinnerCountry = (Spinner) findViewById(R.id.spinner_country);
        mTextInputLayoutPhoneNumber = (TextInputLayout) findViewById(R.id.textInputLayout_phone_number);
        mEditTextBackEventPhoneNumber = (EditTextBackEvent) findViewById(R.id.editText_phone_number);
        mButtonLogin = (Button) findViewById(R.id.button_login);
        mCoordinatorLayoutSnackbarContainer = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_snackbar_container);
    }

    private void configViews() {
        //Styling
        configNormalButtonDrawable(mButtonLogin);

        // The platform formatting watcher and the custom watcher added in configListeners both
        // listen on this field.
        mEditTextBackEventPhoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        mSpinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCurrentCountry = (Country) mSpinnerCountry.getAdapter().getItem(position);
                // Clearing the number on each country change drops text formatted for the previous
                // country; this also fires the text watcher once with empty text.
                mEditTextBackEventPhoneNumber.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void configListeners() {
        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter gets the dial code joined to the field text as displayed,
                // formatting included, plus the selected country.
                mPhoneNumberSignInPresenter.onLoginClick(mCurrentCountry.getDialCode().concat(mEditTextBackEventPhoneNumber.getText().toString()), mCurrentCountry);
            }
        });

        mEditTextBackEventPhoneNumber.addTextChangedListener(new TextWatcher() {
            // Holds the text this watcher last wrote, so its own setText can be told apart from
            // user edits.
            private String lastValue = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearFormError();

                // setText below re-enters afterTextChanged. On that nested pass the text equals
                // lastValue, so the rewrite is skipped and the loop ends. Rewriting also waits
                // until a country is selected.
                if(!mEditTextBackEventPhoneNumber.getText().toString().equals(lastValue) && mCurrentCountry != null){
                    lastValue = CountryUtil.getFormattedPhoneNumberAsYouType(s.toString(), mCurrentCountry.getNameCode());
                    mEditTextBackEventPhoneNumber.setText(lastValue);
                    // Moves the cursor to the end, because setText would otherwise reset its
                    // position.
                    mEditTextBackEventPhoneNumber.setSelection(lastValue.length());
                }

                // Runs on every pass, so a keystroke that gets reformatted triggers two
                // validateForm calls: the nested one and the outer one.
                mPhoneNumberSignInPresenter.validateForm(mEditTextBackEventPhoneNumber.getText().toString());
            }
        });

        mEditTextBackEventPhoneNumber.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent editTextBackEvent, String text) {
                // Closing the keyboard with the back key turns immersive mode back on.
                enableImmersiveMode();
            }
        });
    }

    private void configAdapter() {
        mSpinnerCountry.setAdapter(new CountryAdapter(getApplicationContext(), R.layout.country_item, CountryUtil.getCountryList(getApplicationContext())));
    }

    private void changeCountrySelection(@NonNull final String countryCode) {
        final CountryAdapter countryAdapter = (CountryAdapter) mSpinnerCountry.getAdapter();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Selecting with animation fires onItemSelected, which sets mCurrentCountry and
                // clears the number field.
                mSpinnerCountry.setSelection(countryAdapter.getCountryIndex(countryCode), true);
            }
        });
    }

    /**
     * Builds the open event from three two-way choices (orientation, flow context, device type)
     * plus a fixed phone-number credential value.
     */
    private void logOpenEvent() {
        final Map<String, String> params = new HashMap<>();
        final String deviceOrientation;
        final String deviceType;
        final String context;

        if (isLandscape()) {
            deviceOrientation = AnalyticsEvents.LoginOpen.Value.LANDSCAPE;
        } else {
            deviceOrientation = AnalyticsEvents.LoginOpen.Value.PORTRAIT;
        }

        if (SETTINGS_FLOW.equals(mFlow)) {
            context = AnalyticsEvents.LoginOpen.Value.SETTINGS;
        } else {
            context = AnalyticsEvents.LoginOpen.Value.SESSION_1;
        }

        if (isTablet()) {
            deviceType = AnalyticsEvents.LoginOpen.Value.TABLET;
        } else {
            deviceType = AnalyticsEvents.LoginOpen.Value.SMARTPHONE;
        }

        params.put(AnalyticsEvents.LoginOpen.Attribute.CONTEXT, context);
        params.put(AnalyticsEvents.LoginOpen.Attribute.CREDENTIAL, AnalyticsEvents.LoginOpen.Value.PHONE_NUMBER);
        params.put(AnalyticsEvents.LoginOpen.Attribute.DEVICE_ORIENTATION, deviceOrientation);
        params.put(AnalyticsEvents.LoginOpen.Attribute.DEVICE_TYPE, deviceType);

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.LoginOpen.NAME, params);
    }

    /**
     * Uses the same attributes as the open event, plus both error counters, for the dismiss event.
     */
    private void logDismissEvent() {
        final Map<String, String> params = new HashMap<>();
        final String deviceOrientation;
        final String deviceType;
        final String context;

        if (isLandscape()) {
            deviceOrientation = AnalyticsEvents.LoginDismiss.Value.LANDSCAPE;
        } else {
            deviceOrientation = AnalyticsEvents.LoginDismiss.Value.PORTRAIT;
        }

        if (SETTINGS_FLOW.equals(mFlow)) {
            context = AnalyticsEvents.LoginDismiss.Value.SETTINGS;
        } else {
            context = AnalyticsEvents.LoginDismiss.Value.SESSION_1;
        }

        if (isTablet()) {
            deviceType = AnalyticsEvents.LoginDismiss.Value.TABLET;
        } else {
            deviceType = AnalyticsEvents.LoginDismiss.Value.SMARTPHONE;
        }

        params.put(AnalyticsEvents.LoginDismiss.Attribute.CONTEXT, context);
        params.put(AnalyticsEvents.LoginDismiss.Attribute.CREDENTIAL, AnalyticsEvents.LoginDismiss.Value.PHONE_NUMBER);
        params.put(AnalyticsEvents.LoginDismiss.Attribute.DEVICE_ORIENTATION, deviceOrientation);
        params.put(AnalyticsEvents.LoginDismiss.Attribute.DEVICE_TYPE, deviceType);
        // Counters go out as decimal strings, e.g. 2 becomes "2".
        params.put(AnalyticsEvents.LoginDismiss.Attribute.ERROR_PHONE_PHONE_DOESNT_EXISTS, String.valueOf(mPhoneDoesntExistsErrorCount));
        params.put(AnalyticsEvents.LoginDismiss.Attribute.ERROR_PHONE_WRONG_FORMAT, String.valueOf(mPhoneWrongFormatErrorCount));

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.LoginDismiss.NAME, params);
    }
}
