/*
 * Runs Facebook login through the SDK's LoginManager and turns the outcome into a ResultCallback
 * result. login registers the callback on the given CallbackManager before starting the
 * read-permission request, so the handler is in place when the result arrives. The caller's
 * activity has to forward its activity results to that CallbackManager for the handler to run. On
 * success, a declined email permission is rejected; otherwise a Graph "me" request reads the
 * email, and only then is the map delivered.
 */
package com.drabeza.playkids.account.business.bo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.exception.FacebookCanceledException;
import com.drabeza.playkids.account.exception.FacebookPermissionException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FacebookBOImpl implements FacebookBO {
    private final String TAG = FacebookBOImpl.class.getSimpleName();

    @Override
    public void login(@NonNull final Activity activity, @NonNull CallbackManager callbackManager, @NonNull final ResultCallback<Map<String, String>, RuntimeException> resultCallback) {
        // register facebook callback
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // Recover all permissions after login and check only for "email".
                        if (loginResult.getAccessToken().getDeclinedPermissions().contains("email")) {
                            // A declined email permission ends the login with
                            // FacebookPermissionException, and no Graph request is made.
                            resultCallback.onError(new FacebookPermissionException());
                        } else {
                            AccessToken accessToken = loginResult.getAccessToken();
                            Bundle parameters = new Bundle();
                            // Three fields are requested, but only email is read from the
                            // response.
                            parameters.putString("fields", "id,email,name");


                            GraphRequest meRequest = GraphRequest.newMeRequest(accessToken,
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                                            // When the Graph call returns no object, the email
                                            // stays empty. optString also gives "" for a missing
                                            // field, so the map always has an email key, possibly
                                            // empty.
                                            String userEmail = "";
                                            if (jsonObject != null) {
                                                userEmail = jsonObject.optString("email");
                                            }

                                            // The token comes from the original login result, not
                                            // from the Graph response.
                                            String facebookToken = loginResult.getAccessToken().getToken();
                                            Map<String, String> result = new HashMap<>();
                                            result.put("email", userEmail);
                                            result.put("accessToken", facebookToken);

                                            resultCallback.onSuccess(result);
                                        }
                                    });

                            meRequest.setParameters(parameters);
                            // executeAsync returns at once; success reaches the caller only when
                            // the request completes.
                            meRequest.executeAsync();
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "canceled");
                        // Cancellation is reported as an error carrying FacebookCanceledException,
                        // so callers can tell it apart from a failure by the exception type.
                        resultCallback.onError(new FacebookCanceledException());
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // FacebookException extends RuntimeException, so it fits the callback's
                        // error type directly.
                        resultCallback.onError(error);
                    }
                }
        );

        // Email is requested together with public_profile; if the user declines it, onSuccess
        // above catches that.
        List<String> permissionNeeds = Arrays.asList("public_profile", "email");

        LoginManager.getInstance()
                .logInWithReadPermissions(activity, permissionNeeds);
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }
}
