/*
 * Drives the billing plugins through the calls Unity makes and checks the messages they send back
 * through UnityPlayer.sentMessages, while the Kiwi server from StandIns answers their requests.
 * Each test starts with the message list cleared and a phone host activity set up. Answers that
 * arrive later are awaited with Await.until, which runs the main looper in 100 ms slices until the
 * message shows up, and throws a TimeoutException after 15 seconds. Whether a purchase goes
 * through is set on the server with markPaid before the plugin is called.
 */
package com.drabeza.playkids;

import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.drabeza.directbilling.presentation.DirectBillingFlowActivity;
import com.drabeza.kiwi.standin.KiwiServer;
import com.drabeza.kiwi.standin.StandIns;
import com.drabeza.playkids.activities.WebPopupActivity;
import com.drabeza.playkids.subscription.SubscriptionPluginUnityInterface;
import com.drabeza.playkids.unityInterfaces.DirectIABPluginUnityInterface;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The carrier, Boku, SMT, subscription and direct billing plugins, called as Unity calls them on the phone host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class PhoneBillingPluginsTest {
    /**
     * StandIns keeps one server object for the whole JVM, so every test here talks to the same
     * instance.
     */
    private KiwiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandIns.kiwi();
        app = RuntimeEnvironment.getApplication();
        // sentMessages is static and outlives each test, so it is emptied here; otherwise sent()
        // could match a message left by an earlier test.
        UnityPlayer.sentMessages.clear();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private static boolean sent(String message) {
        return UnityPlayer.sentMessages.contains(message);
    }

    @Test
    public void movistarWaitsForThePinSmsThenTakesOnlyTheRightPin() throws Exception {
        // RECEIVE_SMS is granted so that the plugin takes the path of waiting for the PIN SMS,
        // which is the path under test.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        long msisdn = 5491100000077L;
        server.markPaid("playkids.movistar");
        KiwiPurchaseMovistarArPlugin movistar = KiwiPurchaseMovistarArPlugin.instance();
        movistar.subscribeWithAuthentication("playkids.movistar", String.valueOf(msisdn), "1");
        // No SMS ever arrives, so the wait for the PIN runs out and the plugin reports it; only
        // after that is a PIN submitted by hand.
        until(() -> sent("KiwiPurchaseMovistarArManager.SubscriptionPinCodeTimeOut()"));

        movistar.subscribeWithPincode("0000");
        // A wrong PIN is tried first and must fail; after it, the PIN the server issued for this
        // msisdn must still be accepted.
        until(() -> sent("KiwiPurchaseMovistarArManager.SubscriptionError(MOVISTAR_AR_ERROR)"));
        movistar.subscribeWithPincode(server.pincodeFor(msisdn));
        until(() -> sent("KiwiPurchaseMovistarArManager.SubscriptionCreated()"));
        assertTrue(movistar.isCancellable());
    }

    @Test
    public void bokuOpensItsOptInPage() throws Exception {
        // Unity calls from its own thread, and the plugin waits there for the local user
        new Thread(() -> BokuIABPlugin.instance().subscribeBoku("playkids.boku")).start();
        // The call blocks the thread that made it, so the test polls for the started activity
        // instead of waiting for the call to return.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPopupActivity.class.getName(), page.getComponent().getClassName());
        // The opt-in URL is built on the server's URL, which StandIns.kiwi() wrote into the app's
        // server setting.
        assertTrue(page.getStringExtra(WebPopupActivity.URL).startsWith(server.url() + "/boku/optin?sku=playkids.boku&consumer="));
    }

    @Test
    public void smtSubscribesTheDevicePhoneOnlyWhenTheCarrierBills() throws Exception {
        server.setDevicePhone(5511990000077L);
        KiwiPurchasePlugin.instance().subscribeBySmt("playkids.smt", "1");
        // The first attempt comes before the sku is marked paid and is declined for lack of
        // credit; the same call after markPaid succeeds.
        until(() -> sent("KiwiPurchaseManager.SubscriptionError(NO_SUFFICIENT_CREDIT)"));
        server.markPaid("playkids.smt");
        KiwiPurchasePlugin.instance().subscribeBySmt("playkids.smt", "1");
        until(() -> sent("KiwiPurchaseManager.SubscriptionCreated()"));
    }

    @Test
    public void subscriptionsAreRegisteredWithGoogleOnlyWhenPaidAndThenFoundByTheCheck() throws Exception {
        SubscriptionPluginUnityInterface.registerSubscriptionWithGoogle("playkids.register.unpaid");
        // Unity learns the outcome through one of two callbacks, each carrying the sku followed by
        // "_".
        until(() -> sent("KiwiManager.RegisterOnInvalidSubscription(playkids.register.unpaid_)"));
        server.markPaid("playkids.register.paid");
        SubscriptionPluginUnityInterface.registerSubscriptionWithGoogle("playkids.register.paid");
        until(() -> sent("KiwiManager.RegisterOnRegisteredSubscription(playkids.register.paid_)"));

        // the Kiwi user outlives a test, so the check may find another of its paid subscriptions
        SubscriptionPluginUnityInterface.checkSubscriptions();
        // A pattern is matched instead of one sku, since the check may report any paid
        // subscription of the Kiwi user.
        until(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> m.matches("KiwiManager\\.OnCheckSubscriptionsSucceeded\\(playkids\\..+\\)")));
    }

    @Test
    public void directBillingStartedByUnityAnswersItsCancelMethod() {
        DirectIABPluginUnityInterface.startVindiIABFlow("Billing", "OnPaid", "OnCancelled",
                "playkids.direct", "R$ 9,90", "PlayKids Premium", "monthly", "someone@example.com");
        Intent started = shadowOf(app).getNextStartedActivity();
        // The flow is built from the intent that startVindiIABFlow started, so the Unity object
        // and method names passed in travel with it.
        DirectBillingFlowActivity flow = Robolectric.buildActivity(DirectBillingFlowActivity.class, started).setup().get();
        flow.onBackPressed();
        // Backing out must send exactly one message to the "Billing" object, and that one must be
        // the cancel method, not the paid one.
        assertEquals(1, UnityPlayer.sentMessages.stream().filter(m -> m.startsWith("Billing.")).count());
        assertTrue(sent("Billing.OnCancelled()"));
    }
}
