/*
 * Connects the Unity game to the account SDK: Unity-facing methods open account screens, sign in,
 * fetch tokens and accounts. Most outcomes go back to Unity through SendMessageToUnity to the
 * LoginManager object, often carrying the SKU of the best subscription. One lazily created
 * instance holds the context, the last fetched UserAccount and a logged flag. initialize must run
 * first, because it stores the context and registers the account-flow result callbacks. Fetch
 * results update the shared state, fetch failures fall back to subscriptions the SDK stores
 * locally, and local subscriptions are linked to the account on a background thread once the
 * logged flag is set.
 */
package com.drabeza.playkids;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.drabeza.kiwi.sdk.api.KiwiAccountManagement;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountContextListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountStatus;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.account.LinkSubscriptionWithAccountResponse;
import com.drabeza.kiwi.sdk.api.model.account.LinkSubscriptionWithAccountResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInWithTokenResultStatus;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.business.manager.AccountFlowManager;
import com.drabeza.playkids.account.business.manager.CallbackManager;
import com.drabeza.playkids.account.business.manager.CallbackManagerImpl;
import com.drabeza.playkids.account.data.model.CarrierInformation;
import com.drabeza.playkids.account.data.model.LocalInformation;
import com.drabeza.playkids.account.data.model.SignInWithTokenSuccessStatus;
import com.drabeza.playkids.account.data.model.UserAccount;
import com.drabeza.playkids.activities.TrialSubscriptionActivity;
import com.drabeza.playkids.analytics.AnalyticsEventLogger;
import com.drabeza.playkids.analytics.PlaykidsAccountEventLogger;
import com.drabeza.playkids.utils.AccountUtils;
import com.drabeza.playkids.utils.LogUtils;
import com.drabeza.playkids.utils.SubscriptionUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import org.apache.commons.lang3.ArrayUtils;

public class AccountPlugin {
    //region Instance
    public static AccountPlugin instance(){
        // Created on the first call and returned on every later call; the fetch callbacks below
        // also reach the plugin through instance().
        if(_instance == null)
            _instance = new AccountPlugin();

        return _instance;
    }

    private static AccountPlugin _instance = null;
    //endregion

    //region Fields
    private Context _context;
    /**
     * Created in initialize and shared by all three registrations made there, each keyed by its
     * own request code.
     */
    private CallbackManager _callbackManager;

    /**
     * Key in the default shared preferences under which SetPendingAccountPopup writes, and
     * IsAccountPopupPending reads, the pending account popup flag.
     */
    private static final String PENDING_ACCOUNT_POPUP_KEY = "PendingAccountPopup";
    //endregion

    //region Properties
    private UserAccount _userAccount = null;
    /**
     * Set to true by any successful account fetch, even when the returned account is null, and
     * cleared by a successful signOut; linkUserSubscriptionToAccount does nothing while it is
     * false.
     */
    private boolean _isLogged = false;
    //endregion

