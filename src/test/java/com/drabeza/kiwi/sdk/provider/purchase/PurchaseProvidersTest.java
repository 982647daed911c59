/*
 * Exercises each purchase provider behind the SDK against the server from StandIns.kiwi(): SBS
 * carrier billing and phone detection, Movistar AR, Boku, Stripe, Vindi, gift cards and Google
 * Play billing. Each test gets the provider through its getInstance or container, using the SDK
 * built in setUp, and drives a flow. Between calls it changes server state with markPaid,
 * setCarrierOf, addGiftCard or subscribe to switch the expected outcome. Callback APIs are reduced
 * to strings in CompletableFutures by the listener and callback helpers, while future-returning
 * APIs are read with get. deliverPdu builds the raw SMS PDU broadcast by the SMS-driven tests here
 * and in ApoloTest.
 */
package com.drabeza.kiwi.sdk.provider.purchase;

import static com.drabeza.kiwi.standin.Await.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.impl.KiwiPurchaseGiftCardImpl;
import com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.model.GiftCardCallback;
import com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.model.GiftCardCreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.impl.KiwiPurchaseBokuImpl;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.BokuSubscriptionFlowListener;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.RegisterStatus;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.SubscribeRequest;
import com.android.vending.billing.IInAppBillingService;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.KiwiPurchaseGooglePlay;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.impl.KiwiPurchaseGooglePlayImpl;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.FetchGooglePlayPurchasesListener;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlayOnDemandSubscriptionFlowFinishedCallback;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.SubscriptionResult;
import com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model.IabHelper;
import com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model.IabResult;
import com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model.Purchase;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.KiwiPurchaseMovistarAr;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.AuthRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthResponse;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.ResponseCallback;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.context.KiwiPurchaseMovistarArConfig;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.context.KiwiPurchaseMovistarArContainer;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPhoneProvider;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPurchaseSbs;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl.KiwiPhoneProviderImpl;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl.KiwiPurchaseSbsImpl;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthenticatedCarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeResponse;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.impl.KiwiPurchaseStripeImpl;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.KiwiPurchaseVindi;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.impl.KiwiPurchaseVindiImpl;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileRequest;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerRequest;
import com.drabeza.kiwi.standin.KiwiServer;
import com.drabeza.kiwi.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PurchaseProvidersTest {
    private KiwiServer server;
    private Application app;
    private KiwiSDK sdk;

    @Before
    public void setUp() {
        server = StandIns.kiwi();
        app = RuntimeEnvironment.getApplication();
        sdk = KiwiSDKBuilder.create().withContext(app).build();
    }

    /**
     * Each outcome becomes one string. Success and error add the response's toString, so
     * assertions can match prefixes such as "error SubscribeResponse{status=INVALID_PINCODE".
     */
    private static <T> CarrierBillingOperationCallbackListener<T> listener(CompletableFuture<String> answer) {
        return new CarrierBillingOperationCallbackListener<T>() {
            @Override public void onSuccess(T response) { answer.complete("success " + response); }
            @Override public void onError(T response) { answer.complete("error " + response); }
            @Override public void onNetworkUnavailable() { answer.complete("network"); }
        };
    }

    /**
     * Reads the local user twice, one future each, for the install and user ids. The carrier id is
     * always 2, and the created subscription is expected to echo it back in its extra data.
     */
    private com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest carrierRequest(long msisdn, String sku) throws Exception {
        return new com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest()
                .withAppInstallId(sdk.user().retrieveLocalInformation().get().getAppInstallId())
                .withUserId(sdk.user().retrieveLocalInformation().get().getUserId())
                .withSku(sku).withCarrierId(2L).withMsisdn(msisdn);
    }

    @Test
    public void sbsSendsPincodeAndSubscribesOnlyWithTheRightOne() throws Exception {
        KiwiPurchaseSbs sbs = KiwiPurchaseSbsImpl.getInstance(app, sdk);
        CompletableFuture<String> sent = new CompletableFuture<>();
        sbs.requestPincode(carrierRequest(5511990000001L, "sku.carrier"), listener(sent));
        assertEquals("success PINCODE_SENT_SUCCESSFULLY", answer(sent));

        CompletableFuture<String> wrong = new CompletableFuture<>();
        // The test expects 0000 to be rejected as an invalid pincode.
        sbs.subscribeWithPincode(carrierRequest(5511990000001L, "sku.carrier"), "0000", listener(wrong));
        // The answer also serves as the assertion message, so a mismatch shows the full response.
        assertTrue(answer(wrong), answer(wrong).startsWith("error SubscribeResponse{status=INVALID_PINCODE"));

        CompletableFuture<String> unpaid = new CompletableFuture<>();
        // The right PIN is rejected for lack of credit while the sku is unpaid.
        sbs.subscribeWithPincode(carrierRequest(5511990000001L, "sku.carrier"), server.pincodeFor(5511990000001L), listener(unpaid));
        assertTrue(answer(unpaid), answer(unpaid).startsWith("error SubscribeResponse{status=NO_SUFFICIENT_CREDIT"));

        server.markPaid("sku.carrier");
        CompletableFuture<String> sentAgain = new CompletableFuture<>();
        // A new PIN is requested and awaited before subscribing again, so pincodeFor returns the
        // PIN issued for this request.
        sbs.requestPincode(carrierRequest(5511990000001L, "sku.carrier"), listener(sentAgain));
        answer(sentAgain);
        CompletableFuture<SubscribeResponse> created = new CompletableFuture<>();
        // This listener keeps the typed response so its status and subscription can be checked;
        // the error and network paths fail the future.
        sbs.subscribeWithPincode(carrierRequest(5511990000001L, "sku.carrier"), server.pincodeFor(5511990000001L),
                new CarrierBillingOperationCallbackListener<SubscribeResponse>() {
                    @Override public void onSuccess(SubscribeResponse response) { created.complete(response); }
                    @Override public void onError(SubscribeResponse response) { created.completeExceptionally(new AssertionError(response)); }
                    @Override public void onNetworkUnavailable() { created.completeExceptionally(new AssertionError("network")); }
                });
        assertEquals(ResponseStatus.SUBSCRIPTION_CREATED, answer(created).getStatus());
        // Extra data values are strings, so carrier id 2 from carrierRequest comes back as "2".
        assertEquals("2", answer(created).getSubscription().getExtraData().get("carrier_id"));
    }

    @Test
    public void pincodeSmsFromTheCarrierReachesTheWaitingSubscription() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        server.markPaid("sku.sms");
        CompletableFuture<String> done = new CompletableFuture<>();
        // The authenticated call waits for a PIN SMS. Its callbacks map timeout, missing
        // permission and network to fixed words, and success to the status name.
        KiwiPurchaseSbsImpl.getInstance(app, sdk).subscribeWithAuthentication(carrierRequest(5511990000002L, "sku.sms"), 10,
                new AuthenticatedCarrierBillingOperationCallbackListener<SubscribeResponse>() {
                    @Override public void onTimeout() { done.complete("timeout"); }
                    @Override public void onMissingReceiveSMSPermission() { done.complete("permission"); }
                    @Override public void onSuccess(SubscribeResponse response) { done.complete(String.valueOf(response.getStatus())); }
                    @Override public void onError(SubscribeResponse response) { done.complete("error " + response); }
                    @Override public void onNetworkUnavailable() { done.complete("network"); }
                });
        // Polls every 20 ms until the server has issued the PIN, which happens only after the SDK
        // sends its request.
        while (server.pincodeFor(5511990000002L) == null) {
            Thread.sleep(20);
        }
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("28282", "Msg 1/2: your PIN is " + server.pincodeFor(5511990000002L))});
        app.sendBroadcast(sms);
        assertEquals("SUBSCRIPTION_CREATED", answer(done));
    }

    @Test
    public void carrierAndPhoneNumberAreDetected() throws Exception {
        // The server maps this number to carrier 18 and reports it as the device phone;
        // 5511990000009 has no mapping.
        server.setCarrierOf(5511990000003L, 18);
        server.setDevicePhone(5511990000003L);
        KiwiPhoneProvider phone = KiwiPhoneProviderImpl.getInstance(app, sdk);
        CompletableFuture<String> known = new CompletableFuture<>();
        // All three requests are issued before any answer is awaited.
        phone.detectCarrier(5511990000003L, listener(known));
        CompletableFuture<String> unknown = new CompletableFuture<>();
        phone.detectCarrier(5511990000009L, listener(unknown));
        CompletableFuture<String> number = new CompletableFuture<>();
        phone.getPhone(new com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.PhoneNumberRequest().withCarrierId(18L), listener(number));

        // A detected carrier is expected to leave status null in the response's toString.
        assertEquals("success DetectCarrierResponse{status=null, carrierId=18}", answer(known));
        assertTrue(answer(unknown).startsWith("error DetectCarrierResponse{status=ERROR_COULD_NOT_DETECT_CARRIER"));
        assertTrue(answer(number), answer(number).contains("phoneNumber=5511990000003"));
    }

    @Test
    public void movistarSendsPinThenCheckAuthCreatesTheSubscriptionOnceTheCarrierBills() throws Exception {
        KiwiPurchaseMovistarAr movistar = KiwiPurchaseMovistarArContainer.getInstance(app, sdk).getKiwiPurchaseMovistarAr();
        // The try interval is set through the private config field by reflection, so renaming that
        // field makes getDeclaredField throw NoSuchFieldException. An interval of 0 lets
        // check-auth retries run without waiting.
        Field config = movistar.getClass().getDeclaredField("config");
        config.setAccessible(true);
        ((KiwiPurchaseMovistarArConfig) config.get(movistar)).setCheckAuthTryInterval(0);
        CompletableFuture<String> auth = new CompletableFuture<>();
        // The msisdn is a string here, while the server is queried with the same digits as a long.
        movistar.auth(new AuthRequest().withMsisdn("5491100000001").withSku("sku.movistar"), callback(auth));
        assertTrue(answer(auth), answer(auth).startsWith("success status=PIN_CODE_SENT_SUCCESSFULLY"));

        CompletableFuture<String> wrong = new CompletableFuture<>();
        movistar.checkAuth(new CheckAuthRequest().withPin("0000").withMsisdn("5491100000001").withSku("sku.movistar"), callback(wrong));
        // A wrong PIN gives the carrier error status.
        assertTrue(answer(wrong), answer(wrong).startsWith("error status=MOVISTAR_AR_ERROR"));

        // the right PIN while the carrier has not billed: pending, and the PIN stays good for the retry
        CompletableFuture<String> pending = new CompletableFuture<>();
        movistar.checkAuth(new CheckAuthRequest().withPin(server.pincodeFor(5491100000001L)).withMsisdn("5491100000001").withSku("sku.movistar"), callback(pending));
        assertTrue(answer(pending), answer(pending).startsWith("error status=NO_SUBSCRIPTION_FOUND_ON_SBS"));
        // Once the sku is paid, the same PIN is checked again and must create a subscription for
        // sku.movistar.
        server.markPaid("sku.movistar");
        CompletableFuture<CheckAuthResponse> created = new CompletableFuture<>();
        movistar.checkAuth(new CheckAuthRequest().withPin(server.pincodeFor(5491100000001L)).withMsisdn("5491100000001").withSku("sku.movistar"),
                new ResponseCallback<CheckAuthResponse>() {
                    @Override public void onSuccess(CheckAuthResponse response) { created.complete(response); }
                    @Override public void onError(CheckAuthResponse response) { created.completeExceptionally(new AssertionError(response)); }
                    @Override public void onNetworkUnavailable() { created.completeExceptionally(new AssertionError("network")); }
                });
        assertEquals(CheckAuthResponseStatus.SUBSCRIPTION_CREATED, answer(created).getStatus());
        assertEquals("sku.movistar", answer(created).getKiwiSubscription().getSku());
    }

    /**
     * Same mapping as listener, for the Movistar ResponseCallback type.
     */
    private static <T> ResponseCallback<T> callback(CompletableFuture<String> answer) {
        return new ResponseCallback<T>() {
            @Override public void onSuccess(T response) { answer.complete("success " + response); }
            @Override public void onError(T response) { answer.complete("error " + response); }
            @Override public void onNetworkUnavailable() { answer.complete("network"); }
        };
    }

    @Test
    public void bokuStartsTheOptInFlowAndRestoresAUserWhoHoldsTheSku() throws Exception {
        String consumer = sdk.user().retrieveLocalInformation().get().getAppInstallId();
        // With nothing owned, subscribe is expected to return as receipt data the server's opt-in
        // URL, carrying the sku and the consumer id, which here is the install id.
        assertEquals(server.url() + "/boku/optin?sku=sku.boku&consumer=" + consumer, bokuSubscribe(consumer));

        server.markPaid("sku.boku");
        // Giving the user the sku on the server makes the next subscribe call restore instead of
        // starting the opt-in.
        server.subscribe(sdk.user().retrieveLocalInformation().get().getUserId(), "sku.boku", null, null);
        assertEquals("restore", bokuSubscribe(consumer));
    }

    /**
     * Maps each outcome to a string: the receipt data on success, or the words restore, error or
     * network.
     */
    private String bokuSubscribe(String consumer) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        KiwiPurchaseBokuImpl.getInstance(app, sdk).subscribe(null, new SubscribeRequest().withConsumerId(consumer).withSku("sku.boku"),
                new BokuSubscriptionFlowListener() {
                    @Override public void onSuccess(String receiptData) { answer.complete(receiptData); }
                    @Override public void onRestore(RegisterStatus registerStatus, Subscription subscription) { answer.complete("restore"); }
                    @Override public void onError() { answer.complete("error"); }
                    @Override public void onNetworkUnavailable() { answer.complete("network"); }
                });
        return answer(answer);
    }

    @Test
    public void stripeNeedsAnAccountAndAnswersDeclinedUntilPaid() throws Exception {
        com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionRequest request =
                new com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionRequest();
        request.setPlanId("plan.stripe");
        request.setCustomerEmail("card@example.com");
        request.setStripeToken("tok_1");
        // With no signed-in account, creation fails before any card check.
        assertEquals(CreateSubscriptionResponseStatus.ERROR_NOT_LOGGED_IN,
                KiwiPurchaseStripeImpl.getInstance(app, sdk).createSubscription(request).get().getStatus());

        // Sign-up is expected to sign the SDK in. The next call then passes the login check but
        // fails on the card until the plan is paid.
        sdk.auth().signUpWithEmailAndPassword("card@example.com", "secret").get();
        assertEquals(CreateSubscriptionResponseStatus.ERROR_STRIPE_CARD,
                KiwiPurchaseStripeImpl.getInstance(app, sdk).createSubscription(request).get().getStatus());
        server.markPaid("plan.stripe");
        assertEquals(CreateSubscriptionResponseStatus.SUCCESS,
                KiwiPurchaseStripeImpl.getInstance(app, sdk).createSubscription(request).get().getStatus());
    }

    @Test
    public void vindiCustomerCardAndSubscription() throws Exception {
        sdk.auth().signUpWithEmailAndPassword("vindi@example.com", "secret").get();
        KiwiPurchaseVindi vindi = KiwiPurchaseVindiImpl.getInstance(app, sdk);
        CreateCustomerRequest customer = new CreateCustomerRequest();
        customer.setName("Ana");
        customer.setEmail("vindi@example.com");
        // The customer id returned by createCustomer ties the card and both subscription attempts
        // to the same customer.
        Long customerId = vindi.createCustomer(customer).get().getCustomerId();
        AddPaymentProfileRequest card = new AddPaymentProfileRequest();
        card.setCustomerId(customerId);
        card.setHolderName("ANA");
        card.setCardNumber("4111111111111111");
        card.setCardExpiration("12/2030");
        card.setCardCvv("123");
        card.setPaymentCompany("visa");
        assertEquals(AddPaymentProfileResponseStatus.SUCCESS, vindi.addPaymentProfile(card).get().getStatus());

        com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionRequest subscription =
                new com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionRequest();
        subscription.setCustomerId(customerId);
        subscription.setSku("sku.vindi");
        // Billing the customer fails before the sku is paid; after markPaid the same request
        // succeeds.
        assertEquals(com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponseStatus.ERROR_BILLING_CUSTOMER,
                vindi.createSubscription(subscription).get().getStatus());
        server.markPaid("sku.vindi");
        assertEquals(com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponseStatus.SUCCESS,
                vindi.createSubscription(subscription).get().getStatus());
    }

    @Test
    public void giftCardRedeemsOnce() throws Exception {
        server.addGiftCard("GIFT-1", "sku.gift");
        // The second redemption of the same code must fail with INVALID_CODE.
        assertEquals("success sku.gift", redeem("GIFT-1"));
        assertEquals("error INVALID_CODE", redeem("GIFT-1"));
    }

    /**
     * Success reports the subscription's sku and error reports the response status, so one string
     * checks either path.
     */
    private String redeem(String code) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        KiwiPurchaseGiftCardImpl.getInstance(app, sdk).redeemGiftCard(code, new GiftCardCallback() {
            @Override public void onSuccess(GiftCardCreateSubscriptionResponse response) { answer.complete("success " + response.getSubscription().getSku()); }
            @Override public void onError(GiftCardCreateSubscriptionResponse response) { answer.complete("error " + response.getStatus()); }
            @Override public void onNetworkUnavailable() { answer.complete("network"); }
        });
        return answer(answer);
    }

    @Test
    public void playStoreAnswersNotPurchasedAndAcceptsNoUnverifiedPurchase() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KiwiPurchaseGooglePlay play = KiwiPurchaseGooglePlayImpl.getInstance(activity, sdk);
        play.initializeSDK("not-a-licence-key", activity);
        // idleMainLooper runs the tasks queued on the main thread, which setup is expected to need
        // before waitSetupFinish returns true within five seconds.
        ShadowLooper.idleMainLooper();
        assertTrue(play.waitSetupFinish(5, TimeUnit.SECONDS));
        assertTrue(play.isSubscriptionSupported());

        CompletableFuture<String> onDemand = new CompletableFuture<>();
        // Every callback writes a different word, so a failed assertion shows which path ran.
        play.launchOnDemandSubscriptionFlow(activity, "sku.inapp", 1001, "", new GooglePlayOnDemandSubscriptionFlowFinishedCallback() {
            @Override public void onFailurePurchasing(IabResult iabResult) { onDemand.complete("failed " + iabResult.getResponse()); }
            @Override public void onFailureConsumingPreviousPurchase(IabResult iabResult) { onDemand.complete("consume"); }
            @Override public void onFailureRestoringExistingSubscription() { onDemand.complete("restore"); }
            @Override public void onSuccess(SubscriptionResult subscriptionResult) { onDemand.complete("success"); }
            @Override public void onInvalid(SubscriptionResult subscriptionResult) { onDemand.complete("invalid"); }
            @Override public void onProcessing() { onDemand.complete("processing"); }
            @Override public void onErrorProcessing() { onDemand.complete("error"); }
        });
        // The flow is expected to end as a purchase failure with the user-cancelled response code.
        assertEquals("failed " + IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, answer(onDemand));

        // Records an owned subscription in the billing service. The test expects
        // fetchPurchasesDirectly to leave it out as unverified, which gives a count of 0.
        IInAppBillingService.PlayStore.own("subs", "{\"orderId\":\"GPA.1\",\"productId\":\"sku.subs\",\"purchaseToken\":\"t\"}", "c2lnbmF0dXJl", "t");
        CompletableFuture<Integer> purchases = new CompletableFuture<>();
        play.fetchPurchasesDirectly(new FetchGooglePlayPurchasesListener() {
            @Override public void onSuccess(List<Purchase> list) { purchases.complete(list.size()); }
            // -1 keeps an error apart from an empty list.
            @Override public void onError() { purchases.complete(-1); }
        });
        assertEquals(Integer.valueOf(0), answer(purchases));
    }

    /** A GSM SMS-DELIVER PDU from that number with that text, in the default 7-bit alphabet. */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not bytes: 5 for a five-digit number.
        pdu.write(from.length());
        pdu.write(0x81);
        // Digits are packed two per byte, so an odd count is padded with F.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written low digit first: "28282" becomes "28282F" and then the bytes
            // 0x82, 0x82, 0xF2.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        // A fixed seven-byte field, written as given.
        pdu.write(new byte[]{0x62, 0x21, 0x61, 0x21, 0x43, 0x00, 0x00}, 0, 7);
        // The user data length is the number of characters, not the number of packed bytes.
        pdu.write(text.length());
        // (n * 7 + 7) / 8 rounds the bit count up to whole bytes: 8 characters fill 56 bits and
        // need 7 bytes, and 10 characters need 70 bits and 9 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        // Bit b of character i lands at output bit 7 * i + b, and each byte fills from its lowest
        // bit. For example, character 1's lowest bit becomes the top bit of byte 0, and its next
        // bit starts byte 1.
        for (int i = 0, bit = 0; i < text.length(); i++) {
            for (int b = 0; b < 7; b++, bit++) {
                // Only the low seven bits of each char are read, so the char's code is used
                // directly as its septet.
                if ((text.charAt(i) >> b & 1) == 1) {
                    packed[bit / 8] |= 1 << (bit % 8);
                }
            }
        }
        pdu.write(packed, 0, packed.length);
        return pdu.toByteArray();
    }
}
