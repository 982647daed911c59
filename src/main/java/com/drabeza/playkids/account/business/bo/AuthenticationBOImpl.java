/*
 * Stores the signed-in user's information as one JSON string in a private SharedPreferences file
 * and runs automatic sign-in with a token. Saving, loading and local removal all use the same
 * preference name and key from LocalInformation, so what saveLocalUserInformation writes is what
 * getLocalUserInformation parses back. Retrieval and removal of the token go to intent-based
 * providers. signInWithTokenAutomatically finishes at once when a local token exists. Otherwise it
 * asks the Kiwi layer for its token, then fetches a shared token through PlaykidsAccountSDK, and
 * either signs in with the shared token or falls back to saving the Kiwi token locally.
 */
package com.drabeza.playkids.account.business.bo;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.kiwi.sdk.api.model.auth.SignInWithTokenResultStatus;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.data.model.LocalInformation;
import com.drabeza.playkids.account.data.model.SignInWithTokenSuccessStatus;
import com.drabeza.playkids.account.services.IntentAuthTokenProvider;
import com.drabeza.playkids.account.services.IntentRemoveAuthTokenProvider;
import com.drabeza.playkids.account.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationBOImpl implements AuthenticationBO {

    @Override
    public void saveLocalUserInformation(@NonNull LocalInformation localInformation, @NonNull Context context) throws JSONException {
        // MODE_PRIVATE file under the shared preference name; the read and removal methods below
        // open this same file.
        SharedPreferences prefHelper = context.getSharedPreferences(
                LocalInformation.USER_INFORMATION_PREFERENCE,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefHelper.edit();

        // parseToJson may throw JSONException, which reaches the caller before anything is
        // written, so an earlier saved value stays in place.
        String jsonUserInformation = localInformation.parseToJson().toString();

        Log.d(AuthenticationBO.class.getSimpleName(), "Saving user information");

        editor.putString(LocalInformation.USER_INFORMATION, jsonUserInformation);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read sees the new JSON but a disk failure is not reported here.
        editor.apply();
    }

    @Override
    public LocalInformation getLocalUserInformation(@NonNull Context context) throws JSONException {
        SharedPreferences prefHelper = context.getSharedPreferences(
                LocalInformation.USER_INFORMATION_PREFERENCE,
                Context.MODE_PRIVATE);

        // A missing key yields the null default. isEmpty also catches a stored empty string, and
        // both cases return null instead of a JSONException from parsing "".
        String jsonUserInformation = prefHelper.getString(LocalInformation.USER_INFORMATION, null);
        if (!TextUtils.isEmpty(jsonUserInformation)) {
            // A non-empty but malformed string makes the JSONObject constructor throw
            // JSONException to the caller.
            return new LocalInformation(new JSONObject(jsonUserInformation));
        } else {
            return null;
        }
    }

    @Override
    public void removeLocalAuthenticationToken(@NonNull Context context) {
        SharedPreferences prefHelper = context.getSharedPreferences(
                LocalInformation.USER_INFORMATION_PREFERENCE,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefHelper.edit();

        // Only the user-information key is removed; afterwards getLocalUserInformation returns
        // null.
        editor.remove(LocalInformation.USER_INFORMATION);

        editor.apply();
    }

    @Override
    public void getUserInformation(@NonNull Context context, @NonNull final ResultCallback<LocalInformation, Void> resultCallback) {
        // A new provider is made on each call and the caller's callback is handed straight to it,
        // so the provider's own success and error results are what the caller receives.
        IntentAuthTokenProvider provider = new IntentAuthTokenProvider(context);
        provider.retrieveUserAuthToken(resultCallback);
    }

    @Override
    public void removeAuthenticationToken(@NonNull Context context) {
        IntentRemoveAuthTokenProvider intentRemoveAuthTokenProvider = new IntentRemoveAuthTokenProvider(context);
        intentRemoveAuthTokenProvider.removeAuthToken();
    }

    @Override
    public void signInWithTokenAutomatically(final boolean showFeedBackOnResult, @NonNull final ResultCallback<SignInWithTokenSuccessStatus, SignInWithTokenResultStatus> resultCallback) {
        // A non-empty local token skips everything and goes straight to
        // SUCCESS_ALREADY_LOGGED_TO_TOKEN in the else branch, with no SDK or network call.
        if (TextUtils.isEmpty(PlaykidsAccountSDK.getLocalAuthenticationToken())) {
            // With no local token, any run but the first logs out the Kiwi and Facebook SDK
            // sessions before a token is sought; on the first run nothing is logged out.
            if (!AppUtil.isFirstRun(PlaykidsAccountSDK.getApplicationContext())) {
                // The empty callback means the logout outcome is ignored.
                PlaykidsAccountSDK.logoutKiwiSDK(new ResultCallback<Void, Void>());
                PlaykidsAccountSDK.logoutFacebookSDK();
            }

            // A new KiwiBO from the factory reports the Kiwi token. Success and error lead to two
            // different shared-token fetches below.
            new KiwiBOFactory().getKiwiBO().getAuthenticationToken(new ResultCallback<String, Void>() {
                @Override
                public void onSuccess(@Nullable final String authenticationToken) {
                    super.onSuccess(authenticationToken);

                    // A Kiwi token request succeeded. A shared token found by this fetch takes
                    // precedence, and the Kiwi token is used only if the fetch fails.
                    PlaykidsAccountSDK.fetchAuthenticationToken(new ResultCallback<LocalInformation, Void>() {
                        @Override
                        public void onError(@Nullable Void error) {
                            super.onError(error);
                            // Fallback when the shared fetch fails: a non-empty Kiwi token is
                            // saved with the current time in milliseconds and reported as
                            // SUCCESS_ALREADY_LOGGED_TO_TOKEN. An empty or null token ends in an
                            // error with null status.
                            if (!TextUtils.isEmpty(authenticationToken)) {
                                LocalInformation localInformation = new LocalInformation();
                                localInformation.setDate(System.currentTimeMillis());
                                localInformation.setAuthToken(authenticationToken);

                                try {
                                    saveLocalUserInformation(localInformation, PlaykidsAccountSDK.getApplicationContext());
                                    resultCallback.onSuccess(SignInWithTokenSuccessStatus.SUCCESS_ALREADY_LOGGED_TO_TOKEN);
                                } catch (JSONException e) {
                                    // A save failure is reported as an error with null status, the
                                    // same as having no token at all.
                                    resultCallback.onError(null);
                                    Log.e(AuthenticationBO.class.getSimpleName(), !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
                                }
                            } else {
                                resultCallback.onError(null);
                            }
                        }

                        @Override
                        public void onSuccess(@Nullable LocalInformation localInformation) {
                            super.onSuccess(localInformation);

                            // A shared token exists, so the current Kiwi and Facebook sessions are
                            // logged out first and the shared token's sign-in replaces them.
                            if (localInformation != null) {

                                PlaykidsAccountSDK.logoutKiwiSDK(new ResultCallback<Void, Void>());
                                PlaykidsAccountSDK.logoutFacebookSDK();

                                // Sign-in failures pass their SignInWithTokenResultStatus through
                                // unchanged, while every other error path in this method reports
                                // null.
                                PlaykidsAccountSDK.signInWithToken(localInformation.getAuthToken(), new ResultCallback<Void, SignInWithTokenResultStatus>() {
                                    @Override
                                    public void onError(@Nullable SignInWithTokenResultStatus signInWithTokenResultStatus) {
                                        super.onError(signInWithTokenResultStatus);
                                        resultCallback.onError(signInWithTokenResultStatus);
                                    }

                                    @Override
                                    public void onSuccess(@Nullable Void aVoid) {
                                        super.onSuccess(aVoid);

                                        // Feedback starts only when the caller asked for it, and
                                        // always before SUCCESS is delivered.
                                        if (showFeedBackOnResult) {
                                            PlaykidsAccountSDK.startFeedbackSharedLogin();
                                        }
                                        resultCallback.onSuccess(SignInWithTokenSuccessStatus.SUCCESS);
                                    }
                                });
                            } else {
                                // A successful fetch that returns no information still counts as a
                                // failure.
                                resultCallback.onError(null);
                            }
                        }
                    });
                }

                @Override
                public void onError(@Nullable Void aVoid) {
                    super.onError(aVoid);

                    // The Kiwi token request failed, so only a shared token can sign the user in.
                    // This branch does not log out the SDKs before signing in.
                    PlaykidsAccountSDK.fetchAuthenticationToken(new ResultCallback<LocalInformation, Void>() {
                        @Override
                        public void onSuccess(@Nullable LocalInformation localInformation) {
                            super.onSuccess(localInformation);

                            if (localInformation != null) {
                                PlaykidsAccountSDK.signInWithToken(localInformation.getAuthToken(), new ResultCallback<Void, SignInWithTokenResultStatus>() {
                                    @Override
                                    public void onError(@Nullable SignInWithTokenResultStatus signInWithTokenResultStatus) {
                                        super.onError(signInWithTokenResultStatus);
                                        resultCallback.onError(signInWithTokenResultStatus);
                                    }

                                    @Override
                                    public void onSuccess(@Nullable Void aVoid) {
                                        super.onSuccess(aVoid);

                                        if (showFeedBackOnResult) {
                                            PlaykidsAccountSDK.startFeedbackSharedLogin();
                                        }
                                        resultCallback.onSuccess(SignInWithTokenSuccessStatus.SUCCESS);
                                    }
                                });
                            } else {
                                resultCallback.onError(null);
                            }
                        }

                        @Override
                        public void onError(@Nullable Void auBoid) {
                            super.onError(auBoid);
                            // Neither a Kiwi token nor a shared token is available, so the result
                            // is an error with null status.
                            resultCallback.onError(null);
                        }
                    });
                }
            });
        } else {
            resultCallback.onSuccess(SignInWithTokenSuccessStatus.SUCCESS_ALREADY_LOGGED_TO_TOKEN);
        }
    }

}
