/*
 * Drives Facebook login and then registration with the Kiwi service, reporting each outcome to
 * FacebookLoginView. login() runs the Facebook step through FacebookBO and hands the token and
 * email it gets back to the view. onKiwiSignUp takes a token and email, signs up with Kiwi, then
 * signs in with the same token. Kiwi sign-in failures and generic Facebook errors call
 * FacebookBO.logout before the view is told. updateUserAccount separately sends an email update
 * through a fresh KiwiBO.
 */
package com.drabeza.playkids.account.presentation.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.playkids.account.business.bo.FacebookBO;
import com.drabeza.playkids.account.business.bo.KiwiBO;
import com.drabeza.playkids.account.business.bo.KiwiBOFactory;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.data.model.UserAccount;
import com.drabeza.playkids.account.exception.FacebookCanceledException;
import com.drabeza.playkids.account.exception.FacebookPermissionException;
import com.drabeza.playkids.account.presentation.view.FacebookLoginView;

import java.util.Map;

public class FacebookLoginPresenter {

    /**
     * Handed to FacebookBO.login on each call and not otherwise used here.
     */
    private final CallbackManager mCallbackManager;
    private final FacebookLoginView mFacebookLoginView;
    private final Activity mContext;
    private final FacebookBO mFacebookBO;


    // --------------------------------------------------
    // Constructors
    // --------------------------------------------------

    public FacebookLoginPresenter(@NonNull FacebookLoginView facebookLoginView, @NonNull Activity context, CallbackManager callbackManager, @NonNull FacebookBO facebookBO){
        mFacebookLoginView = facebookLoginView;
        mContext = context;
        mFacebookBO = facebookBO;
        mCallbackManager = callbackManager;
    }

    // --------------------------------------------------
    // Public events
    // --------------------------------------------------

    public void login(){

        mFacebookBO.login(mContext, mCallbackManager, new ResultCallback<Map<String, String>, RuntimeException>() {
            @Override
            public void onError(@Nullable RuntimeException e) {
                super.onError(e);

                if(e != null) {
                    // Dispatch compares the exact runtime class. An exception whose class is a
                    // subclass of one of these four, or of any other type, reaches no view method.
                    // A null error is likewise dropped.
                    if (e.getClass() == FacebookPermissionException.class)
                        mFacebookLoginView.onFacebookPermissionError();

                    else if (e.getClass() == FacebookCanceledException.class)
                        mFacebookLoginView.onFacebookCanceledError();

                    else if (e.getClass() == FacebookException.class) {
                        // FacebookBO.logout runs before the view sees the error. The permission
                        // and cancel branches do not log out.
                        mFacebookBO.logout();
                        mFacebookLoginView.onFacebookLoginError((FacebookException)e);
                    }

                    else if (e.getClass() == FacebookAuthorizationException.class) {
                        // The cast holds because FacebookAuthorizationException extends
                        // FacebookException in the Facebook SDK.
                        mFacebookBO.logout();
                        mFacebookLoginView.onFacebookLoginError((FacebookException)e);
                    }
                }
            }

            @Override
            public void onSuccess(@Nullable Map<String, String> facebookInfo) {
                super.onSuccess(facebookInfo);

                // The map is read by the keys "accessToken" and "email". Either value is null if
                // its key is absent, and both go to the view as they are. A null map is reported
                // as a login error with no exception attached.
                if(facebookInfo!=null){

                    final String accessToken = facebookInfo.get("accessToken");
                    final String email = facebookInfo.get("email");

                    mFacebookLoginView.onFacebookLoginSuccess(accessToken, email);

                } else {
                    mFacebookLoginView.onFacebookLoginError(null);
                }
            }

        });

    }

