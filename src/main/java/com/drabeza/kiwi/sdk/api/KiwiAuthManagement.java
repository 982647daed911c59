/*
 * Runs sign-in, sign-up, existence checks, token refresh, logout, password reset and PIN requests
 * for a Kiwi account, each as one POST through the shared KiwiClient on its worker threads.
 * Methods that return a Future wrap the work in a Callable, and get() blocks until the server
 * answers. Methods that take a callback or listener run a Runnable and report on a worker thread.
 * Each reply becomes the method's status enum through KiwiReply.status: a null reply maps to a
 * connection-failure status, and an unknown name maps to a fallback chosen per method. Successful
 * sign-ins and sign-ups go through signedIn, and refreshToken and logout send the token that
 * signedIn stored.
 */
package com.drabeza.kiwi.sdk.api;

import android.content.IntentFilter;

import android.support.v4.content.LocalBroadcastManager;

import com.drabeza.kiwi.sdk.api.model.auth.CheckCredentialExistsStatus;
import com.drabeza.kiwi.sdk.api.model.auth.LogoutResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.RefreshTokenResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResponse;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInWithTokenCallback;
import com.drabeza.kiwi.sdk.api.model.auth.SignInWithTokenResponse;
import com.drabeza.kiwi.sdk.api.model.auth.SignInWithTokenResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResponse;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResponse;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.msisdn.MsisdnPinAuthenticationSignInListener;
import com.drabeza.kiwi.sdk.api.model.auth.msisdn.SendPincodeResponse;
import com.drabeza.kiwi.sdk.api.model.auth.msisdn.SendPincodeStatus;
import com.drabeza.kiwi.sdk.receiver.AuthenticationPincodeReceiver;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import obsf.hi;

/**
 * Signing the user in to a Kiwi account (e-mail and password, phone number and PIN, Facebook, or
 * a token another app shared) and out. The account's token is kept on the device while signed in.
 */
public class KiwiAuthManagement {

    /**
     * Static, so every KiwiAuthManagement in the process shares one receiver. It is created and
     * registered on the first sendPincode, and nothing in this class unregisters it.
     */
    private static AuthenticationPincodeReceiver pincodeReceiver;

    private final KiwiClient client;

    KiwiAuthManagement(KiwiClient client) {
        this.client = client;
    }

    /** Signs in even when the e-mail is not confirmed yet (SUCCESS_CREDENTIAL_NOT_VALIDATED). */
    public Future<SignInResponse> signInWithEmailAndPasswordSkipValidation(final String email, final String password) {
        // Goes through signIn, which stores the token for SUCCESS_CREDENTIAL_NOT_VALIDATED as well
        // as for SUCCESS.
        return client.submit(new Callable<SignInResponse>() {
            @Override
            public SignInResponse call() throws Exception {
                return new SignInResponse(signIn("auth/email/signin", client.body("email", email, "password", password)));
            }
        });
    }

    /**
     * signUp stores the token only on SUCCESS. Any status name it does not know comes back as
     * SERVER_ERROR_CONNECTION_FAILURE, the same as no reply at all.
     */
    public Future<SignUpResponse> signUpWithEmailAndPassword(final String email, final String password) {
        return client.submit(new Callable<SignUpResponse>() {
            @Override
            public SignUpResponse call() throws Exception {
                return new SignUpResponse(signUp("auth/email/signup", client.body("email", email, "password", password)));
            }
        });
    }

    /**
     * Same flow as the e-mail sign-in, but sends facebook_token to the Facebook path.
     */
    public Future<SignInResponse> signInWithFacebookToken(final String facebookToken) {
        return client.submit(new Callable<SignInResponse>() {
            @Override
            public SignInResponse call() throws Exception {
                return new SignInResponse(signIn("auth/facebook/signin", client.body("facebook_token", facebookToken)));
            }
        });
    }

    /**
     * Same flow as the e-mail sign-up, but sends facebook_token to the Facebook path.
     */
    public Future<SignUpResponse> signUpWithFacebookToken(final String facebookToken) {
        return client.submit(new Callable<SignUpResponse>() {
            @Override
            public SignUpResponse call() throws Exception {
                return new SignUpResponse(signUp("auth/facebook/signup", client.body("facebook_token", facebookToken)));
            }
        });
    }

    /**
     * Posts to the same auth/check path as checkMsisdnExists; only the body field differs.
     */
    public Future<CheckCredentialExistsStatus> checkEmailExists(final String email) {
        return client.submit(new Callable<CheckCredentialExistsStatus>() {
            @Override
            public CheckCredentialExistsStatus call() throws Exception {
                return checkExists(client.body("email", email));
            }
        });
    }

