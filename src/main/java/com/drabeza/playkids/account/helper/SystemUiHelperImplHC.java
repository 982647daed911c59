/*
 * Gives the lowest level of system bar handling: hiding only dims the bars (low profile). Whether
 * the bars show is learnt from the system's visibility callback, not from this class's own show
 * and hide calls.
 */
package com.drabeza.playkids.account.helper;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the system bars through the decor view's system UI visibility flags.
 */
class SystemUiHelperImplHC extends SystemUiHelper.SystemUiHelperImpl implements View.OnSystemUiVisibilityChangeListener {

    private final View mDecorView;

    SystemUiHelperImplHC(Activity activity, int level, int flags,
                         SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
        mDecorView = activity.getWindow().getDecorView();
        // Without this listener, neither the showing state nor the visibility listener would ever
        // be updated.
        mDecorView.setOnSystemUiVisibilityChangeListener(this);
    }

    @Override
    void show() {
        mDecorView.setSystemUiVisibility(createShowFlags());
    }

    @Override
    void hide() {
        mDecorView.setSystemUiVisibility(createHideFlags());
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // The bars count as showing only when none of the test bits are set. With low profile as
        // the test, a visibility of SYSTEM_UI_FLAG_LOW_PROFILE reports hidden and 0 reports shown.
        setIsShowing((visibility & createTestFlags()) == 0);
    }

    protected int createShowFlags() {
        return View.SYSTEM_UI_FLAG_VISIBLE;
    }

    protected int createTestFlags() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    protected int createHideFlags() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }
}
