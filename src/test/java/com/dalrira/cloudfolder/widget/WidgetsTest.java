/*
 * Checks custom widgets under Robolectric: swipe-back gestures on a SwipeBackActivity, a
 * CircleNavigator's tap-to-page wiring and measured width, AdCornerOverlayTransform's equality and
 * disk-cache key with and without an overlay, and Glide's request manager and bitmap pool size.
 * The touch helpers send single-pointer events at a fixed y of 200 through the activity's
 * dispatch, so window-level handlers see them.
 */
package com.dalrira.cloudfolder.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.dalrira.cloudfolder.ui.glide.GlideRequestManager;
import com.dalrira.cloudfolder.ui.transform.AdCornerOverlayTransform;
import com.dalrira.cloudfolder.widget.indicator.CircleNavigator;
import com.dalrira.cloudfolder.widget.indicator.Indicator;
import com.dalrira.cloudfolder.widget.swipebacklayout.app.SwipeBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private static void touch(Activity activity, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 200, 0);
        activity.dispatchTouchEvent(event);
        // Returns the event to the pool once dispatch is done with it.
        event.recycle();
    }

    private static void drag(Activity activity, float from, float to) {
        touch(activity, MotionEvent.ACTION_DOWN, from);
        // Two moves, a midpoint then the end, give the handler an intermediate position before the
        // release.
        touch(activity, MotionEvent.ACTION_MOVE, (from + to) / 2);
        touch(activity, MotionEvent.ACTION_MOVE, to);
        touch(activity, MotionEvent.ACTION_UP, to);
    }

    @Test
    public void swipeBackClosesOnlyAfterALongDragFromTheLeftEdge() {
        SwipeBackActivity activity = Robolectric.buildActivity(SwipeBackActivity.class).setup().get();
        activity.setContentView(new LinearLayout(activity));
        int width = activity.getWindow().getDecorView().getWidth();
        // All drags are fractions of the decor width, so a zero width would make them meaningless.
        assertTrue(width > 0);

        // A quarter-width drag from the edge neither finishes nor leaves the window shifted.
        drag(activity, 5, width / 4f);
        assertFalse(activity.isFinishing());
        assertEquals(0f, activity.getWindow().getDecorView().getTranslationX(), 0f);

        // A drag that starts a third of the way in does not finish, even when it crosses the whole
        // width.
        drag(activity, width / 3f, width);
        assertFalse(activity.isFinishing());

        // Only an edge drag reaching 60% of the width finishes, so the threshold lies between 25%
        // and 60%.
        drag(activity, 5, width * 0.6f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappedDotSelectsItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Four pages, one for each of the four dots.
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        final Indicator indicator = new Indicator(activity, null);
        // -1 is MATCH_PARENT for the width.
        root.addView(pager, new LinearLayout.LayoutParams(-1, 300));
        root.addView(indicator, new LinearLayout.LayoutParams(-1, 40));
        activity.setContentView(root);

        // wired as the screenshot viewer wires them
        CircleNavigator dots = new CircleNavigator(activity);
        dots.setRadius(4);
        dots.setCircleCount(4);
        dots.setCircleSpacing(8);
        // A tapped dot's index goes straight to setCurrentItem.
        dots.setCircleClickListener(pager::setCurrentItem);
        indicator.setNavigator(dots);
        // Exact 320 by 400 measure and layout give the dots a real width before the taps.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 400);
        // Four dots of diameter 8 plus three gaps of 8: 32 + 24 = 56.
        assertEquals(4 * 8 + 3 * 8, dots.getWidth());

        long now = SystemClock.uptimeMillis();
        // the third dot's centre: radius + 2 * (diameter + spacing)
        float x = 4 + 2 * (8 + 8);
        // y = 4 equals the radius, the dots' vertical centre.
        dots.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 4, 0));
        dots.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 4, 0));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void adIconsWithAndWithoutTheBadgeAreCachedApart() throws Exception {
        AdCornerOverlayTransform badged = new AdCornerOverlayTransform(6);
        badged.setOverlay(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        AdCornerOverlayTransform plain = new AdCornerOverlayTransform(6);
        // The overlay bitmap alone makes the two transforms unequal.
        assertNotEquals(badged, plain);
        MessageDigest badgedKey = MessageDigest.getInstance("SHA-256");
        badged.updateDiskCacheKey(badgedKey);
        MessageDigest plainKey = MessageDigest.getInstance("SHA-256");
        plain.updateDiskCacheKey(plainKey);
        // Different disk-cache digests keep badged and plain icons as separate cache entries.
        assertFalse(Arrays.equals(badgedKey.digest(), plainKey.digest()));
    }

    @Test
    public void glideHandsOutTheAppsRequestManagerWithItsModulesOptions() {
        Application app = RuntimeEnvironment.getApplication();
        // tearDown drops any earlier Glide instance, so the next call rebuilds it with the app's
        // module options.
        Glide.tearDown();

        assertTrue(Glide.with(app) instanceof GlideRequestManager);
        long pool = new MemorySizeCalculator.Builder(app).build().getBitmapPoolSize();
        // The app's module limits the bitmap pool to 30% of the default size, truncated to int.
        assertEquals((int) (pool * 0.3f), Glide.get(app).getBitmapPool().getMaxSize());
    }
}
