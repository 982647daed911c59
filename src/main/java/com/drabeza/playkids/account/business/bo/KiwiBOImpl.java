/*
 * Wraps the KiwiSDK's sign-in, sign-up, account, subscription, token and geolocation calls behind
 * the KiwiBO interface and reports every outcome through a ResultCallback. Most methods start a
 * new Thread, get the SDK from KiwiManager, block on the returned Future or wait for an SDK
 * listener, then map the result. A SUCCESS-style status goes to onSuccess; any other status goes
 * to onError with that status; a missing SDK, a null response or a caught exception goes to
 * onError(null). The sign-in flows and refreshAuthToken chain into getAuthenticationToken and
 * persist the token, with a timestamp, through AuthenticationBOImpl. fetchAccount and
 * fetchAccountProfile fall back to fetchLocalAccount when the network is unavailable.
 */
package com.drabeza.playkids.account.business.bo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.DiscoverGeolocationListener;
import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.Geolocation;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.UnregisteredSubscription;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountContextListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountProfileListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountStatus;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResponse;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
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
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.business.manager.KiwiManager;
import com.drabeza.playkids.account.data.model.LocalInformation;
import com.drabeza.playkids.account.data.model.UserAccount;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;

public class KiwiBOImpl implements KiwiBO {

    /**
     * Holds the simple name of the KiwiBO interface, not of this class. Lines that log through
     * this field therefore share one tag, while lines that pass KiwiBOImpl.class.getSimpleName()
     * directly log under a second tag. It is an instance field, so each new KiwiBOImpl computes it
     * again.
     */
    private final String TAG = KiwiBO.class.getSimpleName();

