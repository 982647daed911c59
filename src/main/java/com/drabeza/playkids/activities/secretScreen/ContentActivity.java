/*
 * Shows the country code from the launching intent's extra in one padded TextView. If the extra is
 * missing, the screen is blank.
 */
package com.drabeza.playkids.activities.secretScreen;

import android.os.Bundle;
import android.widget.TextView;

import com.drabeza.playkids.activities.base.BaseActivity;

/**
 * Secret screen: the content country that the game runs with.
 */
public class ContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView countryTextView = new TextView(this);
        // These are raw pixels, not dp.
        countryTextView.setPadding(32, 32, 32, 32);
        countryTextView.setText(getIntent().getStringExtra(SecretScreenActivity.EXTRA_COUNTRY_CODE));
        setContentView(countryTextView);
    }
}
