/*
 * Shows a full-screen card confirming a shared login for the UserAccount passed in the launching
 * intent, and closes at once if that extra is missing. Otherwise onCreate binds the views, applies
 * the themed background (chosen by orientation) and the logo from PlaykidsAccountSDK's theme, and
 * fills in the email and the subscription-specific texts. The order findViews, configViews,
 * configListeners matters because the later steps use the view fields the first one assigns. Both
 * buttons only close the card.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.data.model.UserAccount;
import com.drabeza.playkids.account.util.UiUtil;

public class FeedbackSharedLoginActivity extends BaseActivity {

    /**
     * Intent extra key under which callers must put a Serializable UserAccount.
     */
    public static String USER_ACCOUNT_EXTRA = "USER_ACCOUNT_EXTRA";
    private RelativeLayout mRelativeLayoutFeedbackContainer;
    private ImageView mImageViewLogo;
    private ImageButton mButtonClose;
    private Button mButtonContinue;
    private TextView mTextViewEmail;
    private TextView mTextViewSubscriptionType;
    private TextView mTextViewFeedbackCardExplanation;
    private UserAccount mUserAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_shared_login);

        // The result is null when the extra is absent, and that null leads to the early finish
        // below.
        mUserAccount = (UserAccount) getIntent().getSerializableExtra(USER_ACCOUNT_EXTRA);

        // Returning here skips view binding, listener setup, the status bar color and the open
        // event, so no view field is ever assigned.
        if(mUserAccount == null) {
            finish();
            return;
        }

        findViews();
        configViews();
        configListeners();

        setStatusBarColor(ContextCompat.getColor(FeedbackSharedLoginActivity.this, R.color.black_50));
        logOpenEvent();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, and the dismiss hook runs after it. The
        // close button does not pass through here.
        super.onBackPressed();
        logDismissEvent();
    }

    private void findViews() {
        mRelativeLayoutFeedbackContainer = (RelativeLayout) findViewById(R.id.relativeLayout_feedback_container);
        mImageViewLogo = (ImageView) findViewById(R.id.imageView_logo);
        mButtonClose = (ImageButton) findViewById(R.id.button_close);
        mButtonContinue = (Button) findViewById(R.id.button_continue);
        mTextViewEmail = (TextView) findViewById(R.id.textView_user_email);
        mTextViewSubscriptionType = (TextView) findViewById(R.id.textView_subscription_type);
        mTextViewFeedbackCardExplanation = (TextView) findViewById(R.id.textView_feedback_card_explanation);
    }

    private void configViews() {
        String imageName;

        // The background image name depends on the orientation at creation time, so the portrait
        // or landscape image is picked again whenever the activity is recreated.
        if (isLandscape()) {
            imageName = PlaykidsAccountSDK.getTheme().getCreative().getBackground().getLandscape();
        } else {
            imageName = PlaykidsAccountSDK.getTheme().getCreative().getBackground().getPortrait();
        }

        // If the name is null or empty, or it resolves to no drawable, the layout's own background
        // stays in place.
        if (!TextUtils.isEmpty(imageName)) {
            Drawable imageDrawable = UiUtil.getLocalDrawable(imageName, PlaykidsAccountSDK.getApplicationContext());

            if (imageDrawable != null) {

                // setBackground exists from API 16 (JELLY_BEAN). Older devices need the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mRelativeLayoutFeedbackContainer.setBackground(imageDrawable);
                } else {
                    mRelativeLayoutFeedbackContainer.setBackgroundDrawable(imageDrawable);
                }
            }
        }

        imageName = PlaykidsAccountSDK.getTheme().getCreative().getLogoImage();

        if (!TextUtils.isEmpty(imageName)) {
            Drawable imageDrawable = UiUtil.getLocalDrawable(imageName, PlaykidsAccountSDK.getApplicationContext());
            // Unlike the background, there is no null check here, so a name that resolves to
            // nothing clears the logo set in the layout.
            mImageViewLogo.setImageDrawable(imageDrawable);
        }

        UiUtil.configViewSelector(mButtonContinue, PlaykidsAccountSDK.getTheme().getCreative().getCreateAccountButton().getColor());

        mTextViewEmail.setText(mUserAccount.getEmail());
        // One isSubscribed check picks the premium or non-premium label here, and another picks
        // the explanation below. The explanation resource is parsed as HTML so its markup renders
        // as styled text.
        mTextViewSubscriptionType.setText(mUserAccount.isSubscribed() ? getString(R.string.FEEDBACK_PREMIUM) : getString(R.string.FEEDBACK_NOT_PREMIUM));
        mTextViewFeedbackCardExplanation.setText(Html.fromHtml(mUserAccount.isSubscribed() ? getString(R.string.FEEDBACK_EXPLANATION_PREMIUM) : getString(R.string.FEEDBACK_EXPLANATION_NOT_PREMIUM)));
    }

    private void configListeners() {

        // Close and continue behave the same way: each only finishes the activity.
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mButtonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void logOpenEvent() {
    }

    private void logDismissEvent() {
    }

    private void logSuccessEvent() {
    }
}