    /**
     * The long is put into the body as a boxed value under msisdn.
     */
    public Future<CheckCredentialExistsStatus> checkMsisdnExists(final long msisdn) {
        return client.submit(new Callable<CheckCredentialExistsStatus>() {
            @Override
            public CheckCredentialExistsStatus call() throws Exception {
                return checkExists(client.body("msisdn", msisdn));
            }
        });
    }

    /** The signed-in account's token; null when signed out. */
    public Future<String> retrieveAuthenticationToken() {
        // Reads the store on a worker thread rather than the caller's; get() waits for that read.
        return client.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return client.store.a(hi.a.AUTH_TOKEN);
            }
        });
    }

    /** Signs in to the account whose token another app shared. */
    public void signInWithAuthToken(final String token, final SignInWithTokenCallback callback) {
        // The callback is called on a worker thread, never on the caller's thread.
        client.execute(new Runnable() {
            @Override
            public void run() {
                KiwiReply reply = client.post("auth/token/signin", client.body("token", token));
                // Unknown status names count as INVALID_TOKEN here.
                SignInWithTokenResultStatus status = reply == null ? SignInWithTokenResultStatus.SERVER_ERROR_CONNECTION_FAILURE
                        : reply.status(SignInWithTokenResultStatus.class, SignInWithTokenResultStatus.INVALID_TOKEN);
                if (status == SignInWithTokenResultStatus.SUCCESS) {
                    // The token is stored before onSuccess, so the callback already sees the new
                    // account signed in.
                    signedIn(reply.token);
                    callback.onSuccess(new SignInWithTokenResponse(status));
                } else {
                    callback.onError(status);
                }
            }
        });
    }

    public void signInWithMsisdnAndPincode(final long msisdn, final String pincode,
                                           final MsisdnPinAuthenticationSignInListener listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                // The sign-in runs and signIn stores the token even when the listener is null; the
                // null check only skips the report.
                SignInResponse response = new SignInResponse(
                        signIn("auth/msisdn/signin", client.body("msisdn", msisdn, "pincode", pincode)));
                if (listener == null) {
                    return;
                }
                if (response.getSignInResultStatus() == SignInResultStatus.SUCCESS) {
                    listener.onSuccess(response);
                } else {
                    listener.onError(response);
                }
            }
        });
    }

    public Future<RefreshTokenResultStatus> refreshToken() {
        return client.submit(new Callable<RefreshTokenResultStatus>() {
            @Override
            public RefreshTokenResultStatus call() throws Exception {
                // Sends whatever token is stored now, so the user must already be signed in.
                KiwiReply reply = client.post("auth/token/refresh", client.body("token", client.store.a(hi.a.AUTH_TOKEN)));
                // Unknown status names count as SERVER_ERROR_INVALID_TOKEN.
                RefreshTokenResultStatus status = reply == null ? RefreshTokenResultStatus.SERVER_ERROR_CONNECTION_FAILURE
                        : reply.status(RefreshTokenResultStatus.class, RefreshTokenResultStatus.SERVER_ERROR_INVALID_TOKEN);
                // Only SUCCESS replaces the token, and the stored profile is left alone. Any other
                // status keeps the old token.
                if (status == RefreshTokenResultStatus.SUCCESS) {
                    client.store.a(hi.a.AUTH_TOKEN, reply.token);
                }
                return status;
            }
        });
    }

    /** Forgets the account on this device, and tells the server when it can be reached. */
    public Future<LogoutResultStatus> logout() {
        return client.submit(new Callable<LogoutResultStatus>() {
            @Override
            public LogoutResultStatus call() throws Exception {
                // The reply is ignored: local sign-out happens whether or not the server answers.
                // The token is read for the body before it is cleared.
                client.post("auth/logout", client.body("token", client.store.a(hi.a.AUTH_TOKEN)));
                // Clears the token and then the profile, and SUCCESS is returned in every case.
                client.store.a(hi.a.AUTH_TOKEN, null);
                client.store.a(hi.a.ACCOUNT_PROFILE, null);
                return LogoutResultStatus.SUCCESS;
            }
        });
    }

    /** Asks the server to send the e-mail's owner a way to set a new password. */
    public Future<ForgotPasswordResponse> forgotPassword(final String email) {
        return client.submit(new Callable<ForgotPasswordResponse>() {
            @Override
            public ForgotPasswordResponse call() throws Exception {
                KiwiReply reply = client.post("auth/email/forgot", client.body("email", email));
                // A null reply and any unknown status name both give
                // SERVER_ERROR_CONNECTION_FAILURE.
                return new ForgotPasswordResponse(reply == null ? ForgotPasswordResultStatus.SERVER_ERROR_CONNECTION_FAILURE
                        : reply.status(ForgotPasswordResultStatus.class, ForgotPasswordResultStatus.SERVER_ERROR_CONNECTION_FAILURE));
            }
        });
    }

    /**
     * Has the server send a sign-in PIN to the phone. A PIN that then arrives by SMS signs in
     * (AuthenticationPincodeReceiver).
     */
    public Future<SendPincodeResponse> sendPincode(final long msisdn) {
        // Locks on the class object because the field is static. Without the lock, two threads
        // could each create and register a receiver. Registration happens on the caller's thread,
        // before the request is queued.
        synchronized (KiwiAuthManagement.class) {
            if (pincodeReceiver == null) {
                pincodeReceiver = new AuthenticationPincodeReceiver();
                // LocalBroadcastManager delivers only broadcasts sent inside this app's process,
                // and this receiver gets those with PIN_CODE_RECEIVER_ACTION_NAME.
                LocalBroadcastManager.getInstance(client.context).registerReceiver(pincodeReceiver,
                        new IntentFilter(AuthenticationPincodeReceiver.PIN_CODE_RECEIVER_ACTION_NAME));
            }
        }
        return client.submit(new Callable<SendPincodeResponse>() {
            @Override
            public SendPincodeResponse call() throws Exception {
                KiwiReply reply = client.post("auth/msisdn/pincode", client.body("msisdn", msisdn));
                // Unknown status names count as ERROR_INVALID_MSISDN.
                SendPincodeStatus status = reply == null ? SendPincodeStatus.SERVER_ERROR_CONNECTION_FAILURE
                        : reply.status(SendPincodeStatus.class, SendPincodeStatus.ERROR_INVALID_MSISDN);
                // On SUCCESS the number is kept as text, so 123456789 becomes "123456789". Any
                // other outcome stores null, which also drops a number kept by an earlier
                // successful send.
                client.store.a(hi.a.PENDING_MSISDN, status == SendPincodeStatus.SUCCESS ? String.valueOf(msisdn) : null);
                return new SendPincodeResponse(status);
            }
        });
    }

    /**
     * A null reply maps to SERVER_ERROR_CONNECTION_FAILURE, so reply is never null where
     * reply.token is read. Unknown names count as SERVER_ERROR_INVALID_CREDENTIAL.
     */
    private SignInResultStatus signIn(String path, java.util.Map<String, Object> body) {
        KiwiReply reply = client.post(path, body);
        SignInResultStatus status = reply == null ? SignInResultStatus.SERVER_ERROR_CONNECTION_FAILURE
                : reply.status(SignInResultStatus.class, SignInResultStatus.SERVER_ERROR_INVALID_CREDENTIAL);
        if (status == SignInResultStatus.SUCCESS || status == SignInResultStatus.SUCCESS_CREDENTIAL_NOT_VALIDATED) {
            signedIn(reply.token);
        }
        return status;
    }

    /**
     * Shares signIn's pattern, but only SUCCESS leads to signedIn.
     */
    private SignUpResultStatus signUp(String path, java.util.Map<String, Object> body) {
        KiwiReply reply = client.post(path, body);
        SignUpResultStatus status = reply == null ? SignUpResultStatus.SERVER_ERROR_CONNECTION_FAILURE
                : reply.status(SignUpResultStatus.class, SignUpResultStatus.SERVER_ERROR_CONNECTION_FAILURE);
        if (status == SignUpResultStatus.SUCCESS) {
            signedIn(reply.token);
        }
        return status;
    }

    /**
     * A null reply and any unknown status name both give NETWORK_ERROR.
     */
    private CheckCredentialExistsStatus checkExists(java.util.Map<String, Object> body) {
        KiwiReply reply = client.post("auth/check", body);
        return reply == null ? CheckCredentialExistsStatus.NETWORK_ERROR
                : reply.status(CheckCredentialExistsStatus.class, CheckCredentialExistsStatus.NETWORK_ERROR);
    }

    /**
     * Stores the new token, drops the profile kept for whichever account was signed in before, and
     * drops the number left pending by sendPincode.
     */
    private void signedIn(String token) {
        client.store.a(hi.a.AUTH_TOKEN, token);
        client.store.a(hi.a.ACCOUNT_PROFILE, null);
        client.store.a(hi.a.PENDING_MSISDN, null);
    }
}
