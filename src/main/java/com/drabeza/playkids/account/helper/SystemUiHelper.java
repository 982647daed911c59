package com.drabeza.playkids.account.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows and hides the system bars of an activity. The level says how much is hidden (0 dims them,
 * 1 hides the status bar, 2 also the navigation bar, 3 is immersive); flag 2 makes immersive
 * mode sticky.
 */
public class SystemUiHelper {

    public static final int LEVEL_LOW_PROFILE = 0;
    public static final int LEVEL_HIDE_STATUS_BAR = 1;
    public static final int LEVEL_LEAN_BACK = 2;
    public static final int LEVEL_IMMERSIVE = 3;
    public static final int FLAG_IMMERSIVE_STICKY = 2;

    /** Told when the system bars are shown or hidden. */
    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final SystemUiHelperImpl impl;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public SystemUiHelper(Activity activity, int level, int flags) {
        this(activity, level, flags, null);
    }

    public SystemUiHelper(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
        impl = new SystemUiHelperImplKK(activity, level, flags, listener);
    }

    public boolean isShowing() {
        return impl.isShowing();
    }

    public void show() {
        handler.removeCallbacks(hideRunnable);
        impl.show();
    }

    public void hide() {
        handler.removeCallbacks(hideRunnable);
        impl.hide();
    }

    /** Hides the system bars after that many milliseconds, unless shown or hidden before. */
    public void delayHide(long delayMillis) {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delayMillis);
    }

    /** What each Android version does to show and hide the system bars. */
    abstract static class SystemUiHelperImpl {
        final Activity mActivity;
        final int mLevel;
        final int mFlags;
        final OnVisibilityChangeListener mOnVisibilityChangeListener;
        boolean mIsShowing = true;

        SystemUiHelperImpl(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
            mActivity = activity;
            mLevel = level;
            mFlags = flags;
            mOnVisibilityChangeListener = listener;
        }

        boolean isShowing() {
            return mIsShowing;
        }

        void setIsShowing(boolean isShowing) {
            mIsShowing = isShowing;
            if (mOnVisibilityChangeListener != null) {
                mOnVisibilityChangeListener.onVisibilityChange(isShowing);
            }
        }

        abstract void show();

        abstract void hide();
    }
}
