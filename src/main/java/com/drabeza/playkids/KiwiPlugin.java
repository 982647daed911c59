package com.drabeza.playkids;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;
import com.drabeza.kiwi.sdk.api.model.DiscoverGeolocationListener;
import com.drabeza.kiwi.sdk.api.model.Geolocation;
import com.drabeza.kiwi.sdk.api.model.Scenario;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountContextListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountProfileListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;
import com.drabeza.playkids.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's side of the Kiwi SDK: the SDK itself, the user's ids and e-mail, the private settings
 * kept in the account's context, the scenario, feedback and events.
 */
public class KiwiPlugin {

    /** The account-context namespace of the user's private settings. */
    static final String PRIVATE_SETTINGS = "private";

    private static KiwiPlugin instance;

    public static KiwiPlugin instance() {
        if (instance == null) {
            instance = new KiwiPlugin();
        }
        return instance;
    }

    public UnityPlayerActivity activity;

    private KiwiSDK kiwiSDK;
    private Context context;
    private String email;

    /** Builds the SDK once; later calls keep it. */
    public void initSDK(Context context) {
        this.context = context.getApplicationContext();
        if (kiwiSDK == null) {
            kiwiSDK = KiwiSDKBuilder.create().withContext(this.context).build();
        }
    }

    public KiwiSDK getKiwiSDK() {
        return kiwiSDK;
    }

    public void startSession(Activity activity) {
        kiwiSDK.analytics().startSession(activity);
    }

    public void stopSession(Activity activity) {
        kiwiSDK.analytics().stopSession(activity);
    }

    /** The campaign that opened the app; the link itself is only logged. */
    public void trackMediaInfo(String campaignId, String network, String uri) {
        LogUtils.DebugLog("[KiwiPlugin] trackMediaInfo " + campaignId + " " + network + " " + uri);
        kiwiSDK.analytics().trackMediaInfo(new MediaInfo().withCampaignId(campaignId).withCampaignNetwork(network));
    }

    private UserInfo userInfo() {
        try {
            return kiwiSDK.user().retrieveLocalInformation().get();
        } catch (Exception e) {
            LogUtils.e(this, "retrieveLocalInformation failed", e);
            return null;
        }
    }

    /** Null until the SDK has registered this install. */
    public String getUserId() {
        UserInfo info = userInfo();
        return info == null ? null : info.getUserId();
    }

    /** Null until the SDK has registered this install. */
    public String getAppInstallId() {
        UserInfo info = userInfo();
        return info == null ? null : info.getAppInstallId();
    }

    /** Whether the SDK has registered this install with a user. */
    public boolean isKiwiUserInstalled() {
        return getUserId() != null;
    }

    /** The signed-in account's e-mail, fetched from the server; null without an account. */
    public String getEmail() {
        try {
            fetchProfile().get();
        } catch (Exception e) {
            LogUtils.e(this, "fetchProfile failed", e);
        }
        return email;
    }

    /** Refreshes the account's profile (e-mail and context) from the server. */
    public java.util.concurrent.Future<?> fetchProfile() {
        return kiwiSDK.account().fetchAccountProfile(new FetchAccountProfileListener() {
            @Override
            public void onSuccess(AccountProfile accountProfile) {
                email = accountProfile.getAccountInfo() == null ? null : accountProfile.getAccountInfo().getEmail();
            }

            @Override
            public void onError(FetchAccountResponse response) {
                LogUtils.DebugLog("[KiwiPlugin] fetchProfile: " + response.getFetchAccountStatus());
            }
        });
    }

    /** Refreshes the account's context, and with it the private settings, from the server. */
    public void fetchUserPrivateSettings() {
        kiwiSDK.account().fetchAccountContext(new FetchAccountContextListener() {
            @Override
            public void onSuccess(Map<String, Map<String, String>> accountContext) {
                LogUtils.DebugLog("[KiwiPlugin] private settings: " + accountContext.get(PRIVATE_SETTINGS));
            }

            @Override
            public void onError(FetchAccountResponse response) {
                LogUtils.DebugLog("[KiwiPlugin] fetchUserPrivateSettings: " + response.getFetchAccountStatus());
            }
        });
    }

