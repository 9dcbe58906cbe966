/*
 * Extends ViewPager with two hooks. dispatchTouchEvent notifies the listener and then dispatches
 * normally, so the listener observes touches without consuming them. onAttachedToWindow jumps back
 * to firstPosition.
 */
package com.dalrira.cloudfolder.widget.bannerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home page's banner pager: it tells a listener of every touch it dispatches, and returns to
 * the page its loop started from when it is attached again with its position lost.
 */
public class BannerViewPager extends ViewPager {

    public interface TouchEventListener {
        void onDispatchTouch(MotionEvent event);
    }

    private TouchEventListener touchEventListener;
    private int firstPosition;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchEventListener(TouchEventListener listener) {
        this.touchEventListener = listener;
    }

    /** The page the loop starts from. */
    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchEventListener != null) {
            touchEventListener.onDispatchTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This only acts when the pager sits on item 0 and firstPosition is a valid page above 0.
        // For example, with 500 pages and firstPosition 250, a pager reattached at 0 jumps to 250
        // without animating. A pager on any other item is left alone.
        if (getAdapter() != null && getCurrentItem() == 0 && firstPosition > 0
                && firstPosition < getAdapter().getCount()) {
            setCurrentItem(firstPosition, false);
        }
    }
}
