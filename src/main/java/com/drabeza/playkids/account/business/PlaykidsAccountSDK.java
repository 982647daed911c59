/*
 * Static facade for the account SDK: it holds the application context, theme, child preference,
 * locale and analytics logger, and it launches the account, profile, parental-gate, feedback and
 * sign-up screens. sdkInitialize must run first: it stores the application context, checks
 * manifest entries, starts the Kiwi and Facebook SDKs and parses the theme. Many public entry
 * points call Validate.sdkInitialized and throw if that has not happened. Authentication, account
 * fetches and token work are delegated to AuthenticationBOImpl and to the Kiwi business object
 * from KiwiBOFactory, with results delivered through ResultCallback.
 */
package com.drabeza.playkids.account.business;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.api.model.auth.SignInWithTokenResultStatus;
import com.drabeza.playkids.account.anylitics.AnalyticsEventLogger;
import com.drabeza.playkids.account.business.bo.AuthenticationBO;
import com.drabeza.playkids.account.business.bo.AuthenticationBOImpl;
import com.drabeza.playkids.account.business.bo.KiwiBOFactory;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.business.manager.KiwiManager;
import com.drabeza.playkids.account.data.model.ChildPreference;
import com.drabeza.playkids.account.data.model.LocalInformation;
import com.drabeza.playkids.account.data.model.PreferenceApplicationID;
import com.drabeza.playkids.account.data.model.SignInWithTokenSuccessStatus;
import com.drabeza.playkids.account.data.model.Theme;
import com.drabeza.playkids.account.data.model.UserAccount;
import com.drabeza.playkids.account.presentation.activities.AccountFlowActivity;
import com.drabeza.playkids.account.presentation.activities.FeedbackSharedLoginActivity;
import com.drabeza.playkids.account.presentation.activities.KiwiSignUpActivity;
import com.drabeza.playkids.account.presentation.activities.ParentalGateActivity;
import com.drabeza.playkids.account.presentation.activities.ProfilesInfoActivity;
import com.drabeza.playkids.account.util.AppUtil;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaykidsAccountSDK {

    /**
     * sdkInitialize stores the context's application context here, but setApplicationContext
     * stores whatever context it is given.
     */
    private static Context applicationContext;
    /**
     * Path handed to setChildPreference; a null or empty value means there is no child preference.
     */
    private static String childPreferencePath;
    private static ChildPreference childPreference;
    /**
     * Path of a custom theme resource; while it is empty, parseTheme loads the default theme
     * instead.
     */
    private static String themePath;
    private static Theme theme;
    private static PreferenceApplicationID preferenceApplicationID;
    private static String country;
    private static String language;
    /**
     * Written only inside the synchronized sdkInitialize overloads and read through the
     * synchronized isInitialized; once true it never goes back to false.
     */
    private static boolean sdkInitialized = false;

    /**
     * Read by AnalyticsManager.getInstance when it first builds its singleton.
     */
    private static AnalyticsEventLogger analyticsEventLogger;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    /**
     * Only the first call has any effect; later calls, including calls to the overload that takes
     * a KiwiSDK, return without touching state. The Kiwi and Facebook manifest checks run from
     * here, so an undeclared activity makes this call throw IllegalStateException.
     */
    public static synchronized void sdkInitialize(@NonNull Context context) {
        if (!sdkInitialized) {
            sdkInitialized = true;

            applicationContext = context.getApplicationContext();
            initializeKiwiSDK();
            initializeFacebookSDK();

            // Parses the path that setTheme stored, if any, so the default theme never replaces a
            // custom one.
            parseTheme();
        }
    }

    /**
     * Same sequence as the other overload, but KiwiManager is initialized with the caller's
     * KiwiSDK instead of with the context.
     */
    public static synchronized void sdkInitialize(@NonNull Context context, @NonNull KiwiSDK kiwiSDK) {
        if (!sdkInitialized) {
            sdkInitialized = true;

            applicationContext = context.getApplicationContext();
            initializeKiwiSDK(kiwiSDK);
            initializeFacebookSDK();

            parseTheme();
        }
    }

    /**
     * Loads the default theme resource when no path is set, otherwise the named raw resource from
     * this package. On a JSON error the exception is logged and theme keeps its previous value,
     * which is null before the first successful parse.
     */
    private synchronized static void parseTheme() {
        try {
            if (TextUtils.isEmpty(themePath)) {
                theme = new Theme(new JSONObject(AppUtil.readDefaultThemeFromRawFile(applicationContext)));
            } else {
                theme = new Theme(new JSONObject(AppUtil.readJsonFromExternalRawFile(themePath,
                        applicationContext.getPackageName(), applicationContext)));
            }
        } catch (JSONException e) {
            Log.e(PlaykidsAccountSDK.class.getSimpleName(), TextUtils.isEmpty(e.getMessage()) ?
                    "Error trying to parse SDK theme" : e.getMessage());
        }
    }

    /**
     * An empty path sets childPreference to null; a JSON error is logged and leaves the previous
     * value in place. A non-empty path reads applicationContext's package name, so the context
     * must already be set.
     */
    private synchronized static void parseChildPreference() {
        try {
            if (!TextUtils.isEmpty(childPreferencePath)) {
                childPreference = new ChildPreference(new JSONObject(AppUtil.readJsonFromExternalRawFile(childPreferencePath,
                        applicationContext.getPackageName(), applicationContext)));
            } else {
                childPreference = null;
            }
        } catch (JSONException e) {
            Log.e(PlaykidsAccountSDK.class.getSimpleName(), TextUtils.isEmpty(e.getMessage()) ?
                    "Error trying to parse SDK theme" : e.getMessage());
        }
    }

    /**
     * Initialization and the manifest entry are checked before launch; FLAG_ACTIVITY_NEW_TASK is
     * required because the activity is started from the application context rather than from an
     * activity.
     */
    public synchronized static void startAccountFlow() {
        Validate.sdkInitialized();
        Validate.hasAccountFlowActivity(applicationContext);
        // The local variable shadows the static field of the same name for the rest of the method.
        Context applicationContext = PlaykidsAccountSDK.applicationContext.getApplicationContext();
        Intent intent = new Intent(applicationContext, AccountFlowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    /**
     * Same launch as startAccountFlow, but it passes SETTINGS_FLOW under FLOW_EXTRA;
     * startAccountFlow sends no flow extra at all.
     */
    public synchronized static void startAccountFlowFromSettings() {
        Validate.sdkInitialized();
        Validate.hasAccountFlowActivity(applicationContext);
        Context applicationContext = PlaykidsAccountSDK.applicationContext.getApplicationContext();
        Intent intent = new Intent(applicationContext, AccountFlowActivity.class);
        intent.putExtra(AccountFlowActivity.FLOW_EXTRA, AccountFlowActivity.SETTINGS_FLOW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    /**
     * Opens ProfilesInfoActivity with LOGIN_FLOW; startProfilesFromSettings differs only in
     * passing SETTINGS_FLOW.
     */
    public synchronized static void startProfilesFlow() {
        Validate.sdkInitialized();
        Validate.hasProfilesInfoActivity(applicationContext);
        Context applicationContext = PlaykidsAccountSDK.applicationContext.getApplicationContext();
        Intent intent = new Intent(applicationContext, ProfilesInfoActivity.class);
        intent.putExtra(ProfilesInfoActivity.FLOW_EXTRA, ProfilesInfoActivity.LOGIN_FLOW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    public synchronized static void startProfilesFromSettings() {
        Validate.sdkInitialized();
        Validate.hasProfilesInfoActivity(applicationContext);
        Context applicationContext = PlaykidsAccountSDK.applicationContext.getApplicationContext();
        Intent intent = new Intent(applicationContext, ProfilesInfoActivity.class);
        intent.putExtra(ProfilesInfoActivity.FLOW_EXTRA, ProfilesInfoActivity.SETTINGS_FLOW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    /**
     * Only initialization is checked before the launch; the intent carries ACCOUNT_SDK_FLOW under
     * FLOW_EXTRA.
     */
    public synchronized static void startParentalGate() {
        Validate.sdkInitialized();
        Context applicationContext = PlaykidsAccountSDK.applicationContext.getApplicationContext();
        Intent intent = new Intent(applicationContext, ParentalGateActivity.class);
        intent.putExtra(ParentalGateActivity.FLOW_EXTRA, ParentalGateActivity.ACCOUNT_SDK_FLOW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    /**
     * Fetches the account first and opens FeedbackSharedLoginActivity only from onSuccess, passing
     * the fetched UserAccount, which may be null, as an extra. On failure nothing here opens a
     * screen.
     */
    public synchronized static void startFeedbackSharedLogin() {
        Validate.sdkInitialized();
        fetchUserAccount(new ResultCallback<UserAccount, FetchAccountResponse>() {
            @Override
            public void onSuccess(@Nullable UserAccount result) {
                // The base onSuccess runs before the activity is launched.
                super.onSuccess(result);
                Context applicationContext = PlaykidsAccountSDK.applicationContext.getApplicationContext();
                Intent intent = new Intent(applicationContext, FeedbackSharedLoginActivity.class);
                intent.putExtra(FeedbackSharedLoginActivity.USER_ACCOUNT_EXTRA, result);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intent);
            }
        });
    }

    /**
     * The extra key and value are string literals rather than constants, so they must match what
     * KiwiSignUpActivity reads.
     */
    public synchronized static void startSignUpFlow() {
        Validate.sdkInitialized();

        Context applicationContext = PlaykidsAccountSDK.applicationContext.getApplicationContext();
        Intent intent = new Intent(applicationContext, KiwiSignUpActivity.class);
        intent.putExtra("flow_extra", "single_flow");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    /**
     * The Kiwi logout receives the callback; the Facebook logout and the removal of the stored
     * auth token run immediately after logoutKiwiSDK returns, regardless of when the callback
     * fires.
     */
    public synchronized static void logoutSDK(@NonNull ResultCallback<Void, Void> logoutCallback) {
        Validate.sdkInitialized();

        logoutKiwiSDK(logoutCallback);
        logoutFacebookSDK();
        clearAuthenticationToken();
    }

    /**
     * The initialization check runs before KiwiManager's static instance is handed out.
     */
    public static KiwiSDK getKiwiSDK() {
        Validate.sdkInitialized();

        return KiwiManager.getKiwiSDK();
    }

    public synchronized static boolean isInitialized() {
        return sdkInitialized;
    }

    /**
     * Constant exposed through getCallbackRequestCodeOffset, which throws before initialization
     * even though the value never changes.
     */
    private final static int callbackRequestCodeOffset = 2764;

    public static int getCallbackRequestCodeOffset() {
        Validate.sdkInitialized();

        return callbackRequestCodeOffset;
    }

    /**
     * Both Kiwi activities must be declared before KiwiManager is initialized; a missing one
     * throws IllegalStateException and KiwiManager is never initialized.
     */
    private static void initializeKiwiSDK() {
        Validate.hasKiwiSignInActivity(applicationContext);
        Validate.hasKiwiSignUpActivity(applicationContext);

        KiwiManager.getInstance().initialize(applicationContext);
    }

    private static void initializeKiwiSDK(KiwiSDK kiwiSDK) {
        Validate.hasKiwiSignInActivity(applicationContext);
        Validate.hasKiwiSignUpActivity(applicationContext);

        KiwiManager.getInstance().initialize(kiwiSDK);
    }

    /**
     * Checks that FacebookLoginActivity is declared, then starts the Facebook SDK and activates
     * app event logging with the application context.
     */
    private static void initializeFacebookSDK() {
        Validate.hasFacebookLoginActivity(applicationContext);

        FacebookSdk.sdkInitialize(applicationContext);
        AppEventsLogger.activateApp(applicationContext);
    }

    /**
     * Public and callable on its own; unlike logoutSDK, it checks no initialization state and
     * leaves Facebook and the local token untouched.
     */
    public static void logoutKiwiSDK(@NonNull ResultCallback<Void, Void> logoutCallback) {
        KiwiManager.getInstance().logout(logoutCallback);
    }

    private static void clearAuthenticationToken() {
        // A fresh AuthenticationBOImpl is created for each call, so no state is kept here between
        // calls.
        new AuthenticationBOImpl().removeAuthenticationToken(applicationContext);
    }

    public static void logoutFacebookSDK() {
        LoginManager.getInstance().logOut();
    }

    public static void fetchUserAccount(@NonNull ResultCallback<UserAccount, FetchAccountResponse> fetchAccountCallback) {
        Validate.sdkInitialized();

        new KiwiBOFactory().getKiwiBO().fetchAccountProfile(fetchAccountCallback);
    }

    /**
     * Reads the locally stored LocalInformation without an initialization check. It returns null
     * when nothing is stored or when the stored JSON fails to parse, and the parse error is
     * logged.
     */
    public static String getLocalAuthenticationToken() {
        AuthenticationBO authenticationBO = new AuthenticationBOImpl();

        try {
            LocalInformation localInformation = authenticationBO.getLocalUserInformation(getApplicationContext());
            if (localInformation != null) return localInformation.getAuthToken();
        } catch (JSONException e) {
            Log.e(PlaykidsAccountSDK.class.getSimpleName(),  TextUtils.isEmpty(e.getMessage()) ?
                    "No error message": e.getMessage());
        }
        return null;
    }

    /**
     * A null or empty local token counts as logged out; there is no server round trip.
     */
    public static boolean isUserLogged() {
        return !TextUtils.isEmpty(getLocalAuthenticationToken());
    }

    /**
     * Delegates to AuthenticationBOImpl with the stored application context; no initialization
     * check runs first.
     */
    public static void fetchAuthenticationToken(@NonNull ResultCallback<LocalInformation, Void> authenticationCallback) {
        AuthenticationBO authenticationBO = new AuthenticationBOImpl();
        authenticationBO.getUserInformation(getApplicationContext(), authenticationCallback);
    }

    /**
     * Initialization is checked before the token is handed to the Kiwi business object; the
     * outcome arrives through the callback with a SignInWithTokenResultStatus on failure.
     */
    public static void signInWithToken(@NonNull String token, @NonNull ResultCallback<Void, SignInWithTokenResultStatus> authenticationCallback) {
        Validate.sdkInitialized();

        new KiwiBOFactory().getKiwiBO().signInWithAuthToken(token, authenticationCallback);
    }

    /**
     * Unlike signInWithToken, this skips the initialization check before reaching the Kiwi
     * business object.
     */
    public static void refreshToken(@NonNull ResultCallback<String, Void> resultCallback) {
        new KiwiBOFactory().getKiwiBO().refreshAuthToken(resultCallback);
    }

    /**
     * userLoggedIn is passed through unchanged to AuthenticationBOImpl, which decides how to sign
     * in.
     */
    public static void signInWithTokenAutomatically(boolean userLoggedIn, @NonNull ResultCallback<SignInWithTokenSuccessStatus,
            SignInWithTokenResultStatus> authenticationCallback) {
        AuthenticationBO authenticationBO = new AuthenticationBOImpl();
        authenticationBO.signInWithTokenAutomatically(userLoggedIn, authenticationCallback);
    }

    public static AnalyticsEventLogger getAnalyticsEventLogger() {
        return analyticsEventLogger;
    }

    /**
     * The logger must be set before AnalyticsManager.getInstance first runs, because the lazily
     * built singleton reads it only once.
     */
    public static void setAnalyticsEventLogger(@NonNull AnalyticsEventLogger analyticsEventLogger) {
        PlaykidsAccountSDK.analyticsEventLogger = analyticsEventLogger;
    }

    /**
     * Null until a parse succeeds, for example before sdkInitialize.
     */
    public static Theme getTheme() {
        return theme;
    }

    /**
     * Parses right away, or at sdkInitialize when no context is set yet. A JSON error leaves the
     * previous theme in place, but the new path is still stored.
     */
    public synchronized static void setTheme(@NonNull String themePath) {
        // The path is stored before parsing so that sdkInitialize can still parse it later when no
        // context is available yet.
        PlaykidsAccountSDK.themePath = themePath;
        if (applicationContext != null) parseTheme();
    }

    public static ChildPreference getChildPreference() {
        return childPreference;
    }

    /**
     * There is no null annotation: a null or empty path clears the child preference. Parsing
     * happens immediately, so a non-empty path needs the context to be set first.
     */
    public synchronized static void setChildPreference(String childPreferencePath) {
        PlaykidsAccountSDK.childPreferencePath = childPreferencePath;
        parseChildPreference();
    }

    public synchronized static PreferenceApplicationID getPreferenceApplicationID() {
        return preferenceApplicationID;
    }

    public synchronized static void setPreferenceApplicationID(@NonNull PreferenceApplicationID preferenceApplicationID) {
        PlaykidsAccountSDK.preferenceApplicationID = preferenceApplicationID;
    }

    public static String getCountry() {
        return country;
    }

    public synchronized static void setCountry(@NonNull String country) {
        // Stored upper-cased with the default locale, so passing "br" stores "BR".
        PlaykidsAccountSDK.country = country.toUpperCase();
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(@NonNull String language) {
        // Stored lower-cased with the default locale, so passing "PT" stores "pt"; unlike
        // setCountry, this setter is not synchronized.
        PlaykidsAccountSDK.language = language.toLowerCase();
    }

    /**
     * The initialization check runs first; the set comes straight from the Kiwi business object.
     */
    public static Set<Subscription> retrieveLocalAccountSubscriptions() {
        Validate.sdkInitialized();

        return new KiwiBOFactory().getKiwiBO().retrieveLocalAccountSubscriptions();
    }
}
