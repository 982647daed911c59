package com.drabeza.playkids.account.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * An Ice Cream Sandwich specific version of using the new SystemUI flags/settings
 *
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class SystemUiHelperImplICS extends SystemUiHelperImplHC {

    /**
     * Create a version of the helper implementation using a specific level and flags.
     */
    SystemUiHelperImplICS(Activity activity, int showLevel, int flags,
                          SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, showLevel, flags, onVisibilityChangeListener);
    }

    /**
     * No extra flags are needed to show the system UI.
     */
    @Override
    protected int createShowFlags() {
        return 0;
    }

    /**
     * LOW_PROFILE is used for the test view below level 2, HIDE_NAVIGATION from level 2 on.
     */
    @Override
    protected int createTestFlags() {
        // Levels are compared as ordered ints, so every level from 2 up gets HIDE_NAVIGATION here.
        return mLevel < 2 ?
                View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    /**
     * Below level 2 only LOW_PROFILE is used; from level 2 on the navigation is hidden as well.
     */
    @Override
    protected int createHideFlags() {
        // Here | binds tighter than ?:, so the else branch is HIDE_NAVIGATION | LOW_PROFILE
        // together. Without that, level 2 and above would stop dimming.
        return mLevel < 2 ?
                View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

}