    /**
     * Signs in with email and password. Both SUCCESS and SUCCESS_CREDENTIAL_NOT_VALIDATED count as
     * success. On success it starts two independent follow-ups, an account refresh that stamps the
     * email and a token fetch-and-save, and then reports success at once. Neither follow-up can
     * change the result the caller receives.
     */
    @Override
    public void signIn(@NonNull final String email,
                       @NonNull final String password,
                       @NonNull final ResultCallback<Void, SignInResultStatus> resultCallback) {

        // Every call creates its own Thread and no pool is used. The caller's callbacks are
        // invoked on that background thread, or on whatever thread the SDK listener uses, so
        // Android UI work inside them must be posted to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // KiwiManager.getKiwiSDK() can return null, and this is checked in each method.
                // Here a null SDK ends in onError(null), the same outcome as a transport failure.
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {

                    // The Future is consumed with a blocking get() below, so this worker thread
                    // waits for the SDK to finish. A null Future is treated as an error and leads
                    // to onError(null).
                    Future<SignInResponse> futureResponse = kiwiSDK.auth()
                            .signInWithEmailAndPasswordSkipValidation(email, password);

                    if (futureResponse != null) {
                        try {
                            // get() can throw InterruptedException or ExecutionException. The
                            // catch below reports both as onError(null), which is how callers tell
                            // a local failure apart from a server-reported status.
                            SignInResultStatus signInResultStatus = futureResponse.get().getSignInResultStatus();

                            if (signInResultStatus == SignInResultStatus.SUCCESS ||
                                    signInResultStatus == SignInResultStatus.SUCCESS_CREDENTIAL_NOT_VALIDATED) {

                                // This anonymous callback overrides only onSuccess. A failed fetch
                                // therefore goes to ResultCallback's base onError and never
                                // reaches the sign-in caller. A fetched account is written back
                                // through updateAccount with a fresh ResultCallback, whose outcome
                                // is also discarded.
                                fetchAccount(new ResultCallback<UserAccount, FetchAccountResponse>() {

                                    @Override
                                    public void onSuccess(@Nullable UserAccount account) {
                                        super.onSuccess(account);
                                        if (account != null) {
                                            // Replaces whatever email the fetched context held
                                            // with the email just used to sign in, so the updated
                                            // context sent back to the server carries the login
                                            // email.
                                            account.setEmail(email);
                                            updateAccount(account, new ResultCallback<Void, UpdateAccountContextResultStatus>());
                                        }
                                    }
                                });

                                // Runs in parallel with the fetchAccount above. Each one starts
                                // its own thread, so their order of completion is not fixed.
                                getAuthenticationToken(new ResultCallback<String, Void>() {
                                    @Override
                                    public void onError(@Nullable Void error) {
                                        super.onError(error);

                                        Log.e(KiwiBO.class.getSimpleName(), "Failed to get kiwi authentication token");
                                    }

                                    @Override
                                    public void onSuccess(@Nullable String kiwiAuthToken) {
                                        super.onSuccess(kiwiAuthToken);

                                        // getAuthenticationToken only ever passes a non-empty
                                        // token to onSuccess, so this check passes whenever this
                                        // method is reached.
                                        if (!TextUtils.isEmpty(kiwiAuthToken)) {
                                            AuthenticationBO authenticationBO = new AuthenticationBOImpl();

                                            // Stores the token with the current wall-clock time in
                                            // milliseconds. The same pattern recurs in the other
                                            // sign-in paths and in refreshAuthToken.
                                            LocalInformation localInformation = new LocalInformation();
                                            localInformation.setDate(System.currentTimeMillis());
                                            localInformation.setAuthToken(kiwiAuthToken);

                                            try {
                                                // Runs on the token thread. A JSONException here is
                                                // only logged, because success has already been
                                                // reported to the caller by then.
                                                authenticationBO.saveLocalUserInformation(localInformation,
                                                        PlaykidsAccountSDK.getApplicationContext());
                                            } catch (JSONException e) {
                                                Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                                            }
                                        }
                                    }
                                });

                                // Fires right after the two follow-up threads start, so a caller
                                // that reads the stored token immediately after onSuccess may not
                                // find it yet.
                                resultCallback.onSuccess(null);

                            } else {
                                // Any status other than the two success values is handed to the
                                // caller unchanged, so the caller can tell failure kinds apart.
                                resultCallback.onError(signInResultStatus);
                            }

                        } catch (InterruptedException | ExecutionException e) {
                            resultCallback.onError(null);
                            Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                        }
                    } else {
                        resultCallback.onError(null);
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    /**
     * Registers a new email and password account. Only SignUpResultStatus.SUCCESS counts as
     * success. Unlike signIn, it neither fetches the account nor stores a token, so the caller
     * must sign in separately to obtain a session.
     */
    @Override
    public void signUp(@NonNull final String email,
                       @NonNull final String password,
                       @NonNull final ResultCallback<Void, SignUpResultStatus> resultCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {

                    Future<SignUpResponse> futureResponse = kiwiSDK.auth()
                            .signUpWithEmailAndPassword(email, password);

                    if (futureResponse != null) {
                        try {
                            SignUpResponse signUpResponse = futureResponse.get();
                            // A null response is reported as onError(null), the same as a failure
                            // to obtain one, because there is no status to pass on.
                            if (signUpResponse != null) {
                                SignUpResultStatus signUpResultStatus = signUpResponse.getSignUpResultStatus();

                                if (signUpResultStatus == SignUpResultStatus.SUCCESS) {
                                    resultCallback.onSuccess(null);
                                } else {
                                    resultCallback.onError(signUpResultStatus);
                                }
                            } else {
                                resultCallback.onError(null);
                            }

                        } catch (InterruptedException | ExecutionException e) {
                            resultCallback.onError(null);
                            Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                        }
                    } else {
                        resultCallback.onError(null);
                    }

                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    /**
     * Signs in with a Facebook access token. Success and failure are mapped exactly as in signIn.
     * It skips the account fetch and email update and only starts the token fetch-and-save before
     * reporting success.
     */
    @Override
    public void signInWithFacebook(@NonNull final String accessToken, @NonNull final ResultCallback<Void, SignInResultStatus> resultCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {

                    Future<SignInResponse> futureResponse = kiwiSDK.auth().
                            signInWithFacebookToken(accessToken);

                    if (futureResponse != null) {
                        try {

                            SignInResultStatus signInResultStatus = futureResponse.get()
                                    .getSignInResultStatus();

                            // The same pair of success values as in email sign-in. Any other
                            // status goes to onError with that status.
                            if (signInResultStatus == SignInResultStatus.SUCCESS ||
                                    signInResultStatus == SignInResultStatus.SUCCESS_CREDENTIAL_NOT_VALIDATED) {

                                // Starts on its own thread and is not awaited. The onSuccess that
                                // follows may therefore reach the caller before the token is
                                // persisted.
                                getAuthenticationToken(new ResultCallback<String, Void>() {
                                    @Override
                                    public void onError(@Nullable Void error) {
                                        super.onError(error);
                                        Log.e(KiwiBO.class.getSimpleName(), "Failed to get kiwi authentication token");
                                    }

                                    @Override
                                    public void onSuccess(@Nullable String kiwiAuthToken) {
                                        super.onSuccess(kiwiAuthToken);
                                        if (!TextUtils.isEmpty(kiwiAuthToken)) {
                                            AuthenticationBO authenticationBO = new AuthenticationBOImpl();

                                            LocalInformation localInformation = new LocalInformation();
                                            localInformation.setDate(System.currentTimeMillis());
                                            localInformation.setAuthToken(kiwiAuthToken);
                                            try {
                                                authenticationBO.saveLocalUserInformation(localInformation,
                                                        PlaykidsAccountSDK.getApplicationContext());
                                            } catch (JSONException e) {
                                                Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                                            }
                                        }
                                    }
                                });

                                // Success is reported regardless of whether the token fetch or
                                // save later succeeds. Token failures only show up in the log.
                                resultCallback.onSuccess(null);
                            } else {
                                resultCallback.onError(signInResultStatus);
                            }
                        } catch (InterruptedException | ExecutionException e) {
                            resultCallback.onError(null);
                            Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                        }
                    } else {
                        resultCallback.onError(null);
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    /**
     * Creates an account from a Facebook access token. It mirrors signUp, so only SUCCESS leads to
     * onSuccess and no token is stored here.
     */
    @Override
    public void signUpWithFacebook(@NonNull final String accessToken, @NonNull final ResultCallback<Void, SignUpResultStatus> resultCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {

                    Future<SignUpResponse> futureResponse = kiwiSDK.auth()
                            .signUpWithFacebookToken(accessToken);

                    if (futureResponse != null) {
                        try {
                            // A null response is reported as onError(null), since there is no
                            // status to pass on.
                            SignUpResponse signUpResponse = futureResponse.get();
                            if (signUpResponse != null) {
                                SignUpResultStatus signUpResultStatus = futureResponse.get().getSignUpResultStatus();
                                if (signUpResultStatus == SignUpResultStatus.SUCCESS) {
                                    resultCallback.onSuccess(null);
                                } else {
                                    resultCallback.onError(signUpResultStatus);
                                }
                            } else {
                                resultCallback.onError(null);
                            }
                        } catch (InterruptedException | ExecutionException e) {
                            // Logs before reporting, the reverse of the order in signUp. The
                            // caller still receives onError(null).
                            Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                            resultCallback.onError(null);
                        }
                    } else {
                        resultCallback.onError(null);
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    /**
     * Sends the account's fields to the server as its context. parseToMap() converts the
     * UserAccount into the SDK's map form and can throw JSONException. The outer try catches that
     * and reports onError(null) before any request is sent.
     */
    @Override
    public void updateAccount(@NonNull final UserAccount accountUser,
                              @NonNull final ResultCallback<Void, UpdateAccountContextResultStatus> resultCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                    if (kiwiSDK != null) {

                        // parseToMap() is evaluated before updateAccountContext is called, so a
                        // serialisation error never reaches the SDK.
                        Future<UpdateAccountContextResponse> futureResponse = kiwiSDK.account()
                                .updateAccountContext(accountUser.parseToMap());

                        try {

                            // Blocks until the SDK finishes. Only
                            // UpdateAccountContextResultStatus.SUCCESS yields onSuccess(null), and
                            // any other status is passed through to onError.
                            UpdateAccountContextResultStatus updateAccountContextResultStatus =
                                    futureResponse.get().getUpdateAccountContextResultStatus();

                            if (UpdateAccountContextResultStatus.SUCCESS == updateAccountContextResultStatus) {
                                resultCallback.onSuccess(null);
                            } else {
                                resultCallback.onError(updateAccountContextResultStatus);
                            }

                        } catch (InterruptedException | ExecutionException e) {
                            Log.e(TAG, !TextUtils.isEmpty(e.getMessage())
                                    ? e.getMessage() : "No error message");
                            resultCallback.onError(null);
                        }
                    } else {
                        resultCallback.onError(null);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, !TextUtils.isEmpty(e.getMessage())
                            ? e.getMessage() : "No error message");
                    resultCallback.onError(null);
                }

            }
        }).start();
    }

    /**
     * Fetches the remote account context through a listener. The UserAccount is built from the
     * context, but its subscriptions come from local storage. When the fetch fails because the
     * network is unavailable, it falls back to fetchLocalAccount with the same callback. Any other
     * fetch failure passes the FetchAccountResponse to the caller.
     */
    @Override
    public void fetchAccount(@NonNull final ResultCallback<UserAccount, FetchAccountResponse> resultCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {
                    try {

                        // The SDK reports its result through the listener. The returned Future is
                        // awaited below only so that this thread blocks until the SDK task ends,
                        // and so that failures of the task itself surface as exceptions.
                        Future<?> futureResponse =
                                kiwiSDK.account()
                                        .fetchAccountContext(new FetchAccountContextListener() {
                                            @Override
                                            public void onSuccess(Map<String, Map<String, String>> accountContext) {
                                                // A blocking read on the listener's thread. A null
                                                // result means the local read failed or the SDK was
                                                // missing, and in that case the UserAccount keeps
                                                // whatever subscriptions its constructor parsed.
                                                Set<Subscription> localSubscriptions = retrieveLocalAccountSubscriptions();

                                                try {
                                                    // Construction parses the context and can throw
                                                    // JSONException, which is reported as onError(null)
                                                    // rather than as a FetchAccountResponse.
                                                    UserAccount userAccount = new UserAccount(accountContext);
                                                    if (localSubscriptions != null) {
                                                        userAccount.setSubscriptions(localSubscriptions);
                                                    }
                                                    resultCallback.onSuccess(userAccount);
                                                } catch (JSONException e) {
                                                    Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                                                    resultCallback.onError(null);
                                                }
                                            }

                                            @Override
                                            public void onError(FetchAccountResponse fetchAccountResponse) {
                                                Log.e(KiwiBOImpl.class.getSimpleName(), fetchAccountResponse.toString());
                                                // Offline: fall back to the locally stored account
                                                if (FetchAccountStatus.ERROR_NETWORK_UNAVAILABLE == fetchAccountResponse.getFetchAccountStatus()) {
                                                    // Only ERROR_NETWORK_UNAVAILABLE triggers the
                                                    // offline fallback. fetchLocalAccount runs
                                                    // synchronously on this listener thread and reports
                                                    // through the same resultCallback, so the caller
                                                    // receives exactly one result from one path or the
                                                    // other.
                                                    fetchLocalAccount(resultCallback);
                                                } else {
                                                    resultCallback.onError(fetchAccountResponse);
                                                }
                                            }
                                        });
                        // Waits on the Future only for its completion or failure. Its value is
                        // discarded because the listener already delivered the result.
                        futureResponse.get();
                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                        resultCallback.onError(null);
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    /**
     * Builds a UserAccount from the context and subscriptions held in the SDK's local storage.
     * Unlike most methods here, it does not start a thread; it blocks the calling thread on get().
     * Within this class it is called only from the offline branches of fetchAccount and
     * fetchAccountProfile, which already run off the main thread.
     */
    @Override
    public void fetchLocalAccount(@NonNull ResultCallback<UserAccount, FetchAccountResponse> resultCallback) {
        KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

        if (kiwiSDK != null) {
            try {
                Map<String, Map<String, String>> localUserInformation = kiwiSDK.account()
                        .retrieveLocalAccountContext()
                        .get();
                // A null stored context means no local account can be built, so the caller
                // receives onError(null) rather than an empty account.
                if (localUserInformation != null) {
                    // Subscriptions are read separately from the context and attached only when
                    // the read returns a non-null set.
                    Set<Subscription> localSubscriptions = retrieveLocalAccountSubscriptions();

                    try {
                        UserAccount userAccount = new UserAccount(localUserInformation);
                        if (localSubscriptions != null) {
                            userAccount.setSubscriptions(localSubscriptions);
                        }
                        resultCallback.onSuccess(userAccount);
                    } catch (JSONException e) {
                        Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                        resultCallback.onError(null);
                    }
                } else {
                    resultCallback.onError(null);
                }
            } catch (InterruptedException | ExecutionException e) {
                Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                resultCallback.onError(null);
            }
        }
    }

    /**
     * Fetches the full account profile in one call. Unlike fetchAccount, the subscriptions come
     * from the profile returned by the server, not from local storage. A profile without a context
     * is reported as onError(null). The offline fallback still uses fetchLocalAccount, so in that
     * case the subscriptions are the locally stored ones.
     */
    @Override
    public void fetchAccountProfile(@NonNull final ResultCallback<UserAccount, FetchAccountResponse> resultCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {
                    try {

                        Future<?> futureResponse =
                                kiwiSDK.account().
                                        fetchAccountProfile(new FetchAccountProfileListener() {
                                            @Override
                                            public void onSuccess(AccountProfile accountProfile) {
                                                // The profile's context is the same nested map shape
                                                // that UserAccount's constructor parses in
                                                // fetchAccount and fetchLocalAccount.
                                                Map<String, Map<String, String>> accountContext = accountProfile.getContext();
                                                if (accountContext != null) {
                                                    Set<Subscription> subscriptions = accountProfile.getSubscriptions();
                                                    try {
                                                        UserAccount userAccount = new UserAccount(accountContext);
                                                        // A null subscription set from the profile leaves
                                                        // the UserAccount's parsed subscriptions untouched
                                                        // instead of clearing them.
                                                        if (subscriptions != null) {
                                                            userAccount.setSubscriptions(subscriptions);
                                                        }
                                                        resultCallback.onSuccess(userAccount);
                                                    } catch (JSONException e) {
                                                        Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                                                        resultCallback.onError(null);
                                                    }
                                                } else {
                                                    resultCallback.onError(null);
                                                }
                                            }

                                            @Override
                                            public void onError(FetchAccountResponse fetchAccountResponse) {
                                                Log.e(KiwiBOImpl.class.getSimpleName(), fetchAccountResponse.toString());
                                                // Offline: fall back to the locally stored account
                                                if (FetchAccountStatus.ERROR_NETWORK_UNAVAILABLE == fetchAccountResponse.getFetchAccountStatus()) {
                                                    // The same offline rule as in fetchAccount: only
                                                    // ERROR_NETWORK_UNAVAILABLE falls back to local
                                                    // data, and every other failure passes the response
                                                    // to the caller.
                                                    fetchLocalAccount(resultCallback);
                                                } else {
                                                    resultCallback.onError(fetchAccountResponse);
                                                }
                                            }

                                        });
                        futureResponse.get();
                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                        resultCallback.onError(null);
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    /**
     * A synchronous passthrough with no thread or callback. It returns null when the SDK is
     * unavailable, so callers must null-check, and a null return cannot be told apart from a
     * missing SDK.
     */
    @Override
    public Set<UnregisteredSubscription> getUnregisteredLocalSubscriptions() {
        KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

        if (kiwiSDK != null) {
            return kiwiSDK.subscription().getUnregisteredSubscriptions();
        }

        return null;
    }

    /**
     * Returns the SDK's locally cached subscriptions on the calling thread, or null when there is
     * no SDK.
     */
    @Override
    public Set<Subscription> getLocalSubscriptions() {
        KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

        if (kiwiSDK != null) {
            return kiwiSDK.subscription().getLocalSubscriptions();
        }

        return null;
    }

    /**
     * Starts no thread of its own. The SDK's listener delivers the result, so the thread that runs
     * the callback is the SDK's choice. The listener's onError carries no detail, so the caller
     * only ever receives null as the error.
     */
    @Override
    public void fetchSubscriptions(@NonNull final ResultCallback<Set<Subscription>, Void> resultCallback) {
        KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

        if (kiwiSDK != null) {
            kiwiSDK.subscription().fetchSubscriptions(new FetchSubscriptionsListener() {
                @Override
                public void onSuccess(Set<Subscription> subscriptions) {
                    resultCallback.onSuccess(subscriptions);
                }

                @Override
                public void onError() {
                    resultCallback.onError(null);
                }
            });
        } else {
            resultCallback.onError(null);
        }
    }

    /**
     * Blocks the calling thread on the SDK's local subscription read. Both a missing SDK and an
     * interrupted or failed read yield null, with only the latter logged. The account builders
     * treat null as "leave the parsed subscriptions as they are".
     */
    @Override
    public Set<Subscription> retrieveLocalAccountSubscriptions() {
        KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();
        Set<Subscription> localSubscriptions = null;

        if (kiwiSDK != null) {
            try {
                localSubscriptions = kiwiSDK.account().retrieveLocalAccountSubscriptions().get();
            } catch (InterruptedException | ExecutionException e) {
                Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
            }
        }
        return localSubscriptions;
    }

    /**
     * Asks the SDK to start password recovery for the email. Only
     * ForgotPasswordResultStatus.SUCCESS leads to onSuccess. Any other status is logged by name
     * and passed to onError, while exceptions yield onError(null).
     */
    @Override
    public void recoverPassword(@NonNull final String email, @NonNull final ResultCallback<Void, ForgotPasswordResultStatus> resultCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {

                    try {
                        Future<ForgotPasswordResponse> futureResponse = kiwiSDK.authEmailPassword()
                                .forgotPassword(email);

                        // Blocks on the Future and reads the status from the response in one step.
                        ForgotPasswordResultStatus forgotPasswordResultStatus = futureResponse.get()
                                .getForgotPasswordResultStatus();

                        if (ForgotPasswordResultStatus.SUCCESS == forgotPasswordResultStatus) {
                            resultCallback.onSuccess(null);
                        } else {
                            Log.e(KiwiBOImpl.class.getSimpleName(), forgotPasswordResultStatus.name());
                            resultCallback.onError(forgotPasswordResultStatus);
                        }

                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                        resultCallback.onError(null);
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    /**
     * onSuccess here means the email is already registered (CREDENTIAL_EXISTS). Every other status
     * arrives through onError with that status, and onError(null) means the check itself could not
     * run. A caller checking whether an email is free must therefore inspect the status rather
     * than treat onError as plain failure.
     */
    @Override
    public void checkEmailsExists(@NonNull final String email, @NonNull final ResultCallback<Void, CheckCredentialExistsStatus> resultCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {
                    try {
                        Future<CheckCredentialExistsStatus> futureResponse = kiwiSDK.auth()
                                .checkEmailExists(email);

                        CheckCredentialExistsStatus credentialExistsStatus = futureResponse.get();

                        // Compares by identity, which is reliable for enum constants.
                        if (CheckCredentialExistsStatus.CREDENTIAL_EXISTS == credentialExistsStatus) {
                            resultCallback.onSuccess(null);
                        } else {
                            Log.e(KiwiBOImpl.class.getSimpleName(), credentialExistsStatus.name());
                            resultCallback.onError(credentialExistsStatus);
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                        resultCallback.onError(null);
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    /**
     * The same existence check as checkEmailsExists, applied to a number passed as a long.
     * CREDENTIAL_EXISTS is success, other statuses go to onError(status), and failures go to
     * onError(null).
     */
    @Override
    public void checkMsisdnExists(final long msisdn, @NonNull final ResultCallback<Void, CheckCredentialExistsStatus> resultCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {
                    try {
                        Future<CheckCredentialExistsStatus> futureResponse = kiwiSDK.auth()
                                .checkMsisdnExists(msisdn);

                        CheckCredentialExistsStatus credentialExistsStatus = futureResponse.get();

                        if (CheckCredentialExistsStatus.CREDENTIAL_EXISTS == credentialExistsStatus) {
                            resultCallback.onSuccess(null);
                        } else {
                            Log.e(KiwiBOImpl.class.getSimpleName(), credentialExistsStatus.name());
                            resultCallback.onError(credentialExistsStatus);
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                        resultCallback.onError(null);
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    /**
     * Reads the SDK's current authentication token on a new thread. An empty or null token is
     * reported as onError(null), so onSuccess only ever receives a non-empty string. The sign-in
     * paths and refreshAuthToken rely on this callback to obtain the token they persist.
     */
    @Override
    public void getAuthenticationToken(@NonNull final ResultCallback<String, Void> resultCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {
                    try {
                        Future<String> futureResponse = kiwiSDK.auth()
                                .retrieveAuthenticationToken();

                        // Blocks until the SDK returns the token. Interruption or execution
                        // failure is handled below as onError(null).
                        String authToken = futureResponse.get();

                        if (!TextUtils.isEmpty(authToken)) {
                            resultCallback.onSuccess(authToken);
                        } else {
                            Log.e(KiwiBOImpl.class.getSimpleName(), "No authentication token");
                            resultCallback.onError(null);
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                        resultCallback.onError(null);
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    /**
     * Signs in with an existing token. On SUCCESS it persists the token it was given rather than
     * re-reading one from the SDK, and only then reports success. If the save throws, or the SDK
     * returns any other status, it starts logout(null) so the SDK session is not left signed in
     * without a stored token.
     */
    @Override
    public void signInWithAuthToken(@NonNull final String authenticationToken, @NonNull final ResultCallback<Void, SignInWithTokenResultStatus> resultCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {
                    kiwiSDK.auth()
                            .signInWithAuthToken(authenticationToken, new SignInWithTokenCallback() {
                                @Override
                                public void onSuccess(SignInWithTokenResponse response) {
                                    SignInWithTokenResultStatus status = response.getStatus();

                                    // The listener's onSuccess can still carry a non-success
                                    // status, so the status is checked again here.
                                    if (SignInWithTokenResultStatus.SUCCESS == status) {

                                        AuthenticationBO authenticationBO = new AuthenticationBOImpl();

                                        LocalInformation localInformation = new LocalInformation();
                                        localInformation.setDate(System.currentTimeMillis());
                                        localInformation.setAuthToken(authenticationToken);

                                        try {
                                            authenticationBO.saveLocalUserInformation(localInformation,
                                                    PlaykidsAccountSDK.getApplicationContext());
                                            // Reached only after the save returns, so a caller
                                            // that reads local information after onSuccess finds
                                            // the new token.
                                            resultCallback.onSuccess(null);
                                        } catch (JSONException e) {
                                            // logout accepts a null callback and runs on its own
                                            // thread, so this call returns at once. onError is
                                            // sent without waiting for the logout to finish.
                                            logout(null);
                                            resultCallback.onError(null);
                                            Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                                        }

                                    } else {
                                        // Any non-success status is passed to the caller after the
                                        // logout has started.
                                        logout(null);
                                        resultCallback.onError(status);
                                        Log.e(TAG, "Error trying to signin with authtoken: " + status.name());
                                    }
                                }

                                @Override
                                public void onError(SignInWithTokenResultStatus resultStatus) {
                                    // The listener's onError passes null to the caller rather than
                                    // resultStatus, and it does not log out, unlike the
                                    // non-success branch above.
                                    Log.e(KiwiBOImpl.class.getSimpleName(), resultStatus.name());
                                    resultCallback.onError(null);
                                }
                            });
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    /**
     * Signs in with a number and a PIN code through an SDK listener. The listener's onSuccess is
     * taken as success without checking the response status. As in signIn, the token
     * fetch-and-save starts in the background and success is reported before it completes. onError
     * passes the response's SignInResultStatus to the caller.
     */
    @Override
    public void signInWithPinCode(final long phoneNumber, @NonNull final String code, @NonNull final ResultCallback<Void, SignInResultStatus> resultCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {
                    kiwiSDK.auth()
                            .signInWithMsisdnAndPincode(phoneNumber, code, new MsisdnPinAuthenticationSignInListener() {
                                @Override
                                public void onSuccess(SignInResponse response) {

                                    // Runs on its own thread. Its outcome is only logged and never
                                    // reaches resultCallback.
                                    getAuthenticationToken(new ResultCallback<String, Void>() {
                                        @Override
                                        public void onError(@Nullable Void error) {
                                            super.onError(error);
                                            Log.e(KiwiBO.class.getSimpleName(), "Failed to get kiwi authentication token");
                                        }

                                        @Override
                                        public void onSuccess(@Nullable String kiwiAuthToken) {
                                            super.onSuccess(kiwiAuthToken);
                                            if (!TextUtils.isEmpty(kiwiAuthToken)) {
                                                AuthenticationBO authenticationBO = new AuthenticationBOImpl();

                                                LocalInformation localInformation = new LocalInformation();
                                                localInformation.setDate(System.currentTimeMillis());
                                                localInformation.setAuthToken(kiwiAuthToken);
                                                try {
                                                    authenticationBO.saveLocalUserInformation(localInformation,
                                                            PlaykidsAccountSDK.getApplicationContext());
                                                } catch (JSONException e) {
                                                    Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                                                }
                                            }
                                        }
                                    });

                                    // Reported immediately, so the stored token may still be the
                                    // previous one when the caller receives success.
                                    resultCallback.onSuccess(null);
                                }

                                @Override
                                public void onError(SignInResponse response) {
                                    resultCallback.onError(response.getSignInResultStatus());
                                    Log.e(TAG, "Error trying to signin with pincode: " + response.getSignInResultStatus().name());
                                }
                            });
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    /**
     * Asks the SDK to refresh its token, then reads and persists the new one. Unlike the sign-in
     * paths, it reports success only after the save succeeds and passes the new token to
     * onSuccess. A failed refresh, an empty token, a save error or an exception each end in
     * onError(null).
     */
    @Override
    public void refreshAuthToken(@NonNull final ResultCallback<String, Void> resultCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {
                    try {
                        Future<RefreshTokenResultStatus> futureRefreshToken = kiwiSDK.auth()
                                .refreshToken();

                        RefreshTokenResultStatus resultStatus = futureRefreshToken.get();

                        if (RefreshTokenResultStatus.SUCCESS == resultStatus) {

                            // The final result is delivered from getAuthenticationToken's thread,
                            // not from the thread started here.
                            getAuthenticationToken(new ResultCallback<String, Void>() {
                                @Override
                                public void onError(@Nullable Void error) {
                                    super.onError(error);
                                    resultCallback.onError(null);
                                }

                                @Override
                                public void onSuccess(@Nullable String kiwiAuthToken) {
                                    super.onSuccess(kiwiAuthToken);

                                    // The two setters are independent, so their order differs from
                                    // the sign-in paths without effect.
                                    LocalInformation localInformation = new LocalInformation();
                                    localInformation.setAuthToken(kiwiAuthToken);
                                    localInformation.setDate(System.currentTimeMillis());

                                    AuthenticationBO authenticationBO = new AuthenticationBOImpl();
                                    try {
                                        authenticationBO.saveLocalUserInformation(localInformation, PlaykidsAccountSDK.getApplicationContext());
                                        resultCallback.onSuccess(kiwiAuthToken);
                                    } catch (JSONException e) {
                                        // Logs under PlaykidsAccountSDK's tag rather than TAG. The
                                        // caller still receives onError(null).
                                        Log.e(PlaykidsAccountSDK.class.getSimpleName(), !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                                        resultCallback.onError(null);
                                    }
                                }
                            });

                        } else {
                            resultCallback.onError(null);
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                        resultCallback.onError(null);
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }


    /**
     * Logs the SDK session out. The callback is optional: null is accepted and then nothing is
     * reported. signInWithAuthToken relies on this when it cleans up after a failure.
     */
    @Override
    public void logout(@Nullable final ResultCallback<Void, Void> resultCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {
                    try {
                        Future<LogoutResultStatus> futureResponse = kiwiSDK.auth()
                                .logout();

                        LogoutResultStatus logoutStatus = futureResponse.get();

                        // The null check comes after the blocking logout, so the logout request is
                        // made whether or not anyone listens for the result.
                        if (resultCallback != null) {
                            if (LogoutResultStatus.SUCCESS == logoutStatus) {
                                resultCallback.onSuccess(null);
                            } else {
                                resultCallback.onError(null);
                            }
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                        // The same null guard on the exception path. Without it, a fire-and-forget
                        // logout(null) would throw on this background thread.
                        if (resultCallback != null) {
                            resultCallback.onError(null);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Asks the SDK to send a PIN code to the number. The number is logged at debug level on the
     * calling thread before the worker starts. Only SendPincodeStatus.SUCCESS yields onSuccess;
     * any other status goes to onError(status), and failures go to onError(null).
     */
    @Override
    public void sendPincode(final long msisdn, @NonNull final ResultCallback<Void, SendPincodeStatus> resultCallback) {

        Log.d(KiwiBO.class.getSimpleName(), "Trying to send pincode to: " + msisdn);

        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {
                    try {
                        Future<SendPincodeResponse> futureResponse = kiwiSDK.authMsisdnPin()
                                .sendPincode(msisdn);

                        // Blocks until the SDK answers and reads the send status from the
                        // response.
                        SendPincodeResponse sendPincodeResponse = futureResponse.get();

                        SendPincodeStatus sendPincodeStatus = sendPincodeResponse.getSendPincodeStatus();

                        if (SendPincodeStatus.SUCCESS == sendPincodeStatus) {
                            resultCallback.onSuccess(null);
                        } else {
                            resultCallback.onError(sendPincodeStatus);
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(TAG, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                        resultCallback.onError(null);
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    /**
     * Looks up the device's current country through the SDK's geolocation service. The worker
     * thread only starts the lookup; the listener delivers the result on a thread the SDK chooses.
     * onSuccess receives geolocation.getCountryCode() and ignores the second listener argument.
     * The listener's onError carries no detail, so the caller gets null.
     */
    @Override
    public void fetchCountry(@NonNull final ResultCallback<String, Void> resultCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();

                if (kiwiSDK != null) {
                    kiwiSDK.services().discoverCurrentCountry(new DiscoverGeolocationListener() {
                        @Override
                        public void onSuccess(Geolocation geolocation, String anonymizedAddress) {
                            Log.d(KiwiBOImpl.class.getSimpleName(), "Successfully fetching country by kiwi: " + geolocation.getCountryCode());
                            resultCallback.onSuccess(geolocation.getCountryCode());
                        }

                        @Override
                        public void onError() {
                            Log.d(KiwiBOImpl.class.getSimpleName(), "Error fetching country by kiwi");
                            resultCallback.onError(null);
                        }
                    });
                } else {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }
}
