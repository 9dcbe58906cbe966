/*
 * Sees every touch before any view does. A down within 24 dp of the left edge arms the gesture.
 * The first move to the right turns it into a drag that shifts the whole decor view. The release
 * then finishes the activity or snaps the view back. Events outside such a drag go on to the views
 * unchanged.
 */
package com.dalrira.cloudfolder.widget.swipebacklayout.app;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

/**
 * An activity that a person closes by dragging it from its left edge: the screen follows the
 * finger, and a release past a third of its width finishes the activity, while a shorter drag
 * puts it back.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private static final float EDGE_DP = 24;
    private static final float CLOSE_FRACTION = 1 / 3f;

    private boolean fromEdge;
    private boolean dragging;
    private float downX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View screen = getWindow().getDecorView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // The edge width is scaled by density, so on a density-2 screen the edge zone is
                // 48 px.
                fromEdge = downX < EDGE_DP * getResources().getDisplayMetrics().density;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only moves to the right of the down point drive the drag, and they are consumed
                // here.
                if (fromEdge && event.getX() > downX) {
                    if (!dragging) {
                        // the views under the finger lose the gesture to the drag
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // Sent once, when the drag starts, so children drop any press or scroll
                        // that the down event began.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        dragging = true;
                    }
                    screen.setTranslationX(event.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // On a 1080 px wide screen, a release more than 360 px right of the down point
                    // finishes the activity, while 300 px snaps it back.
                    if (event.getX() - downX > screen.getWidth() * CLOSE_FRACTION) {
                        finish();
                    } else {
                        screen.setTranslationX(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
