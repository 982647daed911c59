/*
 * Shows a trial-subscription screen, optionally in a language and country supplied by
 * PlaykidsAccountSDK, with a colored toolbar, a trial button and a "not now" menu action. onCreate
 * applies the locale, inflates the layout and decides whether the device counts as a tablet. It
 * then finds the views, styles the toolbar, applies tablet-only styling and wires the trial
 * button. Both the trial button and the menu action finish the activity, but only the trial button
 * sets a flag. onDestroy reads that flag to notify ScenarioPlugin once the screen is gone.
 */
package com.drabeza.playkids.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeza.playkids.R;
import com.drabeza.playkids.ScenarioPlugin;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.util.UiUtil;

import java.util.Locale;

public class TrialSubscriptionActivity extends AppCompatActivity {

    private LinearLayout mLinearLayoutTrialButton;
    private TextView mTextViewTrialBottom;

    private MenuItem mMenuItemNotNow;

    private boolean mIsTablet;

    /**
     * Set only by the trial button; onDestroy reads it to decide whether ScenarioPlugin hears
     * about the trial click.
     */
    private boolean mTrialButtonClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String language = PlaykidsAccountSDK.getLanguage();

        // With no language from the SDK, the device locale is kept. The country is optional:
        // language "pt" with country "BR" gives pt_BR, and with no country gives just pt.
        if (!TextUtils.isEmpty(language)) {
            Locale locale;
            String country = PlaykidsAccountSDK.getCountry();
            if(!TextUtils.isEmpty(country)) {
                locale = new Locale(language, country);
            } else {
                locale = new Locale(language);
            }
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Done before setContentView so the layout inflates with strings for the chosen
            // locale.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        setContentView(R.layout.activity_trial_subscription);

        // Tablet status comes from the screen_size string resource: "large" or "xlarge" count as
        // tablet, and any other value counts as phone.
        final boolean isTablet7 = "large".equals(getResources().getString(R.string.screen_size));
        final boolean isTablet10 = "xlarge".equals(getResources().getString(R.string.screen_size));
        mIsTablet = isTablet7 || isTablet10;

        // These all look up views in the inflated layout, so they must follow setContentView.
        findViews();
        configToolBar();
        configViews();
        configListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Calling back here rather than in the click handler means the notification happens only
        // after finish() has taken the screen down.
        if(mTrialButtonClicked) {
            ScenarioPlugin.instance().handleClickAccountTrial();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trial_subscription, menu);

        mMenuItemNotNow = menu.findItem(R.id.menu_not_now);
        // The item gets a custom action view, so clicks are wired on that view rather than through
        // onOptionsItemSelected. mMenuItemNotNow must be set before configMenuListeners reads it.
        mMenuItemNotNow.setActionView(getLayoutInflater().inflate(R.layout.trial_subscription_menu_item, null));

        configMenuListeners();

        return super.onCreateOptionsMenu(menu);
    }

    private void findViews() {
        mLinearLayoutTrialButton = (LinearLayout) findViewById(R.id.linearLayout_trial_button);
        mTextViewTrialBottom = (TextView) findViewById(R.id.textView_trial_bottom);
    }

    private void configViews() {

        // Phones skip both steps and keep the default toolbar area and window background.
        if (mIsTablet) {
            configToolbarExtraHeight();
            getWindow().setBackgroundDrawableResource(R.drawable.bg_mountain);
        }
    }

    private void configListeners() {
        mLinearLayoutTrialButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mTrialButtonClicked = true;
                finish();
            }
        });
    }

    private void configMenuListeners() {
        mMenuItemNotNow.getActionView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes without setting mTrialButtonClicked, so onDestroy sends nothing to
                // ScenarioPlugin.
                finish();
            }
        });
    }

    private void configToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(getPrimaryColor());
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setSubtitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);

            final int statusBarColor = getPrimaryDarkColor();
            setStatusBarColor(statusBarColor);
        }
    }

    private int getPrimaryColor() {
        return UiUtil.getColorFromString("#7CCBFF");
    }

    private int getPrimaryDarkColor() {
        return UiUtil.getColorFromString("#5AB3F0");
    }

    @SuppressWarnings("deprecation")
    private void setStatusBarColor(int statusBarColor) {
        // Status bar coloring needs API 21, and on older versions nothing changes. The translucent
        // flag is cleared and the draw flag added because the window only paints the color when it
        // draws the system bar background itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(statusBarColor);
        }
    }

    private void configToolbarExtraHeight() {
        final View toolBarExtraHeightView = findViewById(R.id.view_toolbar_extra_height);
        if (toolBarExtraHeightView != null) {
            toolBarExtraHeightView.setBackgroundColor(getPrimaryColor());
        }
    }
}
