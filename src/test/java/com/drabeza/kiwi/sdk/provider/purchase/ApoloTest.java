/*
 * Exercises the KiwiPurchaseApoloImpl carrier flow: a master subscription authenticated by a PIN
 * that arrives by SMS, a child subscription under it, cancelling the child, and restoring the
 * master with the PIN. The server from StandIns.kiwi() issues the PIN and, through markPaid,
 * decides whether creation succeeds. The PIN SMS is simulated by broadcasting an SMS_RECEIVED
 * intent whose PDU is built by PurchaseProvidersTest.deliverPdu. Each call's callbacks are reduced
 * to one string by the listener helper and awaited with Await.answer.
 */
package com.drabeza.kiwi.sdk.provider.purchase;

import static com.drabeza.kiwi.standin.Await.answer;
import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.KiwiPurchaseApolo;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.impl.KiwiPurchaseApoloImpl;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.AuthenticatedSubscriptionOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.BaseApoloResponse;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CancelSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateChildSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateMasterSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.RestoreSubscriptionRequest;
import com.drabeza.kiwi.standin.KiwiServer;
import com.drabeza.kiwi.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class ApoloTest {
    /**
     * Phone number used for every request in the first test; the server is asked for the PIN it
     * issued to this number.
     */
    private static final long PHONE = 5511990000041L;
    private KiwiServer server;
    private Application app;
    private KiwiPurchaseApolo apolo;
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        server = StandIns.kiwi();
        app = RuntimeEnvironment.getApplication();
        // Granting RECEIVE_SMS lets the authenticated flow wait for the PIN SMS instead of ending
        // in onMissingReceiveSMSPermission.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        // created as the SDK's other providers are
        apolo = KiwiPurchaseApoloImpl.getInstance(app, KiwiSDKBuilder.create().withContext(app).build());
        // Another build reads the same stored ids, as KiwiSDKTest checks, so these match the ids
        // known to the provider's SDK.
        user = KiwiSDKBuilder.create().withContext(app).build().user().retrieveLocalInformation().get();
    }

    /**
     * Every callback completes the future with a string. Success and error add the response's
     * operation result, as in "success CREATED_MASTER", so each step needs only one equality
     * check.
     */
    private static <T extends BaseApoloResponse> AuthenticatedSubscriptionOperationCallbackListener<T> listener(CompletableFuture<String> answer) {
        return new AuthenticatedSubscriptionOperationCallbackListener<T>() {
            @Override public void onSuccess(T response) { answer.complete("success " + response.getOperationResult()); }
            @Override public void onError(T response) { answer.complete("error " + response.getOperationResult()); }
            @Override public void onNetworkUnavailable() { answer.complete("network"); }
            @Override public void onMissingReceiveSMSPermission() { answer.complete("permission"); }
            @Override public void onTimeout() { answer.complete("timeout"); }
        };
    }

    @Test
    public void masterIsUnpaidUntilPaidThenAChildIsAddedAndCancelledAndTheMasterRestored() throws Exception {
        CreateMasterSubscriptionRequest master = new CreateMasterSubscriptionRequest().withAppInstallId(user.getAppInstallId())
                .withUserId(user.getUserId()).withCarrierId(3).withSku("sku.apolo.family");
        CompletableFuture<String> unpaid = new CompletableFuture<>();
        // Not awaited directly: the call waits for the PIN SMS, so the test first polls the server
        // until it has issued a PIN for PHONE.
        apolo.createMasterSubscriptionWithAuthentication(master, PHONE, 10, listener(unpaid));
        until(() -> server.pincodeFor(PHONE) != null);
        String pin = server.pincodeFor(PHONE);
        // Delivering the PIN completes authentication, but sku.apolo.family is not yet paid, so
        // the answer is expected to be the creation error.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{PurchaseProvidersTest.deliverPdu("28282", "Your PIN is " + pin)}));
        assertEquals("error ERROR_CREATING", answer(unpaid));

        server.markPaid("sku.apolo.family");
        CompletableFuture<String> created = new CompletableFuture<>();
        // The same PIN is reused after the failed attempt, now that the sku is paid, and must
        // create the master.
        apolo.createMasterSubscriptionWithPinCode(master, pin, listener(created));
        assertEquals("success CREATED_MASTER", answer(created));

        server.markPaid("sku.apolo.kid");
        CompletableFuture<String> child = new CompletableFuture<>();
        // The child uses the same phone and carrier; its reference id, kid-1, is what the cancel
        // request names.
        apolo.createChildSubscription(new CreateChildSubscriptionRequest().withAppInstallId(user.getAppInstallId()).withUserId(user.getUserId())
                .withMsisdn(PHONE).withCarrierId(3).withSku("sku.apolo.kid").withReferenceId("kid-1"), listener(child));
        assertEquals("success CREATED_CHILD", answer(child));

        CompletableFuture<String> cancelled = new CompletableFuture<>();
        apolo.cancelChildSubscription(new CancelSubscriptionRequest().withAppInstallId(user.getAppInstallId())
                .withMsisdn(PHONE).withReferenceId("kid-1"), listener(cancelled));
        assertEquals("success SUCCESS_CANCEL", answer(cancelled));

        CompletableFuture<String> restored = new CompletableFuture<>();
        // Restore names no phone; it relies on the PIN sent to this install earlier in the test.
        apolo.restoreSubscriptionWithPinCode(new RestoreSubscriptionRequest().withAppInstallId(user.getAppInstallId())
                .withUserId(user.getUserId()).withCarrierId(3), pin, listener(restored));
        assertEquals("success SUCCESS_RESTORE", answer(restored));
    }

    @Test
    public void aPinThatThisInstallWasNotSentIsNotAuthenticated() throws Exception {
        CompletableFuture<String> restored = new CompletableFuture<>();
        // No PIN was requested in this test, so 0000 was never sent to this install, and restoring
        // must fail as not authenticated.
        apolo.restoreSubscriptionWithPinCode(new RestoreSubscriptionRequest().withAppInstallId(user.getAppInstallId())
                .withUserId(user.getUserId()).withCarrierId(3), "0000", listener(restored));
        assertEquals("error NOT_AUTHENTICATED", answer(restored));
    }
}
