/*
 * Exercises UnityPlayerActivity as the phone host, together with the account, deep-link,
 * gift-card, phone-number and lifecycle paths that run through it, and checks the messages it
 * sends to Unity through UnityPlayer.sentMessages. setUp points the app at the Kiwi server, gives
 * the account SDK the current application and clears the message list. host() then builds a fully
 * set-up activity from an optional intent. Work that finishes later is awaited with Await.until,
 * which runs the main looper until the expected message appears.
 */
package com.drabeza.playkids;

import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.drabeza.kiwi.standin.StandIns;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.business.manager.CallbackManagerImpl;
import com.drabeza.playkids.account.presentation.activities.AccountFlowActivity;
import com.drabeza.playkids.subscription.SubscriptionPluginUnityInterface;
import com.drabeza.playkids.unityInterfaces.LocationResolverPluginUnityInterface;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class PhoneHostTest {
    private Application app;

    @Before
    public void setUp() {
        // This call writes the server's URL into the app's server setting, so it has to run before
        // anything contacts Kiwi.
        StandIns.kiwi();
        app = RuntimeEnvironment.getApplication();
        // the account SDK keeps its context in a static, which outlives each test's application
        PlaykidsAccountSDK.setApplicationContext(app);
        UnityPlayer.sentMessages.clear();
    }

    /**
     * With a null intent the host is built as a plain launch, with no link and no extras.
     */
    private UnityPlayerActivity host(Intent intent) {
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
    }

    private static boolean sent(String message) {
        return UnityPlayer.sentMessages.contains(message);
    }

    @Test
    public void hostComesUpWithThePluginsSetAndAnswersTheCountry() throws Exception {
        UnityPlayerActivity host = host(null);
        // Creating the host must hand it to KiwiPlugin, through which the plugins reach the
        // activity.
        assertSame(host, KiwiPlugin.instance().activity);
        LocationResolverPluginUnityInterface.retrieveLocationCode("Location", "OnCountry", "OnCountryError");
        until(() -> sent("Location.OnCountry(BR)"));
    }

    @Test
    public void deepLinkAndFreeDaysReachUnityOnce() {
        UnityPlayerActivity host = host(new Intent(Intent.ACTION_VIEW, Uri.parse("playkids://video/42")).putExtra("diasgratis", "30"));
        // getUrlScheme is called twice on purpose: the link must reach Unity only once.
        host.getUrlScheme();
        host.getUrlScheme();
        assertEquals(1, UnityPlayer.sentMessages.stream().filter(m -> m.startsWith("UrlSchemeManager.GetUrlSchemeCallback(")).count());
        assertTrue(sent("UrlSchemeManager.GetUrlSchemeCallback(playkids://video/42)"));
        host.checkIfReceivedFreeDays();
        // The free days come from the "diasgratis" extra of the launch intent, so "30" is expected
        // back.
        assertTrue(sent("SubscriptionManager.ReceivedFreeDaysCallback(30)"));

        UnityPlayer.sentMessages.clear();
        // A host launched without that extra must send nothing, which shows the earlier answer
        // came from the intent and not from state left behind.
        host(null).checkIfReceivedFreeDays();
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void accountFlowOpensAndAFinishedSignInReachesUnity() throws Exception {
        host(null);
        AccountPlugin.instance().startAccountFlow();
        // startAccountFlow only starts the activity; the test builds that activity itself from the
        // recorded intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountFlowActivity.class.getName(), started.getComponent().getClassName());
        AccountFlowActivity flow = Robolectric.buildActivity(AccountFlowActivity.class, started).setup().get();
        // the sign-in hub hands back a finished e-mail sign-in
        shadowOf(flow).callOnActivityResult(CallbackManagerImpl.RequestCodeOffset.SignInHub.toRequestCode(), Activity.RESULT_OK,
                new Intent().putExtra("request_code_extra", CallbackManagerImpl.RequestCodeOffset.KiwiEmailLogin.toRequestCode()));
        // A sign-in hub result carrying the e-mail login request code in request_code_extra closes
        // the flow at once, while the message to Unity is awaited afterwards.
        assertTrue(flow.isFinishing());
        until(() -> sent("LoginManager.OnAccountFlowFinishedSuccessfuly()"));
    }

    @Test
    public void refreshAccountTokenAnswersOnceTheNewTokenIsSaved() throws Exception {
        host(null);
        // The address includes System.nanoTime so that each run signs up a new account; get()
        // waits until the sign-up is done, so the refresh has a signed-in user.
        PlaykidsAccountSDK.getKiwiSDK().auth().signUpWithEmailAndPassword("rita" + System.nanoTime() + "@example.com", "secret1").get();
        AccountPlugin.instance().refreshAccountToken();
        until(() -> sent("LoginManager.OnRefreshTokenSuccess()"));
        // After the first success message, the test waits and drains the main looper so that any
        // late second answer would show up; the count must still be one.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, UnityPlayer.sentMessages.stream().filter(m -> m.equals("LoginManager.OnRefreshTokenSuccess()")).count());
    }

    @Test
    public void aGiftCardRegistersItsSubscriptionAndAnUnknownOneFallsBackToAPromocode() throws Exception {
        // The card is registered on the shared server before the host comes up.
        StandIns.kiwi().addGiftCard("GIFT-PHONE-1", "playkids.gift");
        host(null);
        SubscriptionPluginUnityInterface.validateGiftcard("GIFT-PHONE-1");
        // Matched by prefix, since the gift sku is followed by "_" and further text.
        until(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> m.startsWith("KiwiManager.RestoreOnRegisteredGiftcardSubscription(playkids.gift_")));

        SubscriptionPluginUnityInterface.validateGiftcard("NO-SUCH-CARD");
        // An unknown card is not reported as an error; it is passed on to promocode validation,
        // whose callback is awaited.
        until(() -> sent("SubscriptionManager.PromocodeValidationCallback()"));
        // Still a single restore message, so the unknown card did not repeat the first card's
        // answer.
        assertEquals(1, UnityPlayer.sentMessages.stream().filter(m -> m.startsWith("KiwiManager.RestoreOnRegisteredGiftcardSubscription")).count());
        // the card paid its own subscription, not the sku
        SubscriptionPluginUnityInterface.registerSubscriptionWithGoogle("playkids.gift");
        // Registering the gift sku by itself is still invalid, because markPaid was never called
        // for it.
        until(() -> sent("KiwiManager.RegisterOnInvalidSubscription(playkids.gift_)"));
    }

    @Test
    public void msisdnIsReadOnlyWithThePhoneStatePermission() {
        UnityPlayerActivity host = host(null);
        // The line number is set first, so the empty answer that follows depends only on the
        // missing permission.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("5511999990000");
        assertEquals("", host.getMsisdn());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Granting READ_PHONE_STATE to the same host is enough; the activity is not rebuilt.
        assertEquals("5511999990000", host.getMsisdn());
    }

    @Test
    public void theAppGoesToTheBackgroundWhenItsLastScreenStopsEvenAfterADialogCoveredIt() throws Exception {
        // no other screen of the app is running
        Field running = ActivityLifecycleHandler.class.getDeclaredField("activitiesRunning");
        running.setAccessible(true);
        // activitiesRunning is a static field reached through reflection and set to 0, so screens
        // left running by earlier tests cannot keep the app in the foreground.
        running.set(null, 0);
        // The pause and resume in the middle stand for a dialog covering the screen; only the
        // final stop, with no screen left running, must send the app to the background.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().resume().pause().stop();
        // The result is read from the "Lifecycle" log tag as captured by ShadowLog.
        assertTrue(ShadowLog.getLogsForTag("Lifecycle").stream().anyMatch(log -> log.msg.equals("Application gone to background!")));
    }
}
