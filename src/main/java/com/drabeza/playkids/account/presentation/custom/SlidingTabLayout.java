/*
 * Builds one centred white TextView per adapter page into a single LinearLayout strip inside a
 * horizontal scroll view. onDraw then paints the bar under the tab that matches the pager's
 * current item. setDistributeEvenly is read only when setViewPager builds the tabs, so it has to
 * be set before that call. A page change only invalidates the view, so the bar jumps to the new
 * tab rather than sliding. The colorizer picks the bar's colour for each position.
 */
package com.drabeza.playkids.account.presentation.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, with a bar under the selected one. Tapping a tab
 * selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** The colour of the bar under the tab at a position. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final LinearLayout strip;
    private final Paint indicator = new Paint();
    private ViewPager viewPager;
    /**
     * Until setCustomTabColorizer replaces it, every bar is white.
     */
    private TabColorizer colorizer = new TabColorizer() {
        @Override
        public int getIndicatorColor(int position) {
            return Color.WHITE;
        }
    };
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the strip to at least the view's width, which lets evenly
        // weighted tabs share all of it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // The indicator is drawn in onDraw, so this makes sure that method runs.
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Clears the tabs of an earlier pager, so a second call rebuilds the row instead of adding
        // to it.
        strip.removeAllViews();
        // A pager without an adapter gets no tabs. The count is read at call time, so a page added
        // later has no tab until this runs again.
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
            // Copied into a final variable so that each click listener selects its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            // 16dp in pixels: at density 2.0 this is 32px on every side.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // In even mode each tab gets zero width and weight 1, so four tabs on a 1080px strip
            // are 270px each. Otherwise each tab is as wide as its text.
            strip.addView(tab, distributeEvenly ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The bar's place comes from getCurrentItem in onDraw, so a redraw is all a page
                // change needs.
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || strip.getChildCount() == 0) {
            return;
        }
        // Clamped to the last tab, so a current item beyond the built tabs still marks a tab
        // instead of failing.
        View selected = strip.getChildAt(Math.min(viewPager.getCurrentItem(), strip.getChildCount() - 1));
        // The colour is asked for with the pager's item, not with the clamped index.
        indicator.setColor(colorizer.getIndicatorColor(viewPager.getCurrentItem()));
        float thickness = 3 * getResources().getDisplayMetrics().density;
        // A bar 3dp thick along the bottom edge, as wide as the selected tab; at density 2.0 it is
        // 6px.
        canvas.drawRect(selected.getLeft(), getHeight() - thickness, selected.getRight(), getHeight(), indicator);
    }
}
