/*
 * Exercises the public KiwiSDK facade under Robolectric against the KiwiServer returned by
 * StandIns.kiwi(). It covers install ids, sync job scheduling, sign-up, sign-in and logout, the
 * account profile and its context, subscription registration, country lookup and promocodes.
 * Before each test, setUp gets the server and builds an SDK from the Robolectric application.
 * Listener-based calls are bridged to CompletableFutures by small helpers, and each wait is
 * bounded to ten seconds. Server state is changed with markPaid, setCountry and addPromocode
 * before the call whose outcome depends on it.
 */
package com.drabeza.kiwi.sdk.api;

import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabeza.kiwi.sdk.api.model.DiscoverGeolocationListener;
import com.drabeza.kiwi.sdk.api.model.Geolocation;
import com.drabeza.kiwi.sdk.api.model.PromocodeValidateListener;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SubscriptionPlatform;
import com.drabeza.kiwi.sdk.api.model.SubscriptionStatus;
import com.drabeza.kiwi.sdk.api.model.SubscriptionType;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountProfileListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountStatus;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.kiwi.sdk.sync.SyncJobManagerService;
import com.drabeza.kiwi.standin.KiwiServer;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.drabeza.kiwi.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KiwiSDKTest {
    /**
     * Server handle whose maps, installs and tokens, are read to check what the SDK sent, and
     * whose setters decide how later calls turn out.
     */
    private KiwiServer server;
    /**
     * SDK built from the Robolectric application; tests that need a second instance build another
     * from the same context.
     */
    private KiwiSDK sdk;

    /**
     * Runs before each test, so every test starts with the server from StandIns.kiwi() and a newly
     * built SDK.
     */
    @Before
    public void setUp() {
        server = StandIns.kiwi();
        sdk = KiwiSDKBuilder.create().withContext(RuntimeEnvironment.getApplication()).build();
    }

    /**
     * Waits at most ten seconds: a future that is never completed makes get throw
     * TimeoutException, so a missing callback fails the test instead of hanging it. A future
     * completed exceptionally surfaces as ExecutionException.
     */
    private static <T> T await(CompletableFuture<T> answer) throws Exception {
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void installIdsPersistAcrossRebuildAndAreRegistered() throws Exception {
        UserInfo first = sdk.user().retrieveLocalInformation().get();
        // A second SDK built from the same application must report the same user and install ids,
        // which shows they are read back from storage rather than made anew on each build.
        UserInfo again = KiwiSDKBuilder.create().withContext(RuntimeEnvironment.getApplication()).build()
                .user().retrieveLocalInformation().get();

        assertTrue(sdk.initializedSuccessfuly());
        assertEquals(first.getUserId(), again.getUserId());
        assertEquals(first.getAppInstallId(), again.getAppInstallId());
        // Registration runs asynchronously, so this polls the installs map up to 100 times at 50
        // ms, about five seconds in all, before checking that the user id maps to the install id.
        for (int i = 0; i < 100 && !server.installs.containsKey(first.getUserId()); i++) {
            Thread.sleep(50);
        }
        assertEquals(first.getAppInstallId(), server.installs.get(first.getUserId()));

        // an install made offline is registered on a later run
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the kiwi_local_preferences file drops the ids saved by earlier builds, so the
        // next build is expected to create a user id the server has not seen.
        app.getSharedPreferences("kiwi_local_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so the same NetworkInfo can be put back after the offline build.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the install request cannot be sent. The test therefore waits for
        // the SDK's log line naming that request, since the server never receives anything to
        // check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String offline = KiwiSDKBuilder.create().withContext(app).build().user().retrieveLocalInformation().get().getUserId();
        until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("No network for request user/install")));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The instance is discarded: building alone is expected to send the pending install for
        // the offline user id.
        KiwiSDKBuilder.create().withContext(app).build();
        until(() -> server.installs.containsKey(offline));
    }

    @Test
    public void syncJobsAreScheduledPeriodically() {
        // Scheduling is done directly on SyncJobManagerService, then read back from the JobManager
        // by tag.
        new SyncJobManagerService().setupSyncJobs(RuntimeEnvironment.getApplication());

        Set<JobRequest> high = JobManager.instance().getAllJobRequestsForTag("HIGH_FREQUENCY_SYNC_SCHEDULED");
        Set<JobRequest> low = JobManager.instance().getAllJobRequestsForTag("LOW_FREQUENCY_SYNC_SCHEDULED");
        // 15 * 60 * 1000 = 900000 ms, a fifteen-minute interval for the first high-frequency job.
        assertEquals(15 * 60 * 1000L, high.iterator().next().getIntervalMs());
        // Only the first request for the tag is read. The low-frequency job must carry frequencyId
        // 2 in its extras, and the default of 0 makes a missing extra fail.
        assertEquals(2, low.iterator().next().getExtras().getInt("frequencyId", 0));
    }

    @Test
    public void signUpSignInAndOut() throws Exception {
        KiwiAuthManagement auth = sdk.auth();
        // A second sign-up with the same email must be refused with the already-exists status,
        // even with a different password.
        assertEquals(SignUpResultStatus.SUCCESS, auth.signUpWithEmailAndPassword("ana@example.com", "secret1").get().getSignUpResultStatus());
        assertEquals(SignUpResultStatus.SERVER_ERROR_CREDENTIAL_ALREADY_EXISTS,
                auth.signUpWithEmailAndPassword("ana@example.com", "other").get().getSignUpResultStatus());
        // A wrong password for a known email and an unknown email must give two different
        // statuses.
        assertEquals(SignInResultStatus.SERVER_ERROR_INVALID_CREDENTIAL,
                auth.signInWithEmailAndPasswordSkipValidation("ana@example.com", "wrong").get().getSignInResultStatus());
        assertEquals(SignInResultStatus.ERROR_CREDENTIAL_DOES_NOT_EXIST,
                auth.signInWithEmailAndPasswordSkipValidation("nobody@example.com", "x").get().getSignInResultStatus());

        assertEquals(SignInResultStatus.SUCCESS,
                auth.signInWithEmailAndPasswordSkipValidation("ana@example.com", "secret1").get().getSignInResultStatus());
        // The token held after a successful sign-in is kept so the server side can be checked
        // after logout.
        String token = auth.retrieveAuthenticationToken().get();
        assertNotNull(token);

        auth.logout().get();
        // Logout must clear both the local token and the server's entry for that token.
        assertNull(auth.retrieveAuthenticationToken().get());
        assertNull(server.tokens.get(token));
    }

    @Test
    public void accountProfileIsFetchedAndItsContextUpdated() throws Exception {
        KiwiAccountManagement account = sdk.account();
        // Only the error future is awaited here; the profile future passed with it is never read,
        // so an unexpected success shows up as a timeout.
        CompletableFuture<FetchAccountResponse> signedOut = new CompletableFuture<>();
        account.fetchAccountProfile(profileListener(new CompletableFuture<>(), signedOut));
        // Before anyone signs in, fetching the profile is expected to fail with the invalid-token
        // status.
        assertEquals(FetchAccountStatus.SERVER_ERROR_INVALID_TOKEN, await(signedOut).getFetchAccountStatus());

        // Sign-up is expected to leave the SDK signed in, since the context update and the profile
        // fetch that follow need an account.
        sdk.auth().signUpWithEmailAndPassword("bia@example.com", "secret2").get();
        // The context maps a namespace to key/value pairs; the value here is a JSON text kept as a
        // plain string.
        Map<String, Map<String, String>> context = Collections.singletonMap("playkids.account",
                Collections.singletonMap("parent", "{\"email\":\"bia@example.com\"}"));
        assertEquals(UpdateAccountContextResultStatus.SUCCESS,
                account.updateAccountContext(context).get().getUpdateAccountContextResultStatus());

        CompletableFuture<AccountProfile> profile = new CompletableFuture<>();
        account.fetchAccountProfile(profileListener(profile, new CompletableFuture<>()));
        // The same completed future is read three times; after the first get the others return at
        // once.
        assertEquals("bia@example.com", await(profile).getAccountInfo().getEmail());
        assertNotNull(await(profile).getAccountInfo().getAccountUUID());
        // The server copy of the context and the local copy must both equal the map that was sent.
        assertEquals(context, await(profile).getContext());
        assertEquals(context, account.retrieveLocalAccountContext().get());
    }

    @Test
    public void registeredPurchaseIsUnpaidUntilPaidAndKeptLocally() throws Exception {
        CompletableFuture<Subscription> invalid = new CompletableFuture<>();
        // sku.monthly is not marked paid, so registering it is expected to reach
        // onInvalidSubscription with an EXPIRED subscription.
        sdk.subscription().register(command("sku.monthly", "t-1"), registerListener(new CompletableFuture<>(), invalid));
        assertEquals(SubscriptionStatus.EXPIRED, await(invalid).getSubscriptionStatus());
        // Expiry is in epoch seconds: currentTimeMillis / 1000 - 86400 sets the bound one day
        // back, so the unpaid subscription must have expired at least a day ago.
        assertTrue(await(invalid).getExpiresAt() <= System.currentTimeMillis() / 1000 - 24 * 3600);

        // Marking the sku paid before registering is what turns the outcome into ACTIVE.
        server.markPaid("sku.yearly");
        CompletableFuture<Subscription> registered = new CompletableFuture<>();
        sdk.subscription().register(command("sku.yearly", "t-2"), registerListener(registered, new CompletableFuture<>()));
        assertEquals(SubscriptionStatus.ACTIVE, await(registered).getSubscriptionStatus());
        assertTrue(await(registered).getExpiresAt() > System.currentTimeMillis() / 1000);
        // Both the invalid and the active registration are expected in local storage, which gives
        // two.
        assertEquals(2, sdk.subscription().getLocalSubscriptions().size());
    }

    @Test
    public void purchaseIsKeptUnregisteredWhileServerIsUnreachable() throws Exception {
        // Port 1 on the loopback address is expected to refuse connections, so register should end
        // in onError. The property is set before the call that must see it.
        System.setProperty("kiwi.server", "http://127.0.0.1:1");
        CompletableFuture<Boolean> error = new CompletableFuture<>();
        // Only onError completes the future; any other callback leaves it pending, and the await
        // then times out.
        sdk.subscription().register(command("sku.monthly", "t-3"), new RegisterSubscriptionListener() {
            @Override public void onRegisteredSubscription(Subscription subscription) { }
            @Override public void onRestoredSubscription(Subscription subscription) { }
            @Override public void onProcessingSubscription() { }
            @Override public void onInvalidSubscription(Subscription subscription) { }
            @Override public void onError() { error.complete(true); }
        });
        assertTrue(await(error));
        // A purchase that could not be registered must stay in the unregistered list, with its
        // sku.
        assertEquals("sku.monthly", sdk.subscription().getUnregisteredSubscriptions().iterator().next().getSku());
    }

    @Test
    public void countryComesFromServer() throws Exception {
        server.setCountry("AR");
        CompletableFuture<String> country = new CompletableFuture<>();
        sdk.services().discoverCurrentCountry(new DiscoverGeolocationListener() {
            // Country code and anonymized address are joined with a space, so one assertion covers
            // both.
            @Override public void onSuccess(Geolocation geolocation, String anonymizedAddress) { country.complete(geolocation.getCountryCode() + " " + anonymizedAddress); }
            @Override public void onError() { country.complete("error"); }
        });
        assertEquals("AR 127.0.0.0", await(country));
    }

    @Test
    public void promocodeGoodAndBad() throws Exception {
        server.addPromocode("FREE30", "30 days");
        // A code added on the server returns its info text; an unknown code must reach onInvalid.
        assertEquals("30 days", validate("FREE30"));
        assertEquals("invalid", validate("NOPE"));
    }

    /**
     * Turns the three callbacks into one string: the info text on success, or the fixed words
     * invalid or error.
     */
    private String validate(String code) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        sdk.promocode().validate(code, new PromocodeValidateListener() {
            @Override public void onSuccess(String info) { answer.complete(info); }
            @Override public void onInvalid() { answer.complete("invalid"); }
            @Override public void onError() { answer.complete("error"); }
        });
        return await(answer);
    }

    /**
     * Builds a Google, auto-renewable register command for the given sku and transaction id, with
     * empty receipt data.
     */
    private static RegisterSubscriptionCommand command(String sku, String transactionId) {
        return new RegisterSubscriptionCommand().withSubscriptionPlatform(SubscriptionPlatform.GOOGLE)
                .withSubscriptionType(SubscriptionType.AUTO_RENEWABLE).withSku(sku).withTransactionId(transactionId).withReceiptData("");
    }

    /**
     * Routes callbacks into two futures: registered and restored both complete the first, and
     * invalid completes the second. Processing and error complete futures exceptionally, so an
     * unexpected path fails the await at once instead of timing out. onError fails both futures
     * because the caller awaits only one.
     */
    private static RegisterSubscriptionListener registerListener(CompletableFuture<Subscription> registered, CompletableFuture<Subscription> invalid) {
        return new RegisterSubscriptionListener() {
            @Override public void onRegisteredSubscription(Subscription subscription) { registered.complete(subscription); }
            @Override public void onRestoredSubscription(Subscription subscription) { registered.complete(subscription); }
            @Override public void onProcessingSubscription() { invalid.completeExceptionally(new AssertionError("processing")); }
            @Override public void onInvalidSubscription(Subscription subscription) { invalid.complete(subscription); }
            @Override public void onError() { registered.completeExceptionally(new AssertionError("error")); invalid.completeExceptionally(new AssertionError("error")); }
        };
    }

    /**
     * Success completes the profile future and onError completes the response future, so a test
     * awaits whichever outcome it expects.
     */
    private static FetchAccountProfileListener profileListener(CompletableFuture<AccountProfile> profile, CompletableFuture<FetchAccountResponse> error) {
        return new FetchAccountProfileListener() {
            @Override public void onSuccess(AccountProfile accountProfile) { profile.complete(accountProfile); }
            @Override public void onError(FetchAccountResponse response) { error.complete(response); }
        };
    }
}
