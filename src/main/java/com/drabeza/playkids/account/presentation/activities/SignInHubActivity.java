/*
 * Hub screen that offers sign-in by email, phone number or Facebook and hands each button to a
 * SigInHubPresenter built with the flow extra from the intent. Facebook is offered only when
 * AppUtil reports it available for the SDK's country, or for the device country when the SDK has
 * none. When a child screen returns RESULT_OK, the hub copies the request code into the result
 * intent, passes it back to its caller and closes.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.business.bo.AccountFlowBOImpl;
import com.drabeza.playkids.account.presentation.custom.AndroidBug5497Workaround;
import com.drabeza.playkids.account.presentation.presenter.SigInHubPresenter;
import com.drabeza.playkids.account.util.AppUtil;

public class SignInHubActivity extends BaseActivity {

    /**
     * Intent key for the flow name; PrivacyPolicyAndTermsActivity also reads it.
     */
    public static final String FLOW_EXTRA = "flow_extra";

    /**
     * Extra placed in the forwarded result so the caller can tell which request succeeded.
     */
    public static final String REQUEST_CODE_EXTRA = "request_code_extra";

    private SigInHubPresenter mSignInHubPresenter;

    private Button mButtonEmailSignIn;

    private Button mButtonPhoneNumberSignIn;

    private Button mButtonFacebookSignIn;

    private LinearLayout mLinearLayoutSeparator;

    /**
     * Computed once in onCreate, before configViews reads it.
     */
    private boolean mIsFacebookAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_hub);
        String flow = getIntent().getStringExtra(FLOW_EXTRA);
        mSignInHubPresenter = new SigInHubPresenter(this, flow, new AccountFlowBOImpl());
        String country = PlaykidsAccountSDK.getCountry();
        // A null or empty SDK country falls back to the device country; for example, with no SDK
        // country on a device set to the US, availability is checked for the US.
        mIsFacebookAvailable = AppUtil.isFacebookAvailable(TextUtils.isEmpty(country) ? AppUtil.getDeviceCountry(getApplicationContext()) : country);
        findViews();
        configBaseViews(true);
        configViews();
        configListeners();
        // The layout workaround is applied only when immersive mode is enabled.
        if (AppUtil.isImmersiveModeEnabled(getApplicationContext())) {
            AndroidBug5497Workaround.assistActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the hub open so the user can pick another method.
        if (Activity.RESULT_OK == resultCode) {
            // A child may return no data, so a fresh intent is made to carry the request code.
            if (data == null) {
                data = new Intent();
            }
            data.putExtra(REQUEST_CODE_EXTRA, requestCode);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    private void findViews() {
        mButtonEmailSignIn = (Button) findViewById(R.id.button_email_signin);
        mButtonPhoneNumberSignIn = (Button) findViewById(R.id.button_phone_signin);
        mButtonFacebookSignIn = (Button) findViewById(R.id.button_facebook_login);
        mLinearLayoutSeparator = (LinearLayout) findViewById(R.id.linearLayout_separator);
    }

    private void configViews() {
        // The separator and the Facebook button are only made visible here; when Facebook is
        // unavailable they keep the visibility the layout gives them.
        if (mIsFacebookAvailable) {
            mLinearLayoutSeparator.setVisibility(View.VISIBLE);
            mButtonFacebookSignIn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each button only forwards its click to the matching presenter method; no state is kept in
     * the activity.
     */
    private void configListeners() {
        mButtonEmailSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignInHubPresenter.onEmailSignInClick();
            }
        });
        mButtonPhoneNumberSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignInHubPresenter.onPhoneNumberSignInClick();
            }
        });
        mButtonFacebookSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignInHubPresenter.onFacebookLoginClick();
            }
        });
    }

}