    /** The setting as last fetched or set, or null. */
    public String getUserPrivateSetting(String key) {
        try {
            Map<String, String> settings = kiwiSDK.account().retrieveLocalAccountContext().get().get(PRIVATE_SETTINGS);
            return settings == null ? null : settings.get(key);
        } catch (Exception e) {
            LogUtils.e(this, "getUserPrivateSetting failed", e);
            return null;
        }
    }

    /**
     * Stores the setting in the private group of the account's context on the server: the context
     * is read from there and saved back whole, so other settings and groups stay.
     */
    public synchronized void setUserPrivateSetting(final String key, final String value) {
        try {
            kiwiSDK.account().fetchAccountContext(new FetchAccountContextListener() {
                @Override
                public void onSuccess(Map<String, Map<String, String>> accountContext) {
                    Map<String, Map<String, String>> context = new HashMap<>(accountContext);
                    Map<String, String> settings = new HashMap<>();
                    if (context.get(PRIVATE_SETTINGS) != null) {
                        settings.putAll(context.get(PRIVATE_SETTINGS));
                    }
                    settings.put(key, value);
                    context.put(PRIVATE_SETTINGS, settings);
                    try {
                        kiwiSDK.account().updateAccountContext(context).get();
                    } catch (Exception e) {
                        LogUtils.e(KiwiPlugin.this, "setUserPrivateSetting failed", e);
                    }
                }

                @Override
                public void onError(FetchAccountResponse response) {
                    LogUtils.DebugLog("[KiwiPlugin] setUserPrivateSetting: " + response.getFetchAccountStatus());
                }
            }).get();
        } catch (Exception e) {
            LogUtils.e(this, "setUserPrivateSetting failed", e);
        }
    }

    public void sendFeedback(int liked, int shareWithFriend, String email, String message, String extraData) {
        kiwiSDK.services().sendFeedback(liked, shareWithFriend, email, message, extraData);
    }

    /** The scenario for that language, or null; waits for the server. */
    public Scenario getScenario(String language) {
        return kiwiSDK.services().retrieveScenario(language);
    }

    public void setScenario(Long scenarioId, String scenarioJson) {
        kiwiSDK.services().updateScenario(scenarioId, scenarioJson);
    }

    public void logEvent(String eventId) {
        kiwiSDK.analytics().logEvent(context, eventId, null);
    }

    /** The parameters are sent as "0", "1", … in their order. */
    public void logEvent(String eventId, String[] parameters) {
        Map<String, String> named = new HashMap<String, String>();
        for (int i = 0; i < parameters.length; i++) {
            named.put(String.valueOf(i), parameters[i]);
        }
        kiwiSDK.analytics().logEvent(context, eventId, named);
    }

    public void logEvent(String eventId, HashMap<String, String> parameters) {
        kiwiSDK.analytics().logEvent(context, eventId, parameters);
    }

    /** The device's first Google account, or "" (it needs GET_ACCOUNTS). */
    public String getGoogleAccountEmail() {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Answers Unity with the country the server sees the device in. */
    public void retrieveCountry(final String callbackObjectName, final String callbackSuccessMethodName,
                                final String callbackErrorMethodName) {
        kiwiSDK.services().discoverCurrentCountry(new DiscoverGeolocationListener() {
            @Override
            public void onSuccess(Geolocation geolocation, String anonymizedAddress) {
                UnityPlayerActivity.SendMessageToUnity(callbackObjectName, callbackSuccessMethodName, geolocation.getCountryCode());
            }

            @Override
            public void onError() {
                UnityPlayerActivity.SendMessageToUnity(callbackObjectName, callbackErrorMethodName, "");
            }
        });
    }
}