    // Initialization of plugin, resultCallbacks, SDKs ...
    public void initialize(Context context, KiwiSDK kiwiSDKInstance) {
        // Stored first because the callbacks, preferences, dialog and activity code all read it;
        // showOiPromotionDialog casts it to Activity, so the context given here needs to be an
        // Activity for that dialog.
        _context = context;

        // Set eventLogger implementation
        PlaykidsAccountSDK.setAnalyticsEventLogger(new PlaykidsAccountEventLogger());

        // Initialize Account SDK
        PlaykidsAccountSDK.sdkInitialize(context, kiwiSDKInstance);

        // Template name.
        String KIWI_THEME_PLAYKIDS = "playkids_template";
        // Default theme for the account screens; the String overloads of startAccountFlow and
        // startAccountFlowFromSettings replace it when given a non-empty name.
        PlaykidsAccountSDK.setTheme(KIWI_THEME_PLAYKIDS);

        // CallbackManager and call the callbacks
        _callbackManager = CallbackManager.Factory.create();

        // Register StartAccountFlow callback
        AccountFlowManager.getInstance().registerCallback(CallbackManagerImpl.RequestCodeOffset.AccountFlow.toRequestCode(), _callbackManager, new ResultCallback<Intent, Void>() {
            // When the account flow finishes, the account is fetched again so that Unity learns
            // the best subscription's SKU before the flow-finished message. The finished message
            // is sent on every branch, fetch errors included.
            @Override
            public void onSuccess(Intent data) {
                //region Logic
                super.onSuccess(data);

                // Mirrors the success path of fetchUserAccount, except that a missing account or
                // subscription still ends in OnAccountFlowFinishedSuccessfuly instead of an error
                // message, and a fetch error has no local fallback.
                PlaykidsAccountSDK.fetchUserAccount(new ResultCallback<UserAccount, FetchAccountResponse>() {
                    @Override
                    public void onSuccess(@Nullable UserAccount genericAccount) {
                        _userAccount = genericAccount;
                        // The account is marked logged even when it is null, which lets
                        // linkUserSubscriptionToAccount run later.
                        _isLogged = true;

                        if (_userAccount != null && _userAccount.isSubscribed()) {
                            // Get the best subscription on the account
                            Subscription subscription = SubscriptionUtils.getBestSubscription(_userAccount.getSubscriptions());
                            if (subscription != null) {
                                // The carrier comes from the account's carrier information and is
                                // stored through PlayKidsPartner; getCarrierId yields an empty
                                // string when there is none.
                                String carrier = getCarrierId();
                                PlayKidsPartner.setCarrier(_context, carrier);

                                // The SKU message is sent before the finished message, so Unity
                                // already has the subscription when it handles the end of the
                                // flow.
                                UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnFetchAccountSubscriptionsSuccess", subscription.getSku());
                                UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnAccountFlowFinishedSuccessfuly", "");
                            }else{
                                UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnAccountFlowFinishedSuccessfuly", "");
                            }
                        }else{
                            UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnAccountFlowFinishedSuccessfuly", "");
                        }
                        super.onSuccess(genericAccount);
                    }

                    @Override
                    public void onError(@Nullable FetchAccountResponse error) {
                        UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnAccountFlowFinishedSuccessfuly", "");
                        super.onError(error);
                    }

                    // Left empty, so unlike fetchUserAccount, onComplete here does not start
                    // subscription linking.
                    @Override
                    public void onComplete() {
                    }
                 });

                //endregion
            }
        });
        // A finished registration only tells Unity the flow ended; no account fetch is made here.
        AccountFlowManager.getInstance().registerCallback(CallbackManagerImpl.RequestCodeOffset.KiwiRegister.toRequestCode(), _callbackManager, new ResultCallback<Intent, Void>() {
            @Override
            public void onSuccess(Intent data) {
                //region Logic
                super.onSuccess(data);

                UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnAccountFlowFinishedSuccessfuly", "");

                //endregion
            }

        });

        AccountFlowManager.getInstance().registerCallback(CallbackManagerImpl.RequestCodeOffset.KiwiMSISDNLogin.toRequestCode(), _callbackManager, new ResultCallback<Intent, Void>() {
            @Override
            public void onSuccess(Intent data) {
                //region Logic
                super.onSuccess(data);

                // Starts the account fetch; its outcome is reported by fetchUserAccount's own
                // messages, separately from the finished message sent below.
                AccountPlugin.this.fetchUserAccount();

                // Handling Oi promotion
                String msisdn = null;
                // The msisdn extra is optional. When it is absent, null is passed on, and the
                // dialog path only logs it.
                if (data != null && data.hasExtra("msisdn")) {
                    msisdn = data.getStringExtra("msisdn");
                }
                startOiPromotionFlowIfNeeded(msisdn);
                UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnAccountFlowFinishedSuccessfuly", "");
            }

        });

        // Runs at the end of initialize on the calling thread and blocks it while the SDK
        // retrieves local subscriptions.
        NotifyExistenceOfLocalAccountSubscription(kiwiSDKInstance);

    }

