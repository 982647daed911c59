package com.drabeza.directbilling.business;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.directbilling.business.manager.KiwiManager;
import com.drabeza.directbilling.model.UserAccount;
import com.drabeza.directbilling.util.AppUtil;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountProfileListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;

import java.util.Set;

/**
 * The flow's account operations on the Kiwi SDK. Each runs on its own thread and answers there;
 * onError(null) means there was no SDK or the call failed.
 */
public class KiwiBOImpl implements KiwiBO {

    private interface Call {
        void run(KiwiSDK kiwiSDK) throws Exception;
    }

    private static void inBackground(final ResultCallback<?, ?> resultCallback, final Call call) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                KiwiSDK kiwiSDK = KiwiManager.getKiwiSDK();
                try {
                    if (kiwiSDK == null) {
                        resultCallback.onError(null);
                    } else {
                        call.run(kiwiSDK);
                    }
                } catch (Exception e) {
                    resultCallback.onError(null);
                }
            }
        }).start();
    }

    @Override
    public void signUp(@NonNull final String email, final boolean sendEmail,
                       @NonNull final ResultCallback<String, SignUpResultStatus> resultCallback) {
        inBackground(resultCallback, new Call() {
            @Override
            public void run(KiwiSDK kiwiSDK) throws Exception {
                String password = AppUtil.generateRandomString(8, 25, 3, 1, 1, 1);
                SignUpResultStatus status = kiwiSDK.auth().signUpWithEmailAndPassword(email, password).get().getSignUpResultStatus();
                if (status != SignUpResultStatus.SUCCESS) {
                    resultCallback.onError(status);
                    return;
                }
                if (sendEmail) {
                    kiwiSDK.authEmailPassword().forgotPassword(email).get();
                }
                resultCallback.onSuccess(password);
            }
        });
    }

    @Override
    public void signIn(@NonNull final String email, @NonNull final String password,
                       @NonNull final ResultCallback<Void, SignInResultStatus> resultCallback) {
        inBackground(resultCallback, new Call() {
            @Override
            public void run(KiwiSDK kiwiSDK) throws Exception {
                SignInResultStatus status = kiwiSDK.auth().signInWithEmailAndPasswordSkipValidation(email, password).get()
                        .getSignInResultStatus();
                if (status == SignInResultStatus.SUCCESS || status == SignInResultStatus.SUCCESS_CREDENTIAL_NOT_VALIDATED) {
                    resultCallback.onSuccess(null);
                } else {
                    resultCallback.onError(status);
                }
            }
        });
    }

    @Override
    public void recoverPassword(@NonNull final String email,
                                @NonNull final ResultCallback<Void, ForgotPasswordResultStatus> resultCallback) {
        inBackground(resultCallback, new Call() {
            @Override
            public void run(KiwiSDK kiwiSDK) throws Exception {
                ForgotPasswordResultStatus status = kiwiSDK.authEmailPassword().forgotPassword(email).get()
                        .getForgotPasswordResultStatus();
                if (status == ForgotPasswordResultStatus.SUCCESS) {
                    resultCallback.onSuccess(null);
                } else {
                    resultCallback.onError(status);
                }
            }
        });
    }

    @Override
    public void getAuthenticationToken(@NonNull final ResultCallback<String, Void> resultCallback) {
        inBackground(resultCallback, new Call() {
            @Override
            public void run(KiwiSDK kiwiSDK) throws Exception {
                String token = kiwiSDK.auth().retrieveAuthenticationToken().get();
                if (TextUtils.isEmpty(token)) {
                    resultCallback.onError(null);
                } else {
                    resultCallback.onSuccess(token);
                }
            }
        });
    }

    @Override
    public void fetchSubscriptions(@NonNull final ResultCallback<Set<Subscription>, Void> resultCallback) {
        inBackground(resultCallback, new Call() {
            @Override
            public void run(KiwiSDK kiwiSDK) throws Exception {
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
            }
        });
    }

    @Override
    public void fetchAccountProfile(@NonNull final ResultCallback<AccountProfile, FetchAccountResponse> resultCallback) {
        inBackground(resultCallback, new Call() {
            @Override
            public void run(KiwiSDK kiwiSDK) throws Exception {
                kiwiSDK.account().fetchAccountProfile(new FetchAccountProfileListener() {
                    @Override
                    public void onSuccess(AccountProfile accountProfile) {
                        resultCallback.onSuccess(accountProfile);
                    }

                    @Override
                    public void onError(FetchAccountResponse response) {
                        resultCallback.onError(response);
                    }
                }).get();
            }
        });
    }

    @Override
    public void updateAccount(@NonNull final UserAccount accountUser,
                              @NonNull final ResultCallback<Void, UpdateAccountContextResultStatus> resultCallback) {
        inBackground(resultCallback, new Call() {
            @Override
            public void run(KiwiSDK kiwiSDK) throws Exception {
                UpdateAccountContextResultStatus status = kiwiSDK.account().updateAccountContext(accountUser.parseToMap()).get()
                        .getUpdateAccountContextResultStatus();
                if (status == UpdateAccountContextResultStatus.SUCCESS) {
                    resultCallback.onSuccess(null);
                } else {
                    resultCallback.onError(status);
                }
            }
        });
    }
}
