/*
 * Lays out circleCount dots of one radius in a row, spacing apart, inside the padding. Size
 * setters request a new layout, and colour setters only a redraw. Indicator feeds it page
 * selections and scroll offsets. The selected dot is drawn over the unselected row, so it hides
 * the dot beneath it. A tap reports the dot whose centre is nearest in x.
 */
package com.dalrira.cloudfolder.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of dots, one per page: the selected page's dot is filled in the select colour, and a tap
 * on a dot reports that dot's page.
 */
public class CircleNavigator extends View {

    public interface CircleClickListener {
        void onClick(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;
    private int circleCount;
    private int circleSpacing;
    private int selectColor;
    private int unselectedColor;
    private int selected;
    private float offset;
    private CircleClickListener clickListener;

    public CircleNavigator(Context context) {
        super(context);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        requestLayout();
    }

    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        requestLayout();
    }

    public void setCircleSelectColor(int color) {
        this.selectColor = color;
        invalidate();
    }

    public void setCircleUnselectedColor(int color) {
        this.unselectedColor = color;
        invalidate();
    }

    public void setCircleClickListener(CircleClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Called by Indicator. Clearing the offset makes the selected dot rest exactly on its page.
     */
    void onPageSelected(int position) {
        selected = position;
        offset = 0;
        invalidate();
    }

    void onPageScrolled(int position, float positionOffset) {
        selected = position;
        offset = positionOffset;
        invalidate();
    }

    /** The x of the centre of a dot. */
    private float centerX(int index) {
        // With radius 4, spacing 8 and no padding, each step is 16, so dot 2 is centred at 4 + 2 *
        // 16 = 36.
        return getPaddingLeft() + radius + index * (2f * radius + circleSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is all diameters plus the gaps between them, and Math.max keeps zero dots from
        // counting a negative gap. With 3 dots, radius 4 and spacing 8, the width is 24 + 16 = 40
        // plus padding.
        int width = circleCount * 2 * radius + Math.max(0, circleCount - 1) * circleSpacing
                + getPaddingLeft() + getPaddingRight();
        int height = 2 * radius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + radius;
        paint.setColor(unselectedColor);
        for (int i = 0; i < circleCount; i++) {
            canvas.drawCircle(centerX(i), y, radius, paint);
        }
        if (circleCount > 0) {
            // the selected dot slides towards the next one while the page is dragged
            float x = centerX(selected) + offset * (2f * radius + circleSpacing);
            paint.setColor(selectColor);
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or any dots, touches go to the normal View handling.
        if (clickListener == null || circleCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the tap's x decides the page. A tap beyond the last dot still selects the last
            // one.
            int nearest = 0;
            for (int i = 1; i < circleCount; i++) {
                if (Math.abs(event.getX() - centerX(i)) < Math.abs(event.getX() - centerX(nearest))) {
                    nearest = i;
                }
            }
            clickListener.onClick(nearest);
        }
        // Returning true for every event, ACTION_DOWN included, is what makes the view receive the
        // later ACTION_UP.
        return true;
    }
}
