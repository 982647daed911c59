/*
 * Routes the three sign-in choices of a hub screen to AccountFlowBO. Each passes along the flow
 * string and activity fixed at construction, so every option opens with the same flow value, which
 * may be null.
 */
package com.drabeza.playkids.account.presentation.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.playkids.account.business.bo.AccountFlowBO;

public class SigInHubPresenter {

    private final Activity mContext;
    private final String mFlow;
    private final AccountFlowBO mAccountFlowBO;

    public SigInHubPresenter(@NonNull Activity context, @Nullable String flow, @NonNull AccountFlowBO bo) {
        this.mContext = context;
        this.mFlow = flow;
        this.mAccountFlowBO = bo;
    }

    public void onEmailSignInClick() {
        mAccountFlowBO.openKiwiSignIn(mFlow, mContext);
    }

    public void onPhoneNumberSignInClick() {
        mAccountFlowBO.openPhoneNumberSignIn(mFlow, mContext);
    }

    public void onFacebookLoginClick() {
        mAccountFlowBO.openFacebookLogin(mFlow, mContext);
    }

}
