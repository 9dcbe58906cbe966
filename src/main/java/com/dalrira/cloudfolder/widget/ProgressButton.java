/*
 * A TextView that paints its own background beneath the text in three passes. Each finished view
 * stacks the progress fill on the base fill, then the outline, then the text drawn by TextView.
 * setState decides whether the fill shows at all. setProgress jumps to a value, while
 * setProgressText animates to it over 200 ms. Both cancel a running animation first, so two
 * animators never write progress at once.
 */
package com.dalrira.cloudfolder.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The download button: a rounded box whose part up to the progress is filled, with its text on
 * top. Light text is shown on a blue box, dark text on a white one.
 */
public class ProgressButton extends TextView {

    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_INSTALLING = 2;

    private static final int BLUE = 0xFF1E88E5;
    private static final int DARK_BLUE = 0xFF1565C0;
    private static final int PALE_BLUE = 0xFFBBDEFB;

    /**
     * Paint and box are reused by every draw, so onDraw allocates nothing. Their style and colour
     * are therefore set again in each pass.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    /** 0 install, 1 downloading or paused, 2 installing, 3 retry, 4 open; only 1 and 2 fill. */
    private int state;
    private float progress;
    private ValueAnimator animator;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(float progress) {
        if (animator != null) {
            animator.cancel();
        }
        // Out-of-range values are clamped: 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** Moves the progress to the given percent smoothly; a null text keeps the current one. */
    public void setProgressText(String text, float progress) {
        if (text != null) {
            setText(text);
        }
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current progress, which may be a value a cancelled
        // animation left halfway.
        animator = ValueAnimator.ofFloat(this.progress, Math.max(0, Math.min(100, progress)));
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            this.progress = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean lightText = Color.luminance(getCurrentTextColor()) > 0.5f;
        // The outline is one density-independent pixel wide. The box is inset by half of it so the
        // stroke stays inside the view.
        float stroke = getResources().getDisplayMetrics().density;
        // A radius of half the height turns both ends into semicircles.
        float radius = getHeight() / 2f;
        box.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lightText ? DARK_BLUE : Color.WHITE);
        canvas.drawRoundRect(box, radius, radius, paint);
        float filled = state == STATE_DOWNLOADING || state == STATE_INSTALLING ? progress : 0;
        if (filled > 0) {
            canvas.save();
            // Clipping the full rounded box, rather than drawing a shorter one, keeps the fill's
            // left end rounded like the box. At 40% on a 300 px wide button, the clip ends at x =
            // 120.
            canvas.clipRect(0, 0, getWidth() * filled / 100f, getHeight());
            paint.setColor(lightText ? BLUE : PALE_BLUE);
            canvas.drawRoundRect(box, radius, radius, paint);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(BLUE);
        canvas.drawRoundRect(box, radius, radius, paint);
        super.onDraw(canvas);
    }
}
