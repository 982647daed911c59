/*
 * Routes account-screen events to AccountFlowBO, which opens the sign-in, sign-up or Facebook
 * screens from the held Activity. Parental-gate results open a screen with a null flow. The two
 * click handlers forward the flow string given at construction.
 */
package com.drabeza.playkids.account.presentation.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.playkids.account.business.bo.AccountFlowBO;

public class AccountFlowPresenter {

    private final Activity mContext;
    private final AccountFlowBO mAccountFlowBO;
    /**
     * May be null. It is forwarded unchanged to the BO by both click handlers.
     */
    private final String mFlow;

    public AccountFlowPresenter(@NonNull Activity context, @Nullable String flow, @NonNull AccountFlowBO accountFlowBO){
        mContext = context;
        mFlow = flow;
        mAccountFlowBO = accountFlowBO;
    }

    // --------------------------------------------------
    // Public events
    // --------------------------------------------------

    // Request codes: 39 = Kiwi sign in, 31 = Kiwi sign up, 35 = Facebook login
    public void onParentalGateResult(int requestCode) {
        // Any code other than the three matched here is ignored, with no call made. After the
        // gate, the flow argument is null rather than mFlow.
        if(39 == requestCode)
            mAccountFlowBO.openKiwiSignIn(null, mContext);
        else if(31 == requestCode)
            mAccountFlowBO.openKiwiSignUp(null, mContext);
        else if(35 == requestCode)
            mAccountFlowBO.openFacebookLogin(null, mContext);
    }

    public void onKiwiLoginClick() {
        mAccountFlowBO.openSignInHub(mFlow, mContext);
    }

    public void onKiwiSignUpClick() {
        mAccountFlowBO.openKiwiSignUp(mFlow, mContext);
    }
}
