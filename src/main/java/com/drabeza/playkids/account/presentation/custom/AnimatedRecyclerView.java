/*
 * Reports each child view as it is attached to the window, including views scrolled back in after
 * recycling, so the listener can run an appearance animation.
 */
package com.drabeza.playkids.account.presentation.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that lets its listener animate each item as it appears.
 */
public class AnimatedRecyclerView extends RecyclerView {

    /** Animates an item view that has just been attached, at its adapter position. */
    public interface OnViewAnimationListener {
        void onViewAnimation(@NonNull View view, int position);
    }

    private OnViewAnimationListener onViewAnimationListener;

    public AnimatedRecyclerView(Context context) {
        this(context, null);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            // This fires on every attach, not only the first. The position may be
            // RecyclerView.NO_POSITION (-1) when the view has no adapter position.
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (onViewAnimationListener != null) {
                    onViewAnimationListener.onViewAnimation(view, getChildAdapterPosition(view));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /**
     * May be set or cleared at any time; with a null listener, attaches go unreported.
     */
    public void setOnViewAnimationListener(OnViewAnimationListener listener) {
        onViewAnimationListener = listener;
    }
}
