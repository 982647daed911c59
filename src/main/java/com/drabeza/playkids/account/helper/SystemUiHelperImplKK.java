package com.drabeza.playkids.account.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * A KitKat specific version of using the new SystemUI flags/settings
 *
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class SystemUiHelperImplKK extends SystemUiHelperImplJB {

    /**
     * Create a version of the helper implementation using a specific level and flags.
     */
    SystemUiHelperImplKK(Activity activity, int showLevel, int flags,
                         SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, showLevel, flags, onVisibilityChangeListener);
    }

    /**
     * Adds an immersive flag to the parent's hide flags at level 3.
     */
    @Override
    protected int createHideFlags() {
        // Starting from the parent's flags leaves levels other than 3 unchanged and keeps the
        // parent's bits at level 3.
        int result = super.createHideFlags();

        // At level 3, flag bit 2 selects IMMERSIVE_STICKY; otherwise plain IMMERSIVE is used.
        if (mLevel == 3) {
            if ((mFlags & 2) != 0) {
                result |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                result |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
        }

        return result;
    }

}
