package com.drabeza.directbilling;

import static com.drabeza.kiwi.standin.Await.until;
import static com.drabeza.playkids.account.AccountScreensTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.drabeza.directbilling.business.callback.DirectBillingResultCallback;
import com.drabeza.directbilling.business.manager.CallbackManager;
import com.drabeza.directbilling.business.manager.FlowManager;
import com.drabeza.directbilling.model.DirectBillingProduct;
import com.drabeza.directbilling.model.Platform;
import com.drabeza.directbilling.model.RequestCodeOffset;
import com.drabeza.directbilling.presentation.DirectBillingFlowActivity;
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;
import com.drabeza.kiwi.standin.KiwiServer;
import com.drabeza.kiwi.standin.StandIns;
import com.stripe.android.Stripe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectBillingFlowTest {
    /**
     * Records each callback outcome in order. JUnit makes a new instance for each test, so every
     * test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();
    private KiwiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandIns.kiwi();
        app = RuntimeEnvironment.getApplication();
        // as DirectIABPlugin.initialize sets the SDK up
        DirectBillingSDK.sdkInitialize(app, KiwiSDKBuilder.create().withContext(app).build());
        CallbackManager callbackManager = CallbackManager.Factory.create();
        FlowManager.getInstance().registerCallback(RequestCodeOffset.DirectBilling.toRequestCode(), callbackManager,
                new DirectBillingResultCallback<Intent, Void>() {
                    @Override public void onSuccess(Intent result) { results.add("success"); }
                    @Override public void onCancel(Void result) { results.add("cancel"); }
                });
    }

    @After
    public void tearDown() {
        Stripe.acceptCards(false);
    }

    private DirectBillingFlowActivity start(String email, Platform platform, String sku) {
        DirectBillingProduct product = new DirectBillingProduct();
        product.setName("PlayKids Premium");
        product.setValue("R$ 9,90");
        product.setPeriodicity("monthly");
        product.setSku(sku);
        product.setPlatform(platform);
        DirectBillingSDK.startDirectBillingFlow(email, product);
        // The intent that startDirectBillingFlow started; setup() then runs the activity through
        // create, start and resume.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DirectBillingFlowActivity.class, started).setup().get();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Fills a card expiring 12/30; only the number changes between calls.
     */
    private static void card(DirectBillingFlowActivity flow, String number) {
        type(flow.getWindow().getDecorView(), R.id.editText_holder_name, "ANA SILVA");
        type(flow.getWindow().getDecorView(), R.id.editText_credit_card_number, number);
        type(flow.getWindow().getDecorView(), R.id.editText_expiration_month, "12");
        type(flow.getWindow().getDecorView(), R.id.editText_expiration_year, "30");
        type(flow.getWindow().getDecorView(), R.id.editText_cvc, "123");
    }

    @Test
    public void newEmailSignsUpAndPaysByVindiOnceTheChargeGoesThrough() throws Exception {
        DirectBillingFlowActivity flow = start(null, Platform.VINDI, "sku.vindi.direct");
        // nanoTime makes the address new on every run, so the server treats it as a sign-up rather
        // than a sign-in.
        type(flow.getWindow().getDecorView(), R.id.editText_email, "vindi" + System.nanoTime() + "@example.com");
        flow.findViewById(R.id.button_next).performClick();
        until(() -> flow.findViewById(R.id.editText_credit_card_number) != null);

        // This number differs from the one used below only in its last digit, and the screen
        // refuses it before any request is sent.
        card(flow, "4111111111111112");
        flow.findViewById(R.id.button_next).performClick();
        // Runs the UI work posted to the main looper so the error view is updated before the
        // assertions.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // refused by the card check, before any call
        assertEquals(View.VISIBLE, flow.findViewById(R.id.textView_credit_card_number_error).getVisibility());
        // A hidden loading view shows that no request was started.
        assertEquals(View.GONE, flow.findViewById(R.id.relativeLayout_loading).getVisibility());

        card(flow, "4111111111111111");
        flow.findViewById(R.id.button_next).performClick();
        // The card is valid, but the server has not marked the SKU paid, so the charge fails with
        // the VINDI billing error and no callback fires.
        until(() -> shows(flow.findViewById(R.id.coordinatorLayout_snackbar_container), flow.getString(R.string.DIRECT_BILLING_ERROR_VINDI_BILLING_CUSTOMER)));
        assertTrue(results.isEmpty());

        // After markPaid the same form, still filled in, is submitted again and now succeeds.
        server.markPaid("sku.vindi.direct");
        flow.findViewById(R.id.button_next).performClick();
        until(() -> results.contains("success"));
    }

    @Test
    public void knownEmailSignsInAndPaysByStripeOnlyWhenCardAndChargeGoThrough() throws Exception {
        String email = "stripe" + System.nanoTime() + "@example.com";
        // get() waits for the sign-up, so the account exists and the flow asks for a password
        // instead of signing up.
        KiwiSDKBuilder.create().withContext(app).build().auth().signUpWithEmailAndPassword(email, "secret1").get();
        DirectBillingFlowActivity flow = start(null, Platform.STRIPE, "plan.stripe.direct");
        type(flow.getWindow().getDecorView(), R.id.editText_email, email);
        flow.findViewById(R.id.button_next).performClick();
        until(() -> flow.findViewById(R.id.editText_password) != null);

        type(flow.getWindow().getDecorView(), R.id.editText_password, "wrong");
        flow.findViewById(R.id.button_next).performClick();
        until(() -> shows(flow.findViewById(R.id.coordinatorLayout_snackbar_container), flow.getString(R.string.DIRECT_BILLING_ERROR_WRONGCREDENTIAL)));
        type(flow.getWindow().getDecorView(), R.id.editText_password, "secret1");
        flow.findViewById(R.id.button_next).performClick();
        until(() -> flow.findViewById(R.id.editText_credit_card_number) != null);

        card(flow, "5555555555554444");
        // Read once, outside the polling lambdas, so both later waits compare against the same
        // text.
        String refused = flow.getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
        flow.findViewById(R.id.button_next).performClick();
        until(() -> shows(flow.findViewById(R.id.coordinatorLayout_snackbar_container), refused));
        assertTrue(results.isEmpty());

        // Stripe now takes the card, but the plan is still unpaid. Waiting for the loading view to
        // close makes sure this attempt has finished before its error is checked.
        Stripe.acceptCards(true);
        flow.findViewById(R.id.button_next).performClick();
        until(() -> flow.findViewById(R.id.relativeLayout_loading).getVisibility() == View.GONE);
        until(() -> shows(flow.findViewById(R.id.coordinatorLayout_snackbar_container), refused));
        assertTrue(results.isEmpty());

        server.markPaid("plan.stripe.direct");
        flow.findViewById(R.id.button_next).performClick();
        until(() -> results.contains("success"));
    }

    @Test
    public void aLandscapeDeviceKeepsItsOrientationAndBackingOutCancels() {
        // a tablet held normally: landscape at rotation 0
        RuntimeEnvironment.setQualifiers("land");
        // With "land" qualifiers, rotation 0 stands for a device whose natural position is
        // landscape.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        DirectBillingFlowActivity flow = start("someone@example.com", Platform.VINDI, "sku.vindi.direct");
        // The flow keeps the landscape orientation instead of forcing another one.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, flow.getRequestedOrientation());
        flow.onBackPressed();
        // Backing out gives exactly one "cancel" and no "success".
        assertEquals("[cancel]", results.toString());
        assertTrue(flow.isFinishing());
    }
}
