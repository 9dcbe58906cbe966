/*
 * Centres one CircleNavigator and forwards the pager's selection and scroll callbacks to it. Until
 * a navigator is set, the callbacks do nothing.
 */
package com.dalrira.cloudfolder.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows a navigator (the page dots) and hands it the pager's page events.
 */
public class Indicator extends FrameLayout {

    private CircleNavigator navigator;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the navigator shown before, if any. */
    public void setNavigator(CircleNavigator navigator) {
        // Removing every child first keeps exactly one navigator shown, also when the same one is
        // set again.
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            // The pixel offset is dropped, and the navigator places its dot from the fractional
            // offset alone.
            navigator.onPageScrolled(position, positionOffset);
        }
    }

    public void onPageScrollStateChanged(int state) {
        // The dots follow the page positions only.
    }
}
