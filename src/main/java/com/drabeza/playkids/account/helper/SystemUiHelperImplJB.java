/*
 * Adds to the parent's flags by level. The layout flags used when showing are also kept while
 * hidden, and from level 1 on visibility is judged by the status bar alone.
 */
package com.drabeza.playkids.account.helper;

import android.app.Activity;
import android.view.View;

/**
 * Also hides the status bar from level 1 on, and lays the content out behind the bars so that
 * hiding them does not move it.
 */
class SystemUiHelperImplJB extends SystemUiHelperImplICS {

    SystemUiHelperImplJB(Activity activity, int level, int flags,
                         SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
    }

    @Override
    protected int createShowFlags() {
        int flags = super.createShowFlags();
        if (mLevel >= SystemUiHelper.LEVEL_HIDE_STATUS_BAR) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (mLevel >= SystemUiHelper.LEVEL_LEAN_BACK) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }
        return flags;
    }

    @Override
    protected int createTestFlags() {
        return mLevel >= SystemUiHelper.LEVEL_HIDE_STATUS_BAR ? View.SYSTEM_UI_FLAG_FULLSCREEN : super.createTestFlags();
    }

    @Override
    protected int createHideFlags() {
        // createShowFlags here is this class's own version. So at level 2 the hide flags carry
        // LAYOUT_STABLE, LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION, plus FULLSCREEN; keeping
        // the layout flags stops the content from jumping when the bars go.
        int flags = super.createHideFlags() | createShowFlags();
        if (mLevel >= SystemUiHelper.LEVEL_HIDE_STATUS_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        return flags;
    }
}
