/*
 * Calls the phone host's remaining plugins as Unity does, then checks both what they send back
 * through UnityPlayer.sentMessages and what they leave behind: written files, started activities,
 * notifications, account context and widget state. setUp points the app at the Kiwi server, clears
 * the message list and builds a set-up UnityPlayerActivity that tests reuse as the host. Answers
 * that arrive later are awaited with Await.until, which idles the main looper for up to 15
 * seconds. The carrier tests read the PIN the server issued through pincodeFor, and permission
 * answers are delivered through StandIns.answerPermissions in the way the system delivers them.
 */
package com.drabeza.playkids;

import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Switch;
import android.widget.VideoView;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.standin.KiwiServer;
import com.drabeza.kiwi.standin.StandIns;
import com.drabeza.playkids.activities.LearnToDrawActivity;
import com.drabeza.playkids.activities.secretScreen.SecretScreenActivity;
import com.drabeza.playkids.unityInterfaces.ScenarioPluginUnityInterface;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import io.branch.referral.Branch;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class PhonePluginsTest {
    private Application app;
    /**
     * The activity built in setUp, for tests that call methods on the host directly.
     */
    private UnityPlayerActivity host;

    @Before
    public void setUp() {
        StandIns.kiwi();
        app = RuntimeEnvironment.getApplication();
        UnityPlayer.sentMessages.clear();
        // Built after the list is cleared, so any messages the host sends while starting remain in
        // it.
        host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static boolean sent(String message) {
        return UnityPlayer.sentMessages.contains(message);
    }

    @Test
    public void scenarioIsStoredThenWrittenAndAMissingFileAnswersTheError() throws Exception {
        File embedded = new File(app.getCacheDir(), "embedded.json");
        File written = new File(app.getCacheDir(), "scenario.json");
        // The embedded scenario goes to disk first; init reads it from that path and writes the
        // result to the other one.
        Files.write(embedded.toPath(), "{\"parameters\":{\"theme\":\"blue\"}}".getBytes(StandardCharsets.UTF_8));
        ScenarioPluginUnityInterface.init(written.getPath(), embedded.getPath(), "pt_BR");
        // Updated with id 7: the written JSON must then hold the name "scenario_7" next to the
        // embedded theme "blue", which shows that both the id and the embedded parameters reached
        // the file.
        ScenarioPluginUnityInterface.updateScenario("Scenario", "OnUpdated", "OnFailed", 7);
        until(() -> sent("Scenario.OnUpdated(ok)"));
        ScenarioPluginUnityInterface.writeScenario("Scenario", "OnWritten", "OnFailed", written.getPath());
        until(() -> sent("Scenario.OnWritten(ok)"));
        String json = new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"name\":\"scenario_7\"") && json.contains("\"theme\":\"blue\""));

        // When the plugin is re-initialised with an embedded path that was never written, the next
        // update must answer the failure method with "error".
        ScenarioPluginUnityInterface.init(written.getPath(), new File(app.getCacheDir(), "absent.json").getPath(), "pt_BR");
        ScenarioPluginUnityInterface.updateScenario("Scenario", "OnUpdated", "OnFailed", 8);
        until(() -> sent("Scenario.OnFailed(error)"));
    }

    @Test
    public void secretScreenSwitchReachesUnity() {
        host.openSecretScreen("BR", "7", "ACTIVE", "", "", "", false);
        // openSecretScreen only starts SecretScreenActivity; the test builds that screen from the
        // recorded intent.
        Intent secret = shadowOf(app).getNextStartedActivity();
        assertEquals(SecretScreenActivity.class.getName(), secret.getComponent().getClassName());
        SecretScreenActivity screen = Robolectric.buildActivity(SecretScreenActivity.class, secret).setup().get();
        Switch simulate = screen.findViewById(R.id.simulate_non_subscriber_switch);
        // Turning the switch on must send SimulateNonSubscriber(true) to Unity right away, with no
        // wait, as the last check shows.
        simulate.setChecked(true);
        assertEquals(0xFF212121, simulate.getCurrentTextColor());
        // the screen's theme draws the switch itself, with no on/off text over the label
        assertTrue(simulate.getThumbDrawable() != null && simulate.getTrackDrawable() != null && !simulate.getShowText());
        assertTrue(sent("SubscriptionManager.SimulateNonSubscriber(true)"));
    }

    @Test
    public void carrierSubscriptionAsksForAPinAndTakesOnlyTheRightOne() throws Exception {
        KiwiServer server = StandIns.kiwi();
        long msisdn = 5511987650001L;
        // The carrier is set for the number and the sku is marked paid before subscribing, so only
        // the PIN decides the outcome.
        server.setCarrierOf(msisdn, 1L);
        server.markPaid("playkids.carrier.monthly");
        CarrierIABPlugin carrier = CarrierIABPlugin.instance();
        carrier.subscribe(String.valueOf(msisdn), "playkids.carrier.monthly", "1");
        // The timed-out answer gives the number split after the country code 55: ddd "11" and
        // number "987650001", plus carrier id "1".
        until(() -> sent("CarrierIABManager.SubscribePinCodeCaptureTimedOut({\"ddd\":\"11\",\"number\":\"987650001\",\"carrierId\":\"1\"})"));
        // The server has issued a PIN, even though no SMS ever reached the plugin.
        assertTrue(server.pincodeFor(msisdn) != null);

        // A wrong PIN first, answered by SubscribeFailed with code 011; the issued PIN is
        // submitted after it.
        carrier.subscribeSubmitPinCode("0000");
        until(() -> sent("CarrierIABManager.SubscribeFailed(011)"));
        carrier.subscribeSubmitPinCode(server.pincodeFor(msisdn));
        // Only the sku and the ACTIVE status are checked; the rest of the success JSON is not
        // compared.
        until(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> m.startsWith("CarrierIABManager.SubscribeSucceeded(")
                && m.contains("\"sku\":\"playkids.carrier.monthly\"") && m.contains("\"subscriptionStatus\":\"ACTIVE\"")));
    }

    @Test
    public void carrierRestoreByPhoneFindsTheCarrierAndAnswersThatThereIsNoSubscription() throws Exception {
        KiwiServer server = StandIns.kiwi();
        long msisdn = 5511987650002L;
        // The carrier is known, but no sku is marked paid, so the restore fails with code 003 even
        // after the right PIN.
        server.setCarrierOf(msisdn, 1L);
        CarrierIABPlugin carrier = CarrierIABPlugin.instance();
        carrier.restoreByPhone(String.valueOf(msisdn));
        // Waiting for the issued PIN shows that the restore request reached the server.
        until(() -> server.pincodeFor(msisdn) != null);
        carrier.restoreSubmitPinCode(server.pincodeFor(msisdn));
        until(() -> sent("CarrierIABManager.RestoreFailed(003)"));

        // A number that was never given a carrier cannot be matched to one.
        carrier.restoreByPhone("5511987650003");
        until(() -> sent("CarrierIABManager.RestoreFailed(ERROR_COULD_NOT_DETECT_CARRIER)"));
    }

    @Test
    public void googlePlayPurchaseIsAnsweredNotPurchased() throws Exception {
        GoogleIABPlugin google = GoogleIABPlugin.instance();
        // Unity calls from its own thread; the store's connection arrives on the main one
        new Thread(() -> google.init(true)).start();
        until(() -> sent("GoogleIABManager.billingSupported()"));
        new Thread(() -> google.purchaseProduct("playkids.monthly", "payload")).start();
        until(() -> sent("GoogleIABManager.purchaseFailed()"));
        // Besides the failure, no success message may have been sent.
        assertFalse(UnityPlayer.sentMessages.stream().anyMatch(m -> m.startsWith("GoogleIABManager.purchaseSucceeded")));
    }

    @Test
    public void freeTimeEndsOnlyAfterItsPause() throws Exception {
        java.util.concurrent.CountDownLatch ended = new java.util.concurrent.CountDownLatch(1);
        FreeTimePlugin.instance().registerFinishedCallBack(ended::countDown);
        // A 1-second timer is paused at once, and 1.5 s then pass without the callback; after the
        // resume it must fire within 3 s and leave 0 remaining seconds.
        FreeTimePlugin.setTimer(1f);
        FreeTimePlugin.pauseTimer();
        assertFalse(ended.await(1500, java.util.concurrent.TimeUnit.MILLISECONDS));
        FreeTimePlugin.resumeTimer();
        assertTrue(ended.await(3, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(0f, FreeTimePlugin.getRemainingSeconds(), 0f);
    }

    @Test
    public void aPushWithoutItsPayloadIsDroppedAndSharingStartsTheApps() {
        // onHandleIntent is called directly on a created service, so each intent is handled at
        // once and in order.
        CustomKiwiGCMIntentService push = Robolectric.buildService(CustomKiwiGCMIntentService.class).create().get();
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        // "message" alone, without a "mov" payload, must post no notification.
        push.onHandleIntent(new Intent().putExtra("message", "Hello"));
        assertEquals(0, shadowOf(notifications).size());
        // With the "mov" payload one notification is posted, and the "kiwi" channel must exist
        // afterwards.
        push.onHandleIntent(new Intent().putExtra("message", "Hello").putExtra("mov", "{\"url\":\"playkids://video/7\"}"));
        assertEquals(1, shadowOf(notifications).size());
        assertNotNull(notifications.getNotificationChannel("kiwi"));

        SMSPlugin.instance().createMessage("Come play");
        // The SMS text travels in the sms_body extra, while the e-mail goes out through a chooser.
        assertEquals("Come play", shadowOf(app).getNextStartedActivity().getStringExtra("sms_body"));
        com.drabeza.playkids.share.EmailPlugin.instance().createMessage("Subject", "Come play");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void storagePathUpdateAnswersTheWritableDirWithTheMostFreeSpace() throws Exception {
        StoragePlugin.instance().updatePath("Storage", "OnPath", "OnError");
        // The expected answer is the host's own external files dir, which the plugin must also
        // keep and return from getExternalPath.
        String path = host.getExternalFilesDir(null).getPath();
        until(() -> sent("Storage.OnPath(" + path + ")"));
        assertEquals(path, StoragePlugin.instance().getExternalPath());

        // a denied request, then a granted one: each answer reaches Unity once
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        StoragePlugin.instance().requestPermission();
        // The answer goes back to the host under StoragePlugin.REQUEST_CODE, so the plugin knows
        // it is answering its own request.
        StandIns.answerPermissions(host, StoragePlugin.REQUEST_CODE, storage, PackageManager.PERMISSION_DENIED);
        StoragePlugin.instance().requestPermission();
        StandIns.answerPermissions(host, StoragePlugin.REQUEST_CODE, storage, PackageManager.PERMISSION_GRANTED);
        // once granted, a request is answered at once
        shadowOf(app).grantPermissions(storage);
        // The permission is already held, so this request needs no answer from the system and
        // sends true on its own.
        StoragePlugin.instance().requestPermission();
        // Three messages in order: false from the denied answer, true from the granted one, and
        // true from the request made while the permission was held.
        assertEquals(Arrays.asList("ApplicationStartup.OnSDPermissionChecked(false)", "ApplicationStartup.OnSDPermissionChecked(true)",
                "ApplicationStartup.OnSDPermissionChecked(true)"),
                UnityPlayer.sentMessages.stream().filter(m -> m.contains("OnSDPermissionChecked")).collect(Collectors.toList()));
    }

    @Test
    public void privateSettingsAndBranchCreditsKeepTheRestOfTheAccountContext() throws Exception {
        KiwiSDK sdk = KiwiPlugin.instance().getKiwiSDK();
        // The address includes System.nanoTime so that each run signs up a new account; get()
        // blocks until the sign-up is done.
        sdk.auth().signUpWithEmailAndPassword("dora" + System.nanoTime() + "@example.com", "secret1").get();
        // A playkids.account entry is set before any private setting is written, so the test can
        // later show that writing those settings kept it.
        sdk.account().updateAccountContext(Collections.singletonMap("playkids.account", Collections.singletonMap("parent", "{}"))).get();
        KiwiPlugin.instance().setUserPrivateSetting("favouriteColour", "blue");
        KiwiPlugin.instance().setUserPrivateSetting("bedtime", "20:30");
        assertEquals("blue", KiwiPlugin.instance().getUserPrivateSetting("favouriteColour"));

        // 5 credits are added to the default bucket; consuming 2 and then 1 leaves 2 credits and
        // counts 3 consumed.
        Branch.getInstance(app).addCredits("default", 5);
        BranchPlugin.instance().consumeCredits(2);
        BranchPlugin.instance().consumeCredits(1);
        assertEquals(2, BranchPlugin.instance().getCredits());
        assertEquals(3, BranchPlugin.instance().getConsumedCredits());
        // Reading the local context afterwards checks both sides: the earlier "parent" entry is
        // still there, and "bedtime" has been stored under "private".
        Map<String, Map<String, String>> context = sdk.account().retrieveLocalAccountContext().get();
        assertEquals("{}", context.get("playkids.account").get("parent"));
        assertEquals("20:30", context.get("private").get("bedtime"));
    }

    @Test
    public void branchLinkCarriesTheNameAndChannelAndTheFirstSessionItOpensRewardsTheName() throws Exception {
        BranchPlugin.instance().createReferralLink("Ana", "whatsapp");
        // The link is the text between the callback prefix and the closing bracket.
        String link = UnityPlayer.sentMessages.stream().filter(m -> m.startsWith("BranchManager.CreateLinkCallBack("))
                .map(m -> m.substring("BranchManager.CreateLinkCallBack(".length(), m.length() - 1)).findFirst().get();
        assertEquals("whatsapp", Uri.parse(link).getQueryParameter("channel"));
        assertEquals("Ana", Uri.parse(link).getQueryParameter("name"));

        // the link opens the phone host, as the manifest says
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The link is resolved against the manifest the way a browser would resolve it, with the
        // BROWSABLE category and default-only matching.
        ResolveInfo taker = app.getPackageManager().resolveActivity(open, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(UnityPlayerActivity.class.getName(), taker.activityInfo.name);
        // The host is opened with that link, and that is how loadRewards comes to know the name.
        Robolectric.buildActivity(UnityPlayerActivity.class, open.setClassName(app, taker.activityInfo.name)).setup();
        BranchPlugin.instance().loadRewards();
        assertTrue(sent("BranchManager.LoadRewardsCallBack(Ana)"));
    }

    @Test
    public void learnToDrawPlaysItsStepsForwardAfterEachOneEndsAndBack() throws Exception {
        // frameCount 3 and a fileName containing #STEP# give cat_01.mp4, cat_02.mp4 and
        // cat_03.mp4, each under the "/ltd/" path.
        host.startLearnToDrawActivity("{\"title\":\"Cat\",\"note\":\"Done!\",\"frameCount\":3,\"path\":\"/ltd/\",\"fileName\":\"cat_#STEP#.mp4\"}");
        ActivityController<LearnToDrawActivity> controller = Robolectric.buildActivity(LearnToDrawActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        LearnToDrawActivity screen = controller.get();
        VideoView video = screen.findViewById(R.id.learn_to_draw_video_view);
        // back from another app, the video prepared again starts after the delay
        controller.pause().stop().restart().start().resume();
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        until(() -> shadowOf(video).getCurrentVideoState() == ShadowVideoView.START);
        View forward = screen.findViewById(R.id.learn_to_draw_forward);
        View backward = screen.findViewById(R.id.learn_to_draw_backward);
        View note = screen.findViewById(R.id.learn_to_draw_note);
        assertEquals("/ltd/cat_01.mp4", shadowOf(video).getVideoURIString());
        // Forward stays hidden until the current step's video completes.
        assertEquals(View.INVISIBLE, forward.getVisibility());

        // For steps 2 and 3: completion shows forward, a click that is taken moves one step on,
        // and backward is visible from the second step onward.
        for (int step = 2; step <= 3; step++) {
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            assertEquals(View.VISIBLE, forward.getVisibility());
            // until repeats the click, because the screen ignores clicks while its buttons
            // animate.
            until(() -> clicks(forward, video));
            assertEquals("/ltd/cat_0" + step + ".mp4", shadowOf(video).getVideoURIString());
            assertEquals(View.VISIBLE, backward.getVisibility());
        }
        // Back sits in its own bar, above the arrows
        View back = screen.findViewById(R.id.learn_to_draw_back);
        // Back's bottom edge must not sit below the top of the bar that holds the arrows.
        assertTrue(back.getBottom() <= ((View) backward.getParent()).getTop());
        // On the last step the note is shown, and forward hides once its animation ends.
        assertEquals(View.VISIBLE, note.getVisibility());
        until(() -> forward.getVisibility() == View.INVISIBLE);

        until(() -> clicks(backward, video));
        // Going back from step 3 returns to step 2 and removes the note from the layout (GONE).
        assertEquals("/ltd/cat_02.mp4", shadowOf(video).getVideoURIString());
        assertEquals(View.GONE, note.getVisibility());
    }

    /** A click that the screen takes and turns into another step: it ignores clicks while its buttons animate. */
    private static boolean clicks(View button, VideoView video) {
        // A click counts as taken only if the video URI differs afterwards.
        String before = shadowOf(video).getVideoURIString();
        button.performClick();
        return !before.equals(shadowOf(video).getVideoURIString());
    }
}
