/*
 * Shows the signed-in phone number with its carrier's logo and a title chosen by carrier, and only
 * closes with RESULT_OK. Both values come from intent extras. If either is missing, the screen
 * finishes right away without building its views. Back, the toolbar home button and the OK button
 * all go through onBackPressed, which sets RESULT_OK before finishing. So every exit shown here
 * reports success.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeza.kiwi.sdk.util.Carrier;
import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.data.model.CarrierInformation;
import com.drabeza.playkids.account.presentation.custom.AndroidBug5497Workaround;
import com.drabeza.playkids.account.util.AppUtil;

public class PhoneNumberWelcomeActivity extends BaseActivity {

    private TextView mTextViewPhoneNumber;
    private ImageView mImageViewCarrierLogo;
    private Button mButtonOk;

    private String mPhoneNumber;
    private CarrierInformation mCarrierInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_number_welcome);

        findViews();

        // This key has the same value as PhoneNumberSignInActivity.PHONE_NUMBER_EXTRA, so the
        // sign-in screen's extra key can be reused to fill it.
        mPhoneNumber = getIntent().getStringExtra("phone_number_extra");

        // Without this extra, mCarrierInformation stays null, which sends the screen down the
        // early-finish branch below.
        if (getIntent().hasExtra("carrier_information_extra")) {
            mCarrierInformation = (CarrierInformation) getIntent().getSerializableExtra("carrier_information_extra");
        }

        // Without a number or without carrier data, there is nothing to show: the screen returns
        // RESULT_OK at once. The return keeps the view setup from running.
        if (TextUtils.isEmpty(mPhoneNumber) || null == mCarrierInformation) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        configBaseViews(false);
        configViews();
        configListeners();

        if (AppUtil.isImmersiveModeEnabled(getApplicationContext())) {
            AndroidBug5497Workaround.assistActivity(this);
        }
    }

    /**
     * super.onBackPressed is not called; setting RESULT_OK and then finishing makes back count as
     * success.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void findViews() {
        mTextViewPhoneNumber = (TextView) findViewById(R.id.textView_phone_number);
        // The OK button is looked up under the button_login id.
        mButtonOk = (Button) findViewById(R.id.button_login);
        mImageViewCarrierLogo = (ImageView) findViewById(R.id.imageView_carrier_logo);
    }

    private void configViews() {
        //Styling
        configNormalButtonDrawable(mButtonOk);

        mTextViewPhoneNumber.setText(mPhoneNumber);

        Drawable drawableLogo = mCarrierInformation.getLogo(getApplicationContext());

        // A carrier with no logo hides the image with GONE, so it takes no layout space.
        if (null != drawableLogo) {
            mImageViewCarrierLogo.setImageDrawable(drawableLogo);
        } else {
            mImageViewCarrierLogo.setVisibility(View.GONE);
        }

        // Stays null when the carrier matches none of the branches, and the action bar title is
        // then left unchanged.
        String actionBarTitle = null;

        if (Carrier.VIVO == mCarrierInformation.getCarrier()) {
            actionBarTitle = getString(R.string.PHONE_SIGN_IN_WELCOME_VIVO_TITLE);
        } else if (Carrier.OI == mCarrierInformation.getCarrier()) {
            actionBarTitle = getString(R.string.PHONE_SIGN_IN_WELCOME_OI_TITLE);
        } else if (Carrier.CLARO == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_DO == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_CR == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_CDMA_CL == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_AR == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_GSM_CL == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_GT == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_HN == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_NI == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_PA == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_PE == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_PR == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_PY == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_SV == mCarrierInformation.getCarrier() ||
                Carrier.CLARO_UY == mCarrierInformation.getCarrier()) {
            actionBarTitle = getString(R.string.PHONE_SIGN_IN_WELCOME_CLARO_TITLE);
        } else if (Carrier.NEXTEL == mCarrierInformation.getCarrier()) {
            actionBarTitle = getString(R.string.PHONE_SIGN_IN_WELCOME_NEXTEL_TITLE);
        }

        // The title is applied only when it is non-empty and the activity has a support action
        // bar.
        if (!TextUtils.isEmpty(actionBarTitle) && null != getSupportActionBar()) {
            getSupportActionBar().setTitle(actionBarTitle);
        }
    }

    private void configListeners() {
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button reuses the back handling, so it also finishes with RESULT_OK.
                onBackPressed();
            }
        });
    }
}
