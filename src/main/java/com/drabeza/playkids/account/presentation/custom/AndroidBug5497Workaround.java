package com.drabeza.playkids.account.presentation.custom;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In full-screen (immersive) activities Android does not resize the content for the keyboard.
 * This resizes the activity's content to the part of the window the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {

    private final View content;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout root = activity.findViewById(android.R.id.content);
        content = root.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeToVisibleHeight();
            }
        });
    }

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private void resizeToVisibleHeight() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom;
        if (usableHeight != usableHeightPrevious && usableHeight > 0) {
            content.getLayoutParams().height = usableHeight;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
