/*
 * Drives the account screens under Robolectric against a local Kiwi server, initialising
 * PlaykidsAccountSDK before each test. The tests type into EditTexts by id, click buttons and use
 * until to wait for answers that arrive from other threads, then check snackbar text, the latest
 * dialog, started intents, activity results and the SDK's logged-in state. Emails and phone
 * numbers include System.nanoTime(), so accounts created by one test don't collide with accounts
 * already on the server. shows searches a view tree for text shown exactly.
 */
package com.drabeza.playkids.account;

import static com.drabeza.kiwi.standin.Await.answer;
import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.EditText;

import com.drabeza.kiwi.sdk.api.KiwiAuthManagement;
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResponse;
import com.drabeza.kiwi.sdk.api.model.auth.msisdn.MsisdnPinAuthenticationSignInListener;
import com.drabeza.kiwi.standin.KiwiServer;
import com.drabeza.kiwi.standin.StandIns;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.business.bo.AuthenticationBOImpl;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.data.model.Country;
import com.drabeza.playkids.account.data.model.LocalInformation;
import com.drabeza.playkids.account.presentation.activities.AccountFlowActivity;
import com.drabeza.playkids.account.presentation.activities.FeedbackSharedLoginActivity;
import com.drabeza.playkids.account.presentation.activities.ForgotPasswordActivity;
import com.drabeza.playkids.account.presentation.activities.KiwiSignInActivity;
import com.drabeza.playkids.account.presentation.activities.KiwiSignUpActivity;
import com.drabeza.playkids.account.presentation.activities.PhoneNumberSignInActivity;
import com.drabeza.playkids.account.presentation.activities.PinCodeValidationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Kept so the phone test can read the pincode the server issued for a number.
     */
    private KiwiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandIns.kiwi();
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, after the server is set up, so the SDK talks to that server.
        PlaykidsAccountSDK.sdkInitialize(app, KiwiSDKBuilder.create().withContext(app).build());
        // the SDK keeps the context of the first test's application: hand it this test's
        PlaykidsAccountSDK.setApplicationContext(app);
    }

    /** Whether a TextView under that view shows exactly this text. */
    public static boolean shows(View root, String text) {
        // Depth-first search that needs the whole text to match exactly, so a partial match
        // returns false. A view that is neither a TextView nor a ViewGroup gives false.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        // The instanceof check in the loop condition means views that aren't groups skip the loop
        // entirely.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean dialogShows(String text) {
        // Checks only the most recent dialog, and only while it is showing; with no dialog the
        // result is false.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /**
     * A view that isn't an EditText throws ClassCastException, and an id that isn't found throws
     * NullPointerException on setText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void accountFlowOpensTheOnboardingScreen() {
        // The started activity is only recorded by the shadow application; it is then built from
        // that recorded intent.
        PlaykidsAccountSDK.startAccountFlow();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountFlowActivity.class.getName(), started.getComponent().getClassName());
        AccountFlowActivity flow = Robolectric.buildActivity(AccountFlowActivity.class, started).setup().get();
        assertEquals("Create account", ((android.widget.Button) flow.findViewById(R.id.button_create_account)).getText().toString());
        assertEquals(2, ((android.support.v7.widget.RecyclerView) flow.findViewById(R.id.recyclerView_creative_card)).getAdapter().getItemCount());
    }

    @Test
    public void emailSignInRejectsMalformedAndWrongThenSignsIn() throws Exception {
        // The address is unique on each run; the account is created through the SDK and get()
        // blocks until that finishes, then the SDK is logged out so the screen starts signed out.
        String email = "ana" + System.nanoTime() + "@example.com";
        KiwiSDKBuilder.create().withContext(app).build().auth().signUpWithEmailAndPassword(email, "secret1").get();
        PlaykidsAccountSDK.logoutKiwiSDK(new com.drabeza.playkids.account.business.callback.ResultCallback<Void, Void>());
        ActivityController<KiwiSignInActivity> controller = Robolectric.buildActivity(KiwiSignInActivity.class).setup();
        KiwiSignInActivity signIn = controller.get();

        type(signIn, R.id.editText_user_name, "not-an-email");
        type(signIn, R.id.editText_password, "secret1");
        signIn.findViewById(R.id.button_login).performClick();
        // Checked straight after the click with no waiting, so the malformed email must be refused
        // before any server call.
        assertFalse(signIn.isFinishing());

        type(signIn, R.id.editText_user_name, email);
        type(signIn, R.id.editText_password, "wrong");
        signIn.findViewById(R.id.button_login).performClick();
        // The sleep gives the server time to reject the wrong password before the check that the
        // screen stayed open.
        Thread.sleep(500);
        until(() -> !signIn.isFinishing());
        assertFalse(signIn.isFinishing());

        type(signIn, R.id.editText_password, "secret1");
        signIn.findViewById(R.id.button_login).performClick();
        // The correct password finishes the screen with RESULT_OK, and the SDK then reports a
        // logged-in user.
        until(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        until(PlaykidsAccountSDK::isUserLogged);
    }

    @Test
    public void forgotPasswordSendsOnlyToKnownEmails() throws Exception {
        String email = "bia" + System.nanoTime() + "@example.com";
        KiwiSDKBuilder.create().withContext(app).build().auth().signUpWithEmailAndPassword(email, "secret1").get();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();

        // The unknown address must produce the account-not-found snackbar; the known one must
        // produce the sent dialog.
        type(forgot, R.id.editText_email, "nobody" + System.nanoTime() + "@example.com");
        forgot.findViewById(R.id.button_send).performClick();
        until(() -> shows(forgot.findViewById(R.id.coordinatorLayout_snackbar_container), forgot.getString(R.string.ERROR_ACCOUNTNOTEXIST)));

        type(forgot, R.id.editText_email, email);
        forgot.findViewById(R.id.button_send).performClick();
        until(() -> dialogShows(forgot.getString(R.string.FORGOTPASS_SENT_TITLE)));
    }

    @Test
    public void signUpSignsTheNewAccountIn() throws Exception {
        // Logs out and removes the local token so sign-up starts with no session.
        KiwiSDKBuilder.create().withContext(app).build().auth().logout().get();
        new AuthenticationBOImpl().removeLocalAuthenticationToken(app);
        String email = "caio" + System.nanoTime() + "@example.com";
        KiwiSignUpActivity signUp = Robolectric.buildActivity(KiwiSignUpActivity.class).setup().get();
        type(signUp, R.id.editText_user_name, email);
        type(signUp, R.id.editText_password, "secret1");
        signUp.findViewById(R.id.button_login).performClick();

        until(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        // The result intent carries the new account's email, and the shared-login card built
        // afterwards must show the same address.
        assertEquals(email, shadowOf(signUp).getResultIntent().getStringExtra("email"));
        until(PlaykidsAccountSDK::isUserLogged);

        PlaykidsAccountSDK.startFeedbackSharedLogin();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent feedback = shadowOf(app).getNextStartedActivity();
        FeedbackSharedLoginActivity card = Robolectric.buildActivity(FeedbackSharedLoginActivity.class, feedback).setup().get();
        assertEquals(email, ((TextView) card.findViewById(R.id.textView_user_email)).getText().toString());
    }

    @Test
    public void phoneSignInChecksTheNumberAndThePin() throws Exception {
        // Builds a 13-digit number starting with 55. For example, if nanoTime % 100000000 is
        // 12345678 the number is 5511912345678, and substring(2) drops the leading 55 to give the
        // national part "11912345678".
        long msisdn = 5511900000000L + System.nanoTime() % 100000000L;
        String national = String.valueOf(msisdn).substring(2);
        PhoneNumberSignInActivity phone = Robolectric.buildActivity(PhoneNumberSignInActivity.class).setup().get();
        // Waits for the country spinner to settle on BR, whose calling code 55 starts the number,
        // before typing the national part.
        until(() -> ((Spinner) phone.findViewById(R.id.spinner_country)).getSelectedItem() != null
                && "BR".equals(((Country) ((Spinner) phone.findViewById(R.id.spinner_country)).getSelectedItem()).getNameCode()));
        type(phone, R.id.editText_phone_number, national);
        phone.findViewById(R.id.button_login).performClick();
        // The number has no account yet, so the screen must show the phone-not-found snackbar.
        until(() -> shows(phone.findViewById(R.id.coordinatorLayout_snackbar_container), phone.getString(R.string.ERROR_PHONE_NOT_FOUND)));

        KiwiAuthManagement auth = KiwiSDKBuilder.create().withContext(app).build().auth();
        auth.sendPincode(msisdn).get();
        // Creates the account for the number directly. Both callbacks complete the future, so this
        // only waits for some answer, for up to 10 seconds, then throws TimeoutException.
        CompletableFuture<SignInResponse> created = new CompletableFuture<>();
        auth.signInWithMsisdnAndPincode(msisdn, server.pincodeFor(msisdn), new MsisdnPinAuthenticationSignInListener() {
            @Override public void onSuccess(SignInResponse response) { created.complete(response); }
            @Override public void onError(SignInResponse response) { created.complete(response); }
        });
        created.get(10, TimeUnit.SECONDS);

        // Now the number is known, so the click starts the pin screen with the national number as
        // its extra.
        phone.findViewById(R.id.button_login).performClick();
        until(() -> shadowOf(phone).peekNextStartedActivity() != null);
        Intent pinScreen = shadowOf(phone).getNextStartedActivity();
        assertEquals(national, pinScreen.getStringExtra("phone_number_extra"));

        PinCodeValidationActivity pin = Robolectric.buildActivity(PinCodeValidationActivity.class, pinScreen).setup().get();
        // Always types a wrong pin: "1111" if the real one is "0000", otherwise "0000".
        type(pin, R.id.editText_pincode, "0000".equals(server.pincodeFor(msisdn)) ? "1111" : "0000");
        pin.findViewById(R.id.button_login).performClick();
        // The wrong pin shows the pin error text; the correct pin then finishes the screen with
        // RESULT_OK.
        until(() -> pin.findViewById(R.id.textView_pin_code_error).getVisibility() == View.VISIBLE);
        assertEquals(pin.getString(R.string.ERROR_PINCODE), ((TextView) pin.findViewById(R.id.textView_pin_code_error)).getText().toString());

        type(pin, R.id.editText_pincode, server.pincodeFor(msisdn));
        pin.findViewById(R.id.button_login).performClick();
        until(pin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
    }

    @Test
    public void tokenSharingFindsTheTokenThroughTheBoundServicesOnlyAfterASignIn() throws Exception {
        // Registers the token-sharing services for this application so the SDK can bind to them.
        StandIns.tokenServices(app);
        AuthenticationBOImpl authentication = new AuthenticationBOImpl();
        // With the local token removed, the fetch must answer null.
        authentication.removeLocalAuthenticationToken(app);
        assertNull(fetchedToken());

        LocalInformation stored = new LocalInformation();
        stored.setAuthToken("token-123");
        stored.setDate(42L);
        // Once information holding a token is saved, the fetch through the bound services returns
        // that token.
        authentication.saveLocalUserInformation(stored, app);
        assertEquals("token-123", fetchedToken());

        authentication.removeAuthenticationToken(app);
        // Removal may complete on another thread, so this waits until the SDK sees no local token.
        until(() -> PlaykidsAccountSDK.getLocalAuthenticationToken() == null);
    }

    /**
     * Completes with the fetched token on success or with null on error; answer waits for the
     * future and returns its value.
     */
    private String fetchedToken() throws Exception {
        CompletableFuture<String> token = new CompletableFuture<>();
        PlaykidsAccountSDK.fetchAuthenticationToken(new ResultCallback<LocalInformation, Void>() {
            @Override public void onSuccess(LocalInformation information) { token.complete(information.getAuthToken()); }
            @Override public void onError(Void error) { token.complete(null); }
        });
        return answer(token);
    }
}
