/*
 * Applies the SDK's configured language, plus an optional country, as the locale of any activity
 * that extends this class. It then sets the toolbar title again so that the title is shown in that
 * language.
 */
package com.drabeza.directbilling.presentation;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.directbilling.DirectBillingSDK;

import java.util.Locale;

/**
 * A base {@link AppCompatActivity} that takes care of basic configuration
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Locale locale;
        String language = DirectBillingSDK.getLanguage();
        // When no language is configured, the locale and the toolbar title are left as they were.
        if (!TextUtils.isEmpty(language)) {

            // Get country
            String country = DirectBillingSDK.getCountry();
            // Language "pt" with country "BR" gives the locale pt_BR; with an empty country the
            // locale is just pt.
            if (!TextUtils.isEmpty(country)) {
                // Set locale
                locale = new Locale(language, country);
            } else {
                // Set locale
                locale = new Locale(language);
            }
            // setDefault changes the default locale for the whole process, not only for this
            // activity.
            Locale.setDefault(locale);

            // Update configuration
            Configuration config = new Configuration();
            config.locale = locale;
            // Replacing the base context's resource configuration means string lookups made after
            // this point use the new locale.
            getBaseContext().getResources()
                    .updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            // Refresh toolbar title
            this.refreshToolbarTitle();
        }
    }

    /**
     * Sets the title again from its resource id so the text is looked up under the current locale.
     * The activity's own label is preferred over the application label, and nothing is set if
     * neither label exists or there is no action bar.
     */
    protected void refreshToolbarTitle() {
        try {
            // Get activity info ( fetched from manifest definition )
            ActivityInfo activityInfo = getPackageManager()
                    .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);

            // Get the support action bar instance from the activity
            ActionBar actionBar = getSupportActionBar();

            // Apply to toolbar a new title
            int labelRes = activityInfo.labelRes != 0
                    ? activityInfo.labelRes : activityInfo.applicationInfo.labelRes;
            if (actionBar != null && labelRes != 0) {
                actionBar.setTitle(labelRes);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // If the component cannot be found, the error is only logged and the title is left
            // unchanged.
            Log.e(getClass().getSimpleName(),
                    "Error while getting activity info. " + ex.getMessage(), ex);
        }
    }

}
