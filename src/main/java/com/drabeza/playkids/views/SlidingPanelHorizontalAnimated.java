package com.drabeza.playkids.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a bar of options that slides sideways: shown, it slides in from the right over the given
 * duration; hidden, it waits out of view until {@link #setOpen} slides it in.
 */
public class SlidingPanelHorizontalAnimated extends FrameLayout {
    private final View content;
    private final int duration;
    private boolean open;

    public SlidingPanelHorizontalAnimated(Context context, View content, int duration, boolean open) {
        super(context);
        this.content = content;
        this.duration = duration;
        this.open = open;
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        content.setTranslationX(getResources().getDisplayMetrics().widthPixels);
        setOpen(open);
    }

    /** Slides the bar in, or out to the right. */
    public void setOpen(boolean open) {
        this.open = open;
        content.animate().translationX(open ? 0 : getResources().getDisplayMetrics().widthPixels).setDuration(duration).start();
    }
}
