/*
 * Draws a thin divider from the dividing color resource between the items of a linear
 * RecyclerView, under each row for VERTICAL or to the right of each item for HORIZONTAL.
 * getItemOffsets reserves dividerSize pixels on that side for every item, and onDraw paints into
 * that space for each attached child. Each line is shifted by its child's translation, so it
 * follows animations. Insets shorten the line along its length, and drawLastItem decides whether
 * the last adapter item gets a line; both are read on every draw, so they can be set after
 * construction.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrira.cloudfolder.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    private Drawable divider;

    private int orientation;

    /**
     * Pixels cut from the start of the line: the left end for a vertical list, the top end for a
     * horizontal one.
     */
    private int insetStart = 0;

    /**
     * Pixels cut from the end of the line: the right end for a vertical list, the bottom end for a
     * horizontal one.
     */
    private int insetEnd = 0;

    private boolean drawLastItem = false;

    /**
     * Thickness in pixels, used both for the reserved offset and for the drawn line.
     */
    private int dividerSize = 1;

    public ListDividerDecoration(Context context, int orientation) {
        this.context = context;
        // A color resource loaded as a drawable and stretched to the bounds set for each divider.
        divider = ContextCompat.getDrawable(context, R.color.dividing);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != LinearLayout.HORIZONTAL && orientation != LinearLayout.VERTICAL) {
            // Only LinearLayout.HORIZONTAL (0) or VERTICAL (1) pass; LinearLayoutManager uses the
            // same values, which is what callers pass in.
            throw new IllegalArgumentException("Invalid orientation.");
        }
        this.orientation = orientation;
    }

    public void setInsets(int insetStart, int insetEnd) {
        this.insetStart = insetStart;
        this.insetEnd = insetEnd;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayout.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayout.VERTICAL) {
            // Space is reserved even for the last item when drawLastItem is false, so that item
            // keeps a blank gap of dividerSize.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    public void setDrawLastItem(boolean drawLastItem) {
        this.drawLastItem = drawLastItem;
    }

    protected void drawVertical(Canvas c, RecyclerView parent) {
        // Example: width 1080, no padding, insets 72 and 48 give a line from x 72 to x 1032.
        final int left = parent.getPaddingLeft() + insetStart;
        final int right = parent.getWidth() - parent.getPaddingRight() - insetEnd;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // When drawLastItem is false, the child whose adapter position is the last one gets no
            // divider.
            if (!drawLastItem && parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child ending at 300 with margin 0 and translationY 12.4 gets a line from
            // 312 to 313.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    protected void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop() + insetStart;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - insetEnd;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Same last-item rule as drawVertical, with the insets applied to the top and bottom
            // instead.
            if (!drawLastItem && parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin +
                    Math.round(ViewCompat.getTranslationX(child));
            final int right = left + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

}
