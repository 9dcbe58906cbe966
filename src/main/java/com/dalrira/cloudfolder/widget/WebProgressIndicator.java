/*
 * A WebView that, after drawing the page, draws a 3 dp bar whose length is the loading progress as
 * a share of the view width. The bar appears only while progress lies strictly between 0 and 100.
 */
package com.dalrira.cloudfolder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.webkit.WebView;

/**
 * The in-app browser's web view, which draws a thin bar of the page's loading progress along its
 * top edge until the page has loaded.
 */
public class WebProgressIndicator extends WebView {

    private final Paint paint = new Paint();

    public WebProgressIndicator(Context context) {
        super(context);
        paint.setColor(0xFF1E88E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int progress = getProgress();
        if (progress > 0 && progress < 100) {
            // The canvas is in scrolled content coordinates, so the bar starts at the scroll
            // offset to stay at the visible top edge.
            float top = getScrollY();
            canvas.drawRect(getScrollX(), top, getScrollX() + getWidth() * progress / 100f,
                    top + 3 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
