/*
 * Base activity for the account screens. On creation it applies the SDK language and country to
 * the default locale and to the resources, and reads tablet size from a screen_size string
 * resource. While immersive mode is enabled it keeps the system bars hidden, hiding them again on
 * resume, on window focus, on decor visibility or focus changes, and after back or volume keys.
 * Subclasses call configBaseViews after setting their layout. It styles the toolbar, status bar
 * and tablet background with colours read from the SDK theme. The remaining helpers cover
 * navigation icons, error snackbars and themed buttons.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.helper.SystemUiHelper;
import com.drabeza.playkids.account.util.AppUtil;
import com.drabeza.playkids.account.util.UiUtil;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate; the immersive methods dereference it, so they must not run before
     * onCreate.
     */
    private SystemUiHelper mSystemUiHelper;
    /**
     * Set once in onCreate from the screen_size resource. "large" sets mIsTablet7 and "xlarge"
     * sets mIsTablet10; any other value leaves both false, so at most one of them is true.
     */
    private boolean mIsTablet7;
    private boolean mIsTablet10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK language becomes the Locale's language and the SDK country becomes its region.
        // With an empty language nothing changes, and a country without a language is ignored.
        String country = PlaykidsAccountSDK.getLanguage();
        if (!TextUtils.isEmpty(country)) {
            String language = PlaykidsAccountSDK.getCountry();

            Locale locale = null;

            if (!TextUtils.isEmpty(language)) {
                locale = new Locale(country, language);
            } else {
                locale = new Locale(country);
            }

            // Both the JVM default locale and the base context's resources are updated. String
            // lookups made after this point, including layouts that subclasses inflate in their
            // own onCreate, then use the chosen locale.
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        mSystemUiHelper = new SystemUiHelper(this, 3, 2);

        mIsTablet7 = getResources().getString(R.string.screen_size).equals("large");
        mIsTablet10 = getResources().getString(R.string.screen_size).equals("xlarge");

        // Any change to system UI visibility or decor focus re-applies immersive mode, so bars the
        // system reveals are hidden again.
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        enableImmersiveMode();
                    }
                });

        decorView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                enableImmersiveMode();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        enableImmersiveMode();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            enableImmersiveMode();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For back and volume keys, hiding is scheduled through delayHide(500) instead of hide().
        // Every key, including these, still goes to the default handling, so back still navigates.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            enableImmersiveModeWithDelay();
        }


        return super.onKeyDown(keyCode, event);
    }

    /*package*/ void configBaseViews(boolean hasUpNavigation) {
        // Must run after setContentView, since every step looks up views by id. The toolbar is
        // installed as the support action bar before the title is refreshed, because
        // refreshToolbarTitle only sets a title when getSupportActionBar is non-null.
        configToolBar(hasUpNavigation);
        refreshToolbarTitle();
        disableScrollViewCacheColor();
        if (isTablet()) {
            configToolbarExtraHeight();
            getWindow().setBackgroundDrawableResource(R.drawable.bg_mountain);
        }
    }

    private void disableScrollViewCacheColor() {
        // Layouts without a view whose id is scrollview are left unchanged.
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        if (scrollView != null) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * The title comes from the label resource declared for this activity in the manifest. If the
     * package manager cannot find the activity, the error is logged and the title is left as it
     * was.
     */
    protected void refreshToolbarTitle() {
        try {
            ActivityInfo ai = getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setTitle(ai.labelRes);
            }
        } catch (PackageManager.NameNotFoundException pe) {
            Log.e(this.getClass().getSimpleName(), "Error while getting activity info. " + pe.getMessage(), pe);
        }
    }

    protected void configToolBarSize() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setTitleTextAppearance(getApplicationContext(), R.style.ToolbarTitle);
            mToolbar.requestLayout();
        }
    }

    /**
     * Without a toolbar view in the layout, this method sets no support action bar. Up navigation
     * is then only enabled if an action bar already exists.
     */
    private void configToolBar(boolean hasUpNavigation) {

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(getPrimaryColor());
            mToolbar.setTitleTextColor(Color.WHITE);
            mToolbar.setSubtitleTextColor(Color.WHITE);
            setSupportActionBar(mToolbar);
            // The toolbar uses the theme's primary colour; the status bar uses the secondary
            // colour through getPrimaryDarkColor.
            setStatusBarColor(getPrimaryDarkColor());
        }

        if (getSupportActionBar() != null && hasUpNavigation) {
            enableUpNavigation();
        }
    }

    private void configToolbarExtraHeight() {
        View toolbarExtraHeight = findViewById(R.id.view_toolbar_extra_height);
        if (toolbarExtraHeight != null) {
            toolbarExtraHeight.setBackgroundColor(getPrimaryColor());
        }
    }

    /**
     * Does nothing below Lollipop. The translucent-status flag is cleared and system bar
     * background drawing is enabled, because the window only paints the given colour when both
     * hold.
     */
    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public void enableUpNavigation() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
    }

    public void disableUpNavigation() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);

        }
    }

    /**
     * Same as enableUpNavigation, but with a clear icon instead of a back arrow.
     */
    public void enableCloseNavigation() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear);
        }
    }

    /**
     * Shows the message for Snackbar.LENGTH_LONG on a black background; parentView is the view
     * Snackbar starts from when looking for a parent to attach to.
     */
    public void showErrorMessage(@NonNull String message, @NonNull View parentView) {
        Snackbar snackbar = Snackbar.make(parentView, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
        snackbar.show();
    }

    //IMMERSIVE MODE
    @SuppressLint("NewApi")
    protected void enableImmersiveMode() {
        // Only hides the system UI when AppUtil reports immersive mode as enabled. Otherwise every
        // trigger from onCreate, onResume, onWindowFocusChanged and onKeyDown does nothing.
        if (AppUtil.isImmersiveModeEnabled(this)) {
            mSystemUiHelper.hide();
        }
    }

    @SuppressLint("NewApi")
    protected void enableImmersiveModeWithDelay() {
        if (AppUtil.isImmersiveModeEnabled(this)) {
            mSystemUiHelper.delayHide(500);
        }

    }

    public boolean isTablet() {
        return mIsTablet7 || mIsTablet10;
    }

    public boolean isTablet7() {
        return mIsTablet7;
    }

    public boolean isTablet10() {
        return mIsTablet10;
    }

    public boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation;
    }

    /**
     * The theme colour strings are parsed on each call. A theme change in the SDK is therefore
     * picked up the next time a view is configured.
     */
    public int getPrimaryColor() {
        return UiUtil.getColorFromString(PlaykidsAccountSDK.getTheme().getFlowUI().getBasicColor().getPrimaryColor());
    }

    public int getPrimaryDarkColor() {
        return UiUtil.getColorFromString(PlaykidsAccountSDK.getTheme().getFlowUI().getBasicColor().getSecondaryColor());
    }

    public int getAuxiliaryColor() {
        return UiUtil.getColorFromString(PlaykidsAccountSDK.getTheme().getFlowUI().getBasicColor().getAuxiliaryColor());
    }

    /**
     * Linked and normal buttons get selectors built from separate theme colours; the FAB shares
     * the normal button colour.
     */
    public void configLinkedButtonDrawable(@NonNull View view) {
        UiUtil.configViewSelector(view, PlaykidsAccountSDK.getTheme().getFlowUI().getLinkedButtonColor());
    }

    public void configNormalButtonDrawable(@NonNull View view) {
        UiUtil.configViewSelector(view, PlaykidsAccountSDK.getTheme().getFlowUI().getNormalButtonColor());
    }

    public void configFabDrawable(@NonNull FloatingActionButton fab) {
        UiUtil.configFabColor(fab, PlaykidsAccountSDK.getTheme().getFlowUI().getNormalButtonColor());
    }
}