    /**
     * Reports the SKU of the best locally stored account subscription to Unity at startup. Any
     * exception, including a failed or interrupted Future, is swallowed, so a failure only means
     * that no message is sent.
     */
    private void NotifyExistenceOfLocalAccountSubscription(KiwiSDK kiwiSdk){
        try{
            LogUtils.DebugLog("[AccountPlugin] Handle local account subscriptions");
            KiwiAccountManagement kiwiManagement = kiwiSdk.account();
            if(kiwiManagement != null){
                Future<Set<Subscription>> subscriptions = kiwiManagement.retrieveLocalAccountSubscriptions();
                // get() blocks until the SDK finishes reading local subscriptions.
                Set<Subscription> subscription = subscriptions.get();
                Subscription bestSubscription = SubscriptionUtils.getBestSubscription(subscription);
                LogUtils.DebugLog("[AccountPlugin] subscription" + bestSubscription.toString());
                if(bestSubscription != null){
                    UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnNotifyExistenceOfLocalAccountSubscription", bestSubscription.getSku());
                }
            }
        }catch (Exception e){

        }
    }

    // Opens Account flow according theme
    // Params:
    //      theme: empty string has no effect
    public void startAccountFlow(String theme) {
        // A non-null theme is expected; an empty one keeps the current theme, which is at first
        // the one chosen in initialize.
        if(!theme.isEmpty()) {
            PlaykidsAccountSDK.setTheme(theme);
        }
        startAccountFlow();
    }

    // Opens Account flow according current theme
    public void startAccountFlow() {
        PlaykidsAccountSDK.startAccountFlow();
    }

    // Opens Account settings according theme
    // Params:
    //      theme: empty string has no effect
    public void startAccountFlowFromSettings(String theme) {
        // Same theme rule as startAccountFlow(String): an empty name keeps the current theme.
        if(!theme.isEmpty()) {
            PlaykidsAccountSDK.setTheme(theme);
        }
        startAccountFlowFromSettings();
    }

    // Opens Account settings according current theme
    public void startAccountFlowFromSettings() {
        PlaykidsAccountSDK.startAccountFlowFromSettings();
    }

    //region Oi promotion
    // Start Oi promotion dialog if user is eligible
    void startOiPromotionFlowIfNeeded(final String msisdn) {
        // Asks the SDK for the account context. The dialog is shown only when the value under the
        // sbs_ad_detail key of the kiwi.subscription.media namespace equals one of three listed
        // strings; a missing namespace or key, or an error, shows nothing.
        KiwiSDK sdkInstance = PlaykidsAccountSDK.getKiwiSDK();
        KiwiAccountManagement kiwiManagement = sdkInstance.account();
        kiwiManagement.fetchAccountContext(new FetchAccountContextListener() {
            @Override
            public void onSuccess(Map<String, Map<String, String>> contextData) {
                String namespace = "kiwi.subscription.media";
                String key = "sbs_ad_detail";
                // The namespace is checked before the key, so the inner map is only read when the
                // namespace exists.
                if (contextData.containsKey(namespace) && contextData.get(namespace).containsKey(key)) {
                    String[] eligibleNumbers = new String[]{"20870", "20848", "20936"};
                    String actualNumber = contextData.get(namespace).get(key);
                    if (ArrayUtils.contains(eligibleNumbers, actualNumber)) {
                        showOiPromotionDialog(msisdn);
                    }
                }
            }

            @Override
            public void onError(FetchAccountResponse errorResponse) {
            }
        });
    }

