/*
 * Hosts the Unity player as the app's full-screen main activity and serves as the native side that
 * Unity-driven code calls into. onCreate builds the player and points each plugin singleton at
 * this activity, either through its activity field or an init call. It then wires the purchase,
 * account and direct billing plugins to the SDK object that KiwiPlugin creates, so
 * KiwiPlugin.initSDK has to run before those inits. Lifecycle, key, focus and configuration events
 * are forwarded to the player. onResume and the URL scheme methods read values from the current
 * intent, remove them, and pass them to Unity through SendMessageToUnity, while video requests
 * collect in a playlist that playVideo hands to a separate player activity as JSON.
 */
package com.drabeza.playkids;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.google.ads.conversiontracking.GoogleConversionPing;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPhoneProvider;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPurchaseSbs;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl.KiwiPhoneProviderImpl;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl.KiwiPurchaseSbsImpl;
import com.drabeza.playkids.activities.LearnToDrawActivity;
import com.drabeza.playkids.activities.base.BaseNativeActivity;
import com.drabeza.playkids.activities.secretScreen.SecretScreenActivity;
import com.drabeza.playkids.analytics.AnalyticsEventLogger;
import com.drabeza.playkids.analytics.AnalyticsManager;
import com.drabeza.playkids.plugins.DirectIABPlugin;
import com.drabeza.playkids.share.ClipboardPlugin;
import com.drabeza.playkids.share.EmailPlugin;
import com.drabeza.playkids.share.FacebookMessengerPlugin;
import com.drabeza.playkids.share.SharePlugin;
import com.drabeza.playkids.share.TwitterPlugin;
import com.drabeza.playkids.share.WhatsappPlugin;
import com.drabeza.playkids.subscription.SubscriptionPlugin;
import com.drabeza.playkids.svm.SVMClient;
import com.drabeza.playkids.utils.CommunicationUtils;
import com.drabeza.playkids.utils.LogUtils;
import com.drabeza.playkids.videoplayer.VideoPlayerActivity;
import com.unity3d.player.UnityPlayer;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class UnityPlayerActivity extends BaseNativeActivity {
    public static final String PREFS_FILE_NAME = "playkids";
    /**
     * Static reference to the current activity, assigned in onCreate; several SDK calls later in
     * onCreate read it, so they must stay after the assignment.
     */
    public static Context context;

    private UnityPlayer mUnityPlayer;
    /**
     * Playlist filled by addVideoToPlayList; it is created lazily, so it is null until the first
     * add, and playVideo empties it after serializing it.
     */
    private List<VideoInfo> mVideoInfos;
    /**
     * Written only by checkAlternativeLauncher on each resume; true only when the current intent
     * carried a non-empty ALT_LAUNCHER_SCHEME extra.
     */
    private boolean mWasAltLauncherCalled = false;

    private GoogleIABPlugin mGoogleIabPlugin;

    /**
     * Filled from the package info in onCreate and saved to preferences; it stays 0 if the lookup
     * fails.
     */
    public int versionCode = 0;

    public UnityPlayer getUnityPlayer() {
        return this.mUnityPlayer;
    }

    private SystemInformation mSystemInformation = null;
    public SystemInformation getSystemInformation() {
        return mSystemInformation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGB_565);

        mUnityPlayer = new UnityPlayer(this);
        // hide_status_bar defaults to true, so the window is fullscreen unless Unity's settings
        // explicitly turn it off.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Initialize plugins
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // The static context is assigned here, before the deep-link fetch and the SDK inits below
        // that read it.
        context = this;
        mSystemInformation = new SystemInformation(this);

        // This plugin is kept in a field because onDestroy calls handleDestroy on it.
        mGoogleIabPlugin = GoogleIABPlugin.instance();
        mGoogleIabPlugin.activity = this;

        PermissionsPlugin.instance = new PermissionsPlugin();
        PermissionsPlugin.instance.activity = this;

        AnalyticsManager.init(this);

        FeedbackPlugin feedbackPlugin = FeedbackPlugin.instance();
        feedbackPlugin.activity = this;
        ScenarioPlugin scenarioPlugin = ScenarioPlugin.instance();
        scenarioPlugin.activity = this;
        KiwiPlugin kiwiPlugin = KiwiPlugin.instance();
        kiwiPlugin.activity = this;
        BokuIABPlugin bokuIABPlugin = BokuIABPlugin.instance();
        bokuIABPlugin.activity = this;

        CarrierIABPlugin.instance();
        CarrierIABPlugin.instance().init(this);

        WebViewPlugin webViewPlugin = WebViewPlugin.instance();
        webViewPlugin.activity = this;

        initSharePlugins();

        BranchPlugin branchPlugin = BranchPlugin.instance();
        branchPlugin.init(getApplicationContext(), this);

        StoragePlugin storagePlugin = StoragePlugin.instance();
        storagePlugin.init(this);

        AdjustPlugin adjustPlugin = AdjustPlugin.instance();
        adjustPlugin.init(this);

        SharedPreferences settings = this.getPlaykidsSharedPreferences();

        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            // A failed lookup is only logged, which leaves versionCode at 0; that 0 is still
            // written to preferences further down.
            this.versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.i(this, "[PackageInfo - handleError]");
        }

        Resources res = this.getResources();

        try
        {
            // The completion handler is empty, so the fetched link data is not used here; any
            // exception, such as a missing string resource, is only logged and onCreate continues.
            String appId = context.getString(R.string.FACEBOOK_APP_ID);
            AppLinkData.fetchDeferredAppLinkData(
                    context,
                    appId,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        }
                    }
            );

        }
        catch(Exception e)
        {
            LogUtils.i(this, "[fetchDeferredAppLinkData - error]");
        }

        Properties notificationIconProperty = new Properties();
        notificationIconProperty.setProperty("NOTIFICATION_ICON", String.valueOf(R.drawable.icon));

        // initSDK creates the SDK object that every purchase, account and direct billing plugin
        // below receives, so those inits have to stay after this call.
        kiwiPlugin.initSDK(context);
        bokuIABPlugin.init(kiwiPlugin.getKiwiSDK());
        mGoogleIabPlugin.setKiwiSDK(kiwiPlugin.getKiwiSDK());

        KiwiPurchaseSbs kiwiPurchaseSbs = KiwiPurchaseSbsImpl.getInstance(context, kiwiPlugin.getKiwiSDK());
        KiwiPhoneProvider kiwiPhoneProvider = KiwiPhoneProviderImpl.getInstance(context, kiwiPlugin.getKiwiSDK());

		KiwiPurchasePlugin kiwiPurchasePlugin = KiwiPurchasePlugin.instance();
		kiwiPurchasePlugin.init(kiwiPlugin.getKiwiSDK(), kiwiPurchaseSbs, kiwiPhoneProvider, this);
        KiwiPurchaseMovistarArPlugin kiwiPurchaseMovistarArPlugin = KiwiPurchaseMovistarArPlugin.instance();
        kiwiPurchaseMovistarArPlugin.init(kiwiPlugin.getKiwiSDK(), this);
        SubscriptionPlugin.instance().init(this);

        // commit() writes synchronously on the main thread before onCreate moves on.
        settings.edit().putInt("versionCode", versionCode).commit();

        try {
            final String StringConversionId = res.getString(R.string.HASOFFER_CONVERSION_ID);
            final String StringConversionLabel = res.getString(R.string.HASOFFER_CONVERSION_LABEL_DOWNLOAD);
            final String StringScreenName = res.getString(R.string.HASOFFER_SCREEN_NAME_DOWNLOAD);

            // The remarketing ping is sent only when all three string resources are non-blank; a
            // blank value skips it, and any exception is logged without stopping onCreate.
            if (StringUtils.isNotBlank(StringConversionId) && StringUtils.isNotBlank(StringConversionLabel) && StringUtils.isNotBlank(StringScreenName))
                GoogleConversionPing.recordRemarketingPing(context, StringConversionId, StringConversionLabel, StringScreenName, null);
        } catch (Exception e) {
            LogUtils.e(context, "Error on Google Conversion", e);
        }

        FacebookSdk.sdkInitialize(this);
        SVMClient.init(context);
        AccountPlugin.instance().initialize(context, kiwiPlugin.getKiwiSDK());
        DirectIABPlugin.instance();
        DirectIABPlugin.initialize(context, kiwiPlugin.getKiwiSDK());

        // Crashlytics starts last; the threads launched from onResume poll Fabric.isInitialized
        // until this has run.
        Fabric.with(this, new Crashlytics());
    }

    /**
     * Gives each share-channel singleton this activity so that it can start intents from it.
     */
    private void initSharePlugins() {
        WhatsappPlugin whatsAppPlugin = WhatsappPlugin.instance();
        whatsAppPlugin.activity = this;

        TwitterPlugin twitterPlugin = TwitterPlugin.instance();
        twitterPlugin.activity = this;

        SMSPlugin smsPlugin = SMSPlugin.instance();
        smsPlugin.activity = this;

        FacebookMessengerPlugin messengerPlugin = FacebookMessengerPlugin.instance();
        messengerPlugin.activity = this;

        EmailPlugin emailPlugin = EmailPlugin.instance();
        emailPlugin.activity = this;

        SharePlugin sharePlugin = SharePlugin.instance();
        sharePlugin.activity = this;

        ClipboardPlugin clipboardPlugin = ClipboardPlugin.instance();
        clipboardPlugin.activity = this;
        
    }

    @Override
    protected void onDestroy() {
        // The billing plugin is released first, and the Unity player quits after the base class
        // has been destroyed.
        this.mGoogleIabPlugin.handleDestroy();
        super.onDestroy();
        this.mUnityPlayer.quit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();

        // When the activity is finishing, the player is quit here already, in addition to the quit
        // in onDestroy.
        if (isFinishing())
            mUnityPlayer.quit();

    }

    @Override
    protected void onResume() {
        // The launcher extra is read and removed before the player resumes, and the message is
        // sent only once the player is running; a later resume of the same intent finds no extra
        // and sends nothing.
        String urlSchemeValue = checkAlternativeLauncher();

        super.onResume();
        mUnityPlayer.resume();

        if (urlSchemeValue != null) {
            SendMessageToUnity("UrlSchemeManager", "GetUrlSchemeCallback", urlSchemeValue);
        }

        // Each of these calls starts a new background thread on every resume.
        setupFabricUserId();
        setupFabricUserEmail();
        setupBranchIdentityId();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The KiwiPlugin session is opened and closed in step with onStart and onStop.
        KiwiPlugin.instance().startSession(this);

        Branch.getInstance(this.getApplicationContext()).initSession();
    }

    @Override
    protected void onStop() {
        super.onStop();
        KiwiPlugin.instance().stopSession(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keep the latest intent so later getIntent() calls see it
        setIntent(intent);

        FacebookSdk.sdkInitialize(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // Every key event goes straight to the player, so the activity's default key handling,
        // including the back key, is never reached.
        return mUnityPlayer.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only GoogleIABPlugin receives activity results, and it gets them for all request codes.
        GoogleIABPlugin.instance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The plugin sees the permission result before the base class does.
        PermissionsPlugin.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Metodo que checa se veio uma intent local com informacao de dias gratis
     * */
    public void checkIfReceivedFreeDays() {
        // The extra is read from the current intent on each call; null, empty or whitespace-only
        // values send nothing. The extra is not removed, so a repeated call sends it again.
        String freeDays = getIntent().getStringExtra("diasgratis");
        if(freeDays != null && !freeDays.trim().equals("")){
            Log.d("Hermes", "Push data diasgratis:" + freeDays);
            SendMessageToUnity("SubscriptionManager", "ReceivedFreeDaysCallback", freeDays);
        }
    }

    public void getUrlScheme() {
        // A data URI takes priority: it is forwarded to Unity and checked for campaign parameters.
        // Without one, the JSON extra is tried instead, and a null intent ends the call.
        Intent intent = getIntent();
        if (intent == null)
            return;

        Uri uri = intent.getData();

        if (uri != null) {
            parseBrowserUrlScheme(uri);
            trackMediaInfo(uri);
        } else {
            parseKiwiUrlScheme(intent);
        }
    }

    void parseBrowserUrlScheme(Uri uri) {
        try {
            LogUtils.d(this, "[UrlScheme]: uri " + uri.toString());

            // Clearing the data before sending keeps a later getUrlScheme call on the same intent
            // from forwarding the URI again.
            getIntent().setData(null);
            SendMessageToUnity("UrlSchemeManager", "GetUrlSchemeCallback", uri.toString());

        } catch (Exception ex) {
            LogUtils.e(this, "[UrlScheme]: error getting browser urlScheme", ex);
        }
    }

    void parseKiwiUrlScheme(Intent intent) {
        try {
            String EXTRA_KEY = "mov";

            String json = intent.getStringExtra(EXTRA_KEY);
            if (json != null) {
                JsonParser parser = new JsonParser();

                // If the extra is valid JSON but not an object, this cast throws and execution
                // lands in the catch.
                JsonObject data = (JsonObject) parser.parse(json);
                JsonElement url = data.get("url");

                String urlWithSource = url.getAsString();
                LogUtils.d(this, "[UrlScheme]: url " + urlWithSource);

                if (urlWithSource != null) {
                    urlWithSource = URLDecoder.decode(urlWithSource);

                    // Removing the extra keeps the same intent from sending the URL a second time.
                    intent.removeExtra(EXTRA_KEY);

                    SendMessageToUnity("UrlSchemeManager", "GetUrlSchemeCallback", urlWithSource);
                }

                Bundle extras = intent.getExtras();
                String message = extras.getString("message");

                AnalyticsEventLogger.logPushOpened("Kiwi", message, urlWithSource);
            }
        } catch (Exception ex) {
            LogUtils.e(this, "[UrlScheme]: error getting Kiwi urlScheme", ex);
        }
    }

    public void trackMediaInfo(Uri uri) {
        // Lowercasing the whole URI makes the parameter names case-insensitive, but it also
        // lowercases their values, while the original URI string is passed on unchanged. Example:
        // ?CampaignID=AB&Network=X yields campaignId "ab" and network "x".
        Uri uriLower = Uri.parse(uri.toString().toLowerCase());

        String campaignId = uriLower.getQueryParameter("campaignid");
        String network = uriLower.getQueryParameter("network");

        boolean hasCampaign = campaignId != null;
        boolean hasNetwork = network != null;

        // With both parameters present, the data is reported to KiwiPlugin; with exactly one
        // present, only a log line is written; with neither, nothing happens.
        if (hasCampaign & hasNetwork) {
            KiwiPlugin.instance().trackMediaInfo(campaignId, network, uri.toString());
        } else if (hasNetwork ^ hasCampaign) {
            LogUtils.d(this, "[MediaInfo]: campaign parameter missing at " + uri.toString());
        }
    }

    /**
     * Below methods are "higher level" plugin that needs to be on activity
     */
    public void rateApp() {
        // Tries the store app's market scheme first and falls back to the web store page when no
        // activity can handle that scheme.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName())));
        }
    }

    public void openSecretScreen(String countryCode, String scenarioId, String subscriptionState, String scenarioFilePath, String freeDaysExpirationDate, String sdCardPath, boolean simulateNonSubscriber) {
        // Each argument is passed as an extra whose key carries the package prefix.
        Intent i = new Intent(this, SecretScreenActivity.class);
        i.putExtra("com.drabeza.playkids.countryCode", countryCode);
        i.putExtra("com.drabeza.playkids.scenarioId", scenarioId);
        i.putExtra("com.drabeza.playkids.subscriptionState", subscriptionState);
        i.putExtra("com.drabeza.playkids.scenarioFilePath", scenarioFilePath);
        i.putExtra("com.drabeza.playkids.freeDaysExpirationDate", freeDaysExpirationDate);
        i.putExtra("com.drabeza.playkids.sdCardPath", sdCardPath);
        i.putExtra("com.drabeza.playkids.simulateNonSubscriber", simulateNonSubscriber);
        startActivity(i);
    }

    public void clearVideoPlayList() {
        // Does nothing before the first add, because the list does not exist yet.
        if (this.mVideoInfos != null)
            this.mVideoInfos.clear();
    }

    public void addVideoToPlayList(String characterId, String characterName,
                                   String videoId, String videoName, String videoPath, String videoLocalPath, boolean hasSubtitle, boolean isStream, boolean isNewVideo, String videoType, String sourceType) {

        if (this.mVideoInfos == null)
            this.mVideoInfos = new ArrayList<VideoInfo>();

        // characterName is stored in the VideoInfo field named groupName.
        VideoInfo videoInfo = new VideoInfo(characterId, characterName, videoId,
                videoName, videoPath, videoLocalPath, hasSubtitle, isStream, isNewVideo, videoType, sourceType);

        this.mVideoInfos.add(videoInfo);
    }

    public void playVideo(int autoRepeat, int babyMode, int startIndex) {
        // Nothing starts if the playlist is empty or was never created. The list is turned into a
        // JSON string before it is cleared, so clearing it does not change what the started
        // activity receives.
        if (this.mVideoInfos != null && this.mVideoInfos.size() > 0) {
            Log.i("UnityPlayerActivity", this.mVideoInfos.get(0).videoPath);
            Intent i = new Intent(this, VideoPlayerActivity.class);
            i.putExtra("com.drabeza.playkids.videos",
                    new Gson().toJson(this.mVideoInfos));
            i.putExtra("com.drabeza.playkids.startIndex", startIndex);
            i.putExtra("com.drabeza.playkids.repeat", autoRepeat);
            i.putExtra("com.drabeza.playkids.babyMode", babyMode);
            this.clearVideoPlayList();

            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            Log.d("UnityPlayerActivity",
                    "Cant play video since no video has been added to the playlist!");
        }
    }

    public void startLearnToDrawActivity(String json) {
        // A null or blank JSON string starts nothing.
        if (StringUtils.isNotBlank(json)) {
            Intent intent = new Intent(this, LearnToDrawActivity.class);
            intent.putExtra("LEARN_TO_DRAW_INFO", json);

            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean wasAltLauncherCalled() {
        return mWasAltLauncherCalled;
    }

    public boolean isConnected() {
        return CommunicationUtils.isConnected(this);
    }

    public boolean isConnected(Context context) {
        return CommunicationUtils.isConnected(context);
    }

    public boolean isConnectedViaWifi() {
        return CommunicationUtils.isConnectedViaWifi(this);
    }

    public boolean isConnectedVia3G() {
        return CommunicationUtils.isConnectedVia3G(this);
    }

    public boolean hasSNISupport() {
        // API level 17 is the cutoff; earlier versions report no SNI support.
        if (Build.VERSION.SDK_INT >= 17) {
            return true;
        } else {
            return false;
        }
    }

    public SharedPreferences getPlaykidsSharedPreferences() {
        return this.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getMsisdn() {
        String msisdn;
        // On Android 6.0 and later without READ_PHONE_STATE, an empty string is returned without
        // querying. Otherwise the value is whatever the telephony service reports, which can be
        // null or empty.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                !((com.drabeza.kiwi.sdk.context.system.SystemInformation) this.getSystemInformation()).checkPermission("android.permission.READ_PHONE_STATE")) {
            return "";
        }

        TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        msisdn = tMgr.getLine1Number();
        return msisdn;

    }

    /**
     * Returns whether the popup flag was set and clears it.
     */
    public boolean showPopupOnNextOpen() {
        boolean result = false;
        SharedPreferences sharedPreferences = getPlaykidsSharedPreferences();

        // The flag is read and removed in the same call, so it returns true at most once each time
        // the flag is set; a missing key reads as false.
        if (sharedPreferences != null && sharedPreferences.getBoolean("SP_CB_SHOW_POPUP_ON_NEXT_OPEN", false)) {
            result = true;

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("SP_CB_SHOW_POPUP_ON_NEXT_OPEN");
            editor.commit();
        }

        return result;
    }

    public boolean hasSimcard() {


        boolean hasSimcard = false;

        // Below Android 6.0 no runtime permission is checked; from 6.0 on, a missing permission
        // gives false. Any SIM state other than absent, including unknown, counts as having a SIM.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                ((com.drabeza.kiwi.sdk.context.system.SystemInformation) this.getSystemInformation()).checkPermission("android.permission.READ_PHONE_STATE")) {

            TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            hasSimcard = tMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
            return hasSimcard;
        }

        return hasSimcard;
    }


    private String checkAlternativeLauncher() {
        // The flag is reset first so that it reflects only the current intent.
        mWasAltLauncherCalled = false;
        Bundle bundle = getIntent().getExtras();

        if(bundle == null)
            return null;

        String value = bundle.getString("ALT_LAUNCHER_SCHEME");

        if (value == null || value.isEmpty()) {
            return null;
        }

        mWasAltLauncherCalled = true;
        // Removing the extra means later resumes with the same intent report false and send
        // nothing.
        getIntent().removeExtra("ALT_LAUNCHER_SCHEME");

        return value;
    }

    public static void SendMessageToUnity(String objectName, String methodName,
                                          String message) {
        // Any null argument is passed to UnitySendMessage as an empty string.
        objectName = (objectName == null) ? "" : objectName;
        methodName = (methodName == null) ? "" : methodName;
        message = (message == null) ? "" : message;

        UnityPlayer.UnitySendMessage(objectName, methodName, message);
    }



    private void setupFabricUserEmail() {
        // On a new thread, polls every 500 ms until Fabric reports initialized, then sets the
        // email; an interrupt is printed and the polling continues.
        Runnable RunnableObject = new Runnable() {
            public void run() {
                while (!Fabric.isInitialized())
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                FabricPlugin.setUserEmail(KiwiPlugin.instance().getEmail());
            }
        };

        Thread Thread = new Thread(RunnableObject);
        Thread.start();
    }

    private void setupFabricUserId() {
        // Uses the same wait-for-Fabric loop as setupFabricUserEmail, then sets the user ID.
        Runnable RunnableObject = new Runnable() {
            public void run() {
                while (!Fabric.isInitialized())
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                FabricPlugin.setUserId(KiwiPlugin.instance().getUserId());
            }
        };

        Thread Thread = new Thread(RunnableObject);
        Thread.start();
    }

    private void setupBranchIdentityId() {
        // Runs on its own thread without waiting on any initialization check.
        Runnable RunnableObject = new Runnable() {
            public void run() {

                BranchPlugin.instance().setIdentity(KiwiPlugin.instance().getUserId());
            }
        };

        Thread Thread = new Thread(RunnableObject);
        Thread.start();
    }
}