    public void onKiwiSignUp(@NonNull final String facebookToken, @NonNull final String email) {

        // Loading is shown once here. Each path below ends in exactly one view callback, reached
        // from a Kiwi response.
        mFacebookLoginView.showLoading();

        //Get KiwiBO
        final KiwiBO kiwiBO = new KiwiBOFactory().getKiwiBO();

        //register into kiwi's services with the facebookToken
        kiwiBO.signUpWithFacebook(facebookToken, new ResultCallback<Void, SignUpResultStatus>() {
            @Override
            public void onError(@Nullable SignUpResultStatus signUpResultStatus) {
                super.onError(signUpResultStatus);

                //if the SignUp Result is already registered, it means that there is an account
                //in our service and we do not have to display any messages. So we make the login call.
                if(signUpResultStatus == SignUpResultStatus.SERVER_ERROR_CREDENTIAL_ALREADY_EXISTS){

                    kiwiBO.signInWithFacebook(facebookToken, new ResultCallback<Void, SignInResultStatus>() {
                        @Override
                        public void onError(@Nullable SignInResultStatus signInResultStatus) {
                            super.onError(signInResultStatus);

                            // A Kiwi sign-in failure also ends the Facebook session through
                            // FacebookBO.logout before the status, possibly null, reaches the
                            // view.
                            mFacebookBO.logout();

                            mFacebookLoginView.onKiwiSignInWithFacebookError(signInResultStatus);
                        }

                        @Override
                        public void onSuccess(@Nullable Void response) {
                            super.onSuccess(response);
                            //The account already existed.
                            mFacebookLoginView.onKiwiSignInWithFacebookSuccess(email, false);
                        }
                    });
                }
                //It was the first time the user logged in
                else if (signUpResultStatus == SignUpResultStatus.SUCCESS){

                    kiwiBO.signInWithFacebook(facebookToken, new ResultCallback<Void, SignInResultStatus>() {
                        @Override
                        public void onError(@Nullable SignInResultStatus signInResultStatus) {
                            super.onError(signInResultStatus);

                            mFacebookBO.logout();

                            mFacebookLoginView.onKiwiSignInWithFacebookError(signInResultStatus);
                        }

                        @Override
                        public void onSuccess(@Nullable Void response) {
                            super.onSuccess(response);
                            //The account was just created.
                            mFacebookLoginView.onKiwiSignInWithFacebookSuccess(email, true);
                        }
                    });
                }
                else {
                    //trigger for an kiwi registration error
                    mFacebookLoginView.onKiwiSignUpWithFacebookError(signUpResultStatus);
                }
            }
            @Override
            public void onSuccess(@Nullable Void response) {
                super.onSuccess(response);

                // After a successful sign-up, the same token is used for a sign-in. Only that
                // sign-in's result reaches the view.
                kiwiBO.signInWithFacebook(facebookToken, new ResultCallback<Void, SignInResultStatus>() {
                    @Override
                    public void onError(@Nullable SignInResultStatus signInResultStatus) {
                        super.onError(signInResultStatus);

                        mFacebookBO.logout();

                        mFacebookLoginView.onKiwiSignInWithFacebookError(signInResultStatus);
                    }

                    @Override
                    public void onSuccess(@Nullable Void response) {
                        super.onSuccess(response);
                        //The account was just created.
                        mFacebookLoginView.onKiwiSignInWithFacebookSuccess(email, true);
                    }
                });

            }

        });

    }

    public void updateUserAccount(@NonNull String email){

        KiwiBO kiwiBO = new KiwiBOFactory().getKiwiBO();

        // Only the email is set on the account object before it is sent.
        UserAccount userAccount = new UserAccount();
        userAccount.setEmail(email);

        //Update the account with the given email
        kiwiBO.updateAccount(userAccount, new ResultCallback<Void, UpdateAccountContextResultStatus>() {
            @Override
            public void onSuccess(@Nullable Void response) {
                super.onSuccess(response);

            }

            @Override
            public void onError(@Nullable UpdateAccountContextResultStatus updateAccountContextResultStatus) {
                super.onError(updateAccountContextResultStatus);

            }
        });
    }

}
