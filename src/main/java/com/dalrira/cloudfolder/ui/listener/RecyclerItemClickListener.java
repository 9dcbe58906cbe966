/*
 * Turns taps and long presses on a RecyclerView's rows into callbacks that receive the touched
 * child view and its adapter position. Every touch event the RecyclerView offers for interception
 * goes to a GestureDetector. Its listener finds the child under the touch point and forwards it to
 * the ItemClickCallback, and the RecyclerView's own scrolling and touch handling are left as they
 * are.
 */
package com.dalrira.cloudfolder.ui.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * May be null, because the constructor accepts null; both gesture handlers check it before
     * calling back.
     */
    private ItemClickCallback itemClickListener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(final RecyclerView recyclerView,
            ItemClickCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector
                .SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a child that
                // is being removed or has no bound position, so callbacks must accept -1.
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && RecyclerItemClickListener.this.itemClickListener != null) {
                    RecyclerItemClickListener.this.itemClickListener.onItemLongClick(childView, recyclerView
                            .getChildAdapterPosition(childView));
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (childView != null && RecyclerItemClickListener.this.itemClickListener != null) {
                    RecyclerItemClickListener.this.itemClickListener.onItemClick(childView, recyclerView
                            .getChildAdapterPosition(childView));
                }

                return true;
            }
        });
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false keeps the RecyclerView from claiming the gesture, so it still scrolls
        // and children still receive touches while the detector only observes.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    public interface ItemClickCallback {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }
}
