/*
 * Runs a Facebook sign-in for the account SDK. onCreate reads the flow extra, creates the Facebook
 * CallbackManager, builds the presenter around it, logs an open event and starts login at once.
 * Facebook results arrive through onActivityResult, and the presenter reports back through the
 * FacebookLoginView methods here. These methods chain a successful Facebook login into the Kiwi
 * sign-up, show or hide a loading dialog, toast errors, and finish with RESULT_OK on success.
 * Counts of permission-error dialogs and cancelled logins are sent with the dismiss and success
 * analytics events.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.anylitics.AnalyticsManager;
import com.drabeza.playkids.account.business.bo.FacebookBOImpl;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.data.model.AnalyticsEvents;
import com.drabeza.playkids.account.presentation.custom.LoadingDialog;
import com.drabeza.playkids.account.presentation.presenter.FacebookLoginPresenter;
import com.drabeza.playkids.account.presentation.view.FacebookLoginView;

import java.util.HashMap;
import java.util.Map;

public class FacebookLoginActivity extends BaseActivity implements FacebookLoginView {
    private FacebookLoginPresenter mFacebookLoginPresenter;
    private LoadingDialog mLoadingDialog;
    private CallbackManager callbackManager;
    /**
     * Flow value that marks the settings context in analytics. Any other flow, including a missing
     * extra, counts as session 1.
     */
    private final String SETTINGS_FLOW = "settings_flow";
    /**
     * Incremented each time the email permission dialog is shown; reported in the dismiss and
     * success events.
     */
    private int mFacebookRemovedEmailErrorCount = 0;
    private int mFacebookNotLogged = 0;

    /**
     * Intent extra key under which callers pass the flow.
     */
    public static String FLOW_EXTRA = "flow_extra";
    private String mFlow = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_login);
        // May be null if the extra is absent. The analytics code compares with
        // SETTINGS_FLOW.equals(mFlow), which tolerates null.
        mFlow = getIntent().getStringExtra(FLOW_EXTRA);
        // The CallbackManager must exist before the presenter is built and login starts, since the
        // presenter and onActivityResult both use it.
        configureFacebookCallback();
        mFacebookLoginPresenter = new FacebookLoginPresenter(this, this, callbackManager, new FacebookBOImpl());
        resetEventsCounter();
        logOpenEvent();
        mFacebookLoginPresenter.login();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded, so the Facebook login result is delivered through
        // this CallbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void configureFacebookCallback() {
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onFacebookLoginSuccess(String userId, String userToken) {
        // A successful Facebook login is only the first step. The user id and token go on to the
        // Kiwi sign-up, which ends in one of the onKiwi callbacks.
        mFacebookLoginPresenter.onKiwiSignUp(userId, userToken);
    }

    @Override
    public void onFacebookLoginError(FacebookException exception) {
        // Uses the exception's message when it has text, otherwise the generic error string. The
        // activity then finishes without setting a result, so the caller receives RESULT_CANCELED.
        String errorText = !TextUtils.isEmpty(exception.getMessage()) ? exception.getMessage() :
                getString(R.string.ERROR_REQUEST_GENERIC);
        Toast.makeText(this, errorText, Toast.LENGTH_LONG).show();

        finish();
    }

    @Override
    public void showLoading() {
        // Presenter callbacks may arrive off the main thread, so dialog work is posted with
        // runOnUiThread. Each call creates a new dialog and replaces mLoadingDialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog = new LoadingDialog(FacebookLoginActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                mLoadingDialog.showInitialState(getString(R.string.LOGIN_LOADING_TITLE),
                        getString(R.string.LOADING_SUBTITLE));
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Relies on showLoading having run first, since mLoadingDialog is only assigned
                // there.
                mLoadingDialog.dismissWithDelay();
            }
        });
    }

    @Override
    public void onKiwiSignUpWithFacebookError(final SignUpResultStatus resultStatus) {
        // A connection failure maps to the internet error string; any other status, or null, maps
        // to the generic error. The message is resolved before posting, so the runnable only hides
        // the dialog and toasts. The activity stays open.
        final String errorMessage;

        if (resultStatus != null) {
            if (SignUpResultStatus.SERVER_ERROR_CONNECTION_FAILURE == resultStatus) {
                errorMessage = getString(R.string.ERROR_INTERNET);
            } else {
                errorMessage = getString(R.string.ERROR_REQUEST_GENERIC);
            }

        } else {
            errorMessage = getString(R.string.ERROR_REQUEST_GENERIC);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                Toast.makeText(FacebookLoginActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onKiwiSignInWithFacebookError(SignInResultStatus resultStatus) {
        // Same mapping as the sign-up error above, using the sign-in status enum.
        final String errorMessage;

        if (resultStatus != null) {
            if (SignInResultStatus.SERVER_ERROR_CONNECTION_FAILURE == resultStatus) {
                errorMessage = getString(R.string.ERROR_INTERNET);
            } else {
                errorMessage = getString(R.string.ERROR_REQUEST_GENERIC);
            }

        } else {
            errorMessage = getString(R.string.ERROR_REQUEST_GENERIC);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                Toast.makeText(FacebookLoginActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onKiwiSignInWithFacebookSuccess(@NonNull final String userId, final boolean successUserCreation) {
        // A newly created user is logged as SignUpSuccess and has its account updated through the
        // presenter. An existing user is logged as LoginSuccess, without the update.
        logSignUpEvent(successUserCreation ? AnalyticsEvents.SignUpSuccess.NAME : AnalyticsEvents.LoginSuccess.NAME);
        if (successUserCreation) {
            mFacebookLoginPresenter.updateUserAccount(userId);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog shows the done text with a 1000 ms delay. Its callback then sets
                // RESULT_OK and finishes, so the caller only gets the result after that final
                // state.
                mLoadingDialog.showFinalStateWithDelay(getString(R.string.LOADING_DONE), 1000, new ResultCallback<Void, Void>() {

                    @Override
                    public void onSuccess(@Nullable Void result) {
                        super.onSuccess(result);
                        FacebookLoginActivity.this.setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
        });

    }

    @Override
    public void onFacebookPermissionError() {
        // Shown when the email permission was not granted: OK starts login again, while Cancel
        // closes the activity and logs a dismiss event. The counter grows once per dialog, so
        // declining twice and then cancelling reports 2.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.FACEBOOK_ERROR_EMAILPERMISSION);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mFacebookLoginPresenter.login();
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FacebookLoginActivity.this.finish();
                logDismissEvent();
            }
        });
        mFacebookRemovedEmailErrorCount++;
        dialog.create().show();
    }

    @Override
    public void onFacebookCanceledError() {
        // The cancel count is raised before logging, so the dismiss event includes this
        // cancellation; a cancel on the first try reports 1.
        mFacebookNotLogged++;
        logDismissEvent();
        finish();
    }

    private void resetEventsCounter() {
        // Both counters start at zero before the open event of each new activity.
        mFacebookRemovedEmailErrorCount = 0;
        mFacebookNotLogged = 0;
    }

    private void logOpenEvent() {
        // Builds the context (settings or session 1), the credential (always Facebook), the
        // orientation and the device type from BaseActivity's isLandscape and isTablet checks.
        final Map<String, String> attributes = new HashMap<>();
        String deviceOrientation = isLandscape() ? AnalyticsEvents.SignUpOpen.Value.LANDSCAPE :
                AnalyticsEvents.SignUpOpen.Value.PORTRAIT;

        String context = SETTINGS_FLOW.equals(mFlow) ? AnalyticsEvents.SignUpOpen.Value.SETTINGS :
                AnalyticsEvents.SignUpOpen.Value.SESSION_1;

        String deviceType = isTablet() ? AnalyticsEvents.SignUpOpen.Value.TABLET : AnalyticsEvents.SignUpOpen.Value.SMARTPHONE;

        attributes.put(AnalyticsEvents.SignUpOpen.Attribute.CONTEXT, context);
        attributes.put(AnalyticsEvents.SignUpOpen.Attribute.CREDENTIAL, AnalyticsEvents.SignUpOpen.Value.FACEBOOK);
        attributes.put(AnalyticsEvents.SignUpOpen.Attribute.DEVICE_ORIENTATION, deviceOrientation);
        attributes.put(AnalyticsEvents.SignUpOpen.Attribute.DEVICE_TYPE, deviceType);

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.SignUpOpen.NAME, attributes);
    }

    private void logDismissEvent() {
        final Map<String, String> attributes = new HashMap<>();
        String deviceOrientation = isLandscape() ? AnalyticsEvents.SignUpDismiss.Value.LANDSCAPE :
                AnalyticsEvents.SignUpDismiss.Value.PORTRAIT;

        String context = SETTINGS_FLOW.equals(mFlow) ? AnalyticsEvents.SignUpDismiss.Value.SETTINGS :
                AnalyticsEvents.SignUpDismiss.Value.SESSION_1;

        String deviceType = isTablet() ? AnalyticsEvents.SignUpDismiss.Value.TABLET : AnalyticsEvents.SignUpDismiss.Value.SMARTPHONE;


        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.CONTEXT, context);
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.CREDENTIAL, AnalyticsEvents.SignUpDismiss.Value.FACEBOOK);
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.DEVICE_ORIENTATION, deviceOrientation);
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.DEVICE_TYPE, deviceType);

        // Email, password and existing-account error counts are always sent as 0 from this screen;
        // only the two Facebook counters carry tracked values.
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.ERROR_EMAIL_NOT_VALID, String.valueOf(0));
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.ERROR_PASSWORD_NOT_VALID, String.valueOf(0));
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.ERROR_ACCOUNT_ALREADY_EXISTS, String.valueOf(0));
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.ERROR_FACEBOOK_REMOVED_EMAIL, String.valueOf(mFacebookRemovedEmailErrorCount));
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.ERROR_FACEBOOK_NOT_LOGGED, String.valueOf(mFacebookNotLogged));

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.SignUpDismiss.NAME, attributes);
    }

    private void logSignUpEvent(@NonNull String eventName) {
        // The event name varies, but the keys and values always come from
        // AnalyticsEvents.SignUpSuccess. A LoginSuccess event therefore carries the same
        // attributes as a sign-up.
        final Map<String, String> attributes = new HashMap<>();
        String deviceOrientation = isLandscape() ? AnalyticsEvents.SignUpSuccess.Value.LANDSCAPE :
                AnalyticsEvents.SignUpSuccess.Value.PORTRAIT;

        String context = SETTINGS_FLOW.equals(mFlow) ? AnalyticsEvents.SignUpSuccess.Value.SETTINGS :
                AnalyticsEvents.SignUpSuccess.Value.SESSION_1;

        String deviceType = isTablet() ? AnalyticsEvents.SignUpSuccess.Value.TABLET : AnalyticsEvents.SignUpSuccess.Value.SMARTPHONE;


        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.CONTEXT, context);
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.CREDENTIAL, AnalyticsEvents.SignUpSuccess.Value.FACEBOOK);
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.DEVICE_ORIENTATION, deviceOrientation);
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.DEVICE_TYPE, deviceType);

        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.ERROR_EMAIL_NOT_VALID, String.valueOf(0));
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.ERROR_PASSWORD_NOT_VALID, String.valueOf(0));
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.ERROR_ACCOUNT_ALREADY_EXISTS, String.valueOf(0));
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.ERROR_FACEBOOK_REMOVED_EMAIL, String.valueOf(mFacebookRemovedEmailErrorCount));
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.ERROR_FACEBOOK_NOT_LOGGED, String.valueOf(mFacebookNotLogged));

        AnalyticsManager.getInstance().logEvent(eventName, attributes);
    }
}