    // Display Oi dialog
    public void showOiPromotionDialog(String msisdn) {
        // Logged before the dialog is built, with the msisdn as received, which may be null.
        AnalyticsEventLogger.logOiPromotion(msisdn);

        // The cast requires _context to be an Activity. runOnUiThread is used because this method
        // is reached from SDK callbacks, and the dialog has to be built and shown on the UI
        // thread.
        Activity activity = (Activity) _context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(_context, R.style.MaterialAlertDialogStyle);
                builder.setMessage("Aproveite o acesso premium gratuito por 3 meses!*\n" +
                        "\n" +
                        "Após esse período será cobrado apenas R$14,90 por mês diretamente na sua fatura.\n" +
                        "\n" +
                        "Caso queira cancelar envie SAIR para 30151.\n" +
                        "\n" +
                        "*A partir da data de ativação do seu plano");
                // A null listener means OK only dismisses the dialog.
                builder.setPositiveButton("OK", null);
                builder.create().show();

            }
        });
    }
    //endregion

    public boolean hasKiwiAccount(){
        // True once a fetch has returned an account; a successful signOut sets the account back to
        // null.
        return (_userAccount != null);
    }

    public void SetPendingAccountPopup(boolean value) {
        // With no context (before initialize) nothing is stored. commit writes synchronously, so
        // the flag is saved before the method returns.
        if(_context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PENDING_ACCOUNT_POPUP_KEY, value);
            editor.commit();
        }
    }

    public boolean IsAccountPopupPending() {
        boolean result = false;

        // While PlayKidsPartner reports a pending validation the stored flag is ignored and false
        // is returned, as it is before initialize.
        if(_context != null && !PlayKidsPartner.isPendingValidation(_context))
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
            result = prefs.getBoolean(PENDING_ACCOUNT_POPUP_KEY, false);
        }

        return result;
    }

    public void fetchUserAccount() {
        // Fetches the account and sends the best subscription's SKU through
        // OnFetchAccountSubscriptionsSuccess, or OnFetchAccountSubscriptionsError when there is no
        // account, it is not subscribed, or no best subscription is found. On a fetch error it
        // falls back to local account subscriptions on a new thread and then calls onComplete
        // itself, which starts linkUserSubscriptionToAccount.
        PlaykidsAccountSDK.fetchUserAccount(new ResultCallback<UserAccount, FetchAccountResponse>() {

            @Override
            public void onSuccess(@Nullable UserAccount genericAccount) {
                //region Logic
                _userAccount = genericAccount;
                _isLogged = true;

                // For example, an unsubscribed account sends the error message with an empty
                // payload and does not update the carrier.
                if(_userAccount != null && _userAccount.isSubscribed()) {
                    // Get the best subscription on the account
                    Subscription subscription = SubscriptionUtils.getBestSubscription(_userAccount.getSubscriptions());
                    if (subscription != null) {
                        String carrier = getCarrierId();
                        PlayKidsPartner.setCarrier(_context, carrier);

                        UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnFetchAccountSubscriptionsSuccess", subscription.getSku());
                    }
                    else{
                        UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnFetchAccountSubscriptionsError", "");
                    }
                }else{
                    UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnFetchAccountSubscriptionsError", "");
                }
                super.onSuccess(genericAccount);
                //endregion
            }

            @Override
            public void onError(@Nullable final FetchAccountResponse errorResponse) {
                // The callback is captured here because inside the Runnable, this refers to the
                // Runnable.
                final ResultCallback<UserAccount, FetchAccountResponse> callback = this;
                // Fall back to the locally stored account subscriptions
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The fallback runs on its own thread, since each Future.get blocks.
                        try {
                            KiwiAccountManagement kiwiManagement = PlaykidsAccountSDK.getKiwiSDK().account();
                            if (kiwiManagement != null) {
                                Future<Set<Subscription>> subs = PlaykidsAccountSDK.getKiwiSDK().account().retrieveLocalAccountSubscriptions();
                                // When the account manager or the local set is null, no message is
                                // sent and onComplete is not called, so linking is skipped too.
                                if (subs.get() != null) {
                                    Subscription subscription = SubscriptionUtils.getBestSubscription(subs.get());
                                    if (subscription != null) {
                                        UnityPlayerActivity.SendMessageToUnity("LoginManager","OnFetchAccountSubscriptionsSuccess",subscription.getSku());
                                        // Calling onComplete directly starts
                                        // linkUserSubscriptionToAccount through the override
                                        // below; this happens in both branches and after an
                                        // exception.
                                        callback.onComplete();
                                    } else {
                                        UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnFetchAccountSubscriptionsError", "");
                                        callback.onComplete();
                                    }
                                }
                            }
                        }catch (Exception e){
                            UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnFetchAccountSubscriptionsError", "");
                            callback.onComplete();
                        }
                    }
                }).start();
            }

            @Override
            public void onComplete() {
                // Linking goes through instance() rather than the enclosing object; the two are
                // the same object when this plugin was obtained through instance().
                AccountPlugin.instance().linkUserSubscriptionToAccount();
            }
        });
    }


    public String getUserEmail() {
        // Returns an empty string before any account is fetched or after a successful signOut;
        // getUserName follows the same rule.
        if(_userAccount == null){
            return "";
        }

        return _userAccount.getEmail();
    }

    public String getUserName(){
        if(_userAccount == null){
            return "";
        }
        return _userAccount.getUserName();
    }

    public void signOut() {
        PlaykidsAccountSDK.logoutSDK(new ResultCallback<Void, Void>() {
            @Override
            public void onSuccess(Void result) {
                super.onSuccess(result);
                // State is cleared only when logout succeeds; on error the cached account and the
                // logged flag keep their values.
                _userAccount = null;
                _isLogged = false;
                UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnSignOutSuccess", "");
            }

            @Override
            public void onError(Void result) {
                UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnSignOutError", "");
            }
        });
    }

    public void fetchAccountToken() {
        // Only the outcome is sent, with an empty payload; the token itself is not passed to Unity
        // here.
        PlaykidsAccountSDK.fetchAuthenticationToken(new ResultCallback<LocalInformation, Void>() {
            @Override
            public void onSuccess(@Nullable LocalInformation data) {
                super.onSuccess(data);
                //region Logic
                UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnFetchAccountTokenSuccess", "");

                //endregion
            }

            @Override
            public void onError(Void error) {
                super.onError(error);
                //region Logic
                UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnFetchAccountTokenError", "");

                //endregion
            }
        });
    }

    public void refreshAccountToken() {
        // Unity gets only success or error with an empty payload; the refreshed token string is
        // not forwarded.
        PlaykidsAccountSDK.refreshToken(new ResultCallback<String, Void>() {
            @Override
            public void onSuccess(@Nullable String data) {
                super.onSuccess(data);
                //region Logic
                UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnRefreshTokenSuccess", "");

                //endregion
            }

            @Override
            public void onError(@Nullable Void error) {
                super.onError(error);
                //region Logic
                UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnRefreshTokenError", "");

                //endregion
            }
        });
    }
    public String getAccountToken() {
        // Requires a fetched account; the token is read from that account's local information for
        // the stored context.
        String token = _userAccount.getLocalInformation(_context).getAuthToken();
        return token;
    }

    public boolean isSubscribed() {
        // Reads the cached account, so the result reflects the last successful fetch, and an
        // account must have been fetched.
        return _userAccount.isSubscribed();
    }

    /**
     * Sign in with token automatically
     * @param showLoggedScreen Show the logged user screen
     */
    public void signInWithTokenAutomatically(String showLoggedScreen) {
        LogUtils.DebugLog("[AccountPlugin] signInWithTokenAutomatically");
        // The flag arrives as text. Boolean.parseBoolean returns true only for "true", ignoring
        // case, so "TRUE" shows the logged screen while "yes", "1" or null hide it.
        PlaykidsAccountSDK.signInWithTokenAutomatically(Boolean.parseBoolean(showLoggedScreen), new ResultCallback<SignInWithTokenSuccessStatus, SignInWithTokenResultStatus>() {
            @Override
            public void onSuccess(@Nullable SignInWithTokenSuccessStatus result) {
                super.onSuccess(result);
                // After a token sign-in the account is fetched, so the shared state and Unity get
                // the current subscription.
                fetchUserAccount();
            }

            @Override
            public void onError(SignInWithTokenResultStatus error) {
                // On failure a pending popup flag is used once: it is cleared before Unity is
                // asked to start the account flow, so a later failure does nothing unless the flag
                // is set again.
                if(IsAccountPopupPending()) {
                    SetPendingAccountPopup(false);
                    UnityPlayerActivity.SendMessageToUnity("LoginManager", "StartAccountFlow", "");
                }
            }
        });
    }

    public void showFeedbackSharedLoginScreen() {
        PlaykidsAccountSDK.startFeedbackSharedLogin();
    }

    public void showTrialSubscriptionScreen() {
        // Requires initialize to have stored the context.
        Intent intent = new Intent( _context, TrialSubscriptionActivity.class);
        _context.startActivity(intent);
    }

    //region Manage Subscriptions
    public void fetchAccountSubscriptions(){
        KiwiSDK sdkInstance = PlaykidsAccountSDK.getKiwiSDK();
        KiwiAccountManagement kiwiManagement = sdkInstance.account();

        // On success the returned set is not used; linking works from the locally stored
        // subscriptions instead, and Unity gets an empty payload.
        kiwiManagement.fetchAccountSubscriptions(new FetchAccountSubscriptionsListener() {
            @Override
            public void onSuccess(final Set<Subscription> response) {
                AccountPlugin.instance().linkUserSubscriptionToAccount();
                UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnFetchAccountSubscriptionsSuccess", "");
            }

            @Override
            public void onError(FetchAccountResponse errorResponse) {
                // The error status is sent as its name, through resultStatusToString.
                UnityPlayerActivity.SendMessageToUnity("LoginManager", "OnFetchAccountSubscriptionsError", resultStatusToString(errorResponse.getFetchAccountStatus()));
            }
        });
    }

    public void linkUserSubscriptionToAccount(){
        // Does nothing until an account fetch has succeeded. The work runs on a new thread,
        // because every Future.get here blocks.
        if(_isLogged) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        KiwiAccountManagement kiwiManagement = PlaykidsAccountSDK.getKiwiSDK().account();
                        if(kiwiManagement != null){
                            Future<Set<Subscription>> subs = PlaykidsAccountSDK.getKiwiSDK().account().retrieveLocalAccountSubscriptions();
                            Set<Subscription> accountSubscriptions = subs.get();
                            Set<Subscription> userSubscription = PlaykidsAccountSDK.getKiwiSDK().subscription().getLocalSubscriptions();
                            if(userSubscription != null){
                                // Link every local subscription not yet on the account
                                for(Subscription subscription: userSubscription){
                                    // Only local subscriptions that
                                    // AccountUtils.containsSubscription does not find in the
                                    // account's set are linked, one at a time, each waiting for
                                    // its result. For example, local {A, B} with account {A} links
                                    // only B.
                                    if(!AccountUtils.containsSubscription(subscription, accountSubscriptions)){
                                        Future<LinkSubscriptionWithAccountResponse> response = PlaykidsAccountSDK.getKiwiSDK().account().linkSubscriptionWithAccount(subscription.getId());
                                        LinkSubscriptionWithAccountResultStatus result = response.get().getLinkSubscriptionWithAccountResultStatus();
                                        LogUtils.DebugLog("[AccountPlugin] Link subscription result: " + result);
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        // Any exception stops the remaining links and is only logged; Unity is not
                        // notified.
                        LogUtils.DebugLog("[AccountPlugin] Error trying to link account subscription to user.");
                    }
                }
            }).start();

        }

    }


    //endregion

    //region Utils
    public String resultStatusToString(FetchAccountStatus fetchAccountStatus){
        String resultString;

        // Maps the five listed statuses to their names; any other status becomes UNKNOWN_ERROR.
        switch (fetchAccountStatus){
            case SUCCESS:{
                resultString = "SUCCESS";
                break;
            }
            case SERVER_ERROR_CONNECTION_FAILURE:{
                resultString = "SERVER_ERROR_CONNECTION_FAILURE";
                break;
            }
            case SERVER_ERROR_PARSING_RESPONSE:{
                resultString = "SERVER_ERROR_PARSING_RESPONSE";
                break;
            }
            case SERVER_ERROR_INVALID_TOKEN:{
                resultString = "SERVER_ERROR_INVALID_TOKEN";
                break;
            }
            case SERVER_ERROR_UNEXPECTED_RESPONSE:{
                resultString = "SERVER_ERROR_UNEXPECTED_RESPONSE";
                break;
            }
            default:{
                resultString = "UNKNOWN_ERROR";
                break;
            }
        }

        return resultString;
    }

    public void setCountry(String country){
        PlaykidsAccountSDK.setCountry(country);
    }

    public void setLanguage(String language){
        PlaykidsAccountSDK.setLanguage(language);
    }
    //endregion

    public String getCarrierId() {
        String carrierId;
        try {
            CarrierInformation carrierInformation = _userAccount.getCarrierInformation();
            // Any exception while reading the carrier, such as having no fetched account, is
            // logged and turned into an empty string, the same value returned when there is no
            // carrier information.
            carrierId = (carrierInformation != null)? carrierInformation.getCarrier().getIdAsStr(): "";
        } catch (Exception e) {
            Log.e("[AccountPlugin]", e.getMessage());
            carrierId = "";
        }

        return carrierId;
    }

    public boolean isUserLogged(){
        // Asks the SDK directly, so the result can differ from the local logged flag, which only
        // successful fetches and a successful signOut change.
        return PlaykidsAccountSDK.isUserLogged();
    }
}
