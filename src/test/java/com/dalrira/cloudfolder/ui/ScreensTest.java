/*
 * Follows the screens opened from home: app details with its summary toggle and screenshot viewer,
 * search with hot words and typed words, the in-app browser opened by a banner, and deep links.
 * Taps and drags are built as raw touch events dispatched to the window's root, so the views' own
 * hit-testing and gesture handling run, while idle advances the paused clock. Each next screen is
 * the activity started by the previous step, built through DeviceParts.startNext and examined by
 * its view ids and texts.
 */
package com.dalrira.cloudfolder.ui;

import static com.dalrira.cloudfolder.TestServer.await;
import static com.dalrira.cloudfolder.TestServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrira.cloudfolder.DeviceParts;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.Screen;
import com.dalrira.cloudfolder.TestServer;
import com.dalrira.cloudfolder.activities.LauncherActivity;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.AppDetailsRepository;
import com.dalrira.cloudfolder.ui.adapter.BannerViewAdapter;
import com.dalrira.cloudfolder.ui.search.AppSearchActivity;
import com.dalrira.cloudfolder.ui.webview.LiteBrowserActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;


/** The screens that the home feed, the search box, the banners and deep links open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ScreensTest {

    @Rule
    public TestServer stand = new TestServer();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceParts.ready(app);
    }

    /** Opens the app from the launcher and waits for the server's feed. */
    private View home() throws Exception {
        final View screen = Screen.root(DeviceParts.launch(app).get());
        await(() -> Screen.find(screen, "精选游戏") != null);
        // a person taps a while after the device started: the screens drop taps in their first 350 ms
        idle(1000);
        return screen;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A finger's tap on the middle of the view. */
    private static void tap(View view) {
        tapAt(view, view.getWidth() / 2f);
    }

    /** A finger's tap on the view, that far from its left edge. */
    private static void tapAt(View view, float fromLeft) {
        // The point is the view's position in the window plus the given offset, at half the view's
        // height, because the root dispatches by window coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + fromLeft;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, and the 100 ms idle lets the click that the
        // view posts on release run before the test goes on.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    private Activity next() throws Exception {
        return DeviceParts.startNext(app).get();
    }

    @Test
    public void tappingAnAppOpensItsDetailsAndAScreenshotOpensTheViewer() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.starracer";
        // Star Racer's package counts as installed, so the assertion below expects it to be
        // missing from the details screen.
        shadowOf(app.getPackageManager()).installPackage(installed);
        View screen = home();
        // rows not yet synced with the store: details show the row, then the store's answer
        for (AppDetails row : AppDetailsRepository.getInstance(app).findByStatus((byte) 1)) {
            row.setStatusCode((byte) 0);
            AppDetailsRepository.getInstance(app).save(row);
        }
        View puzzle = (View) Screen.find(HomeTest.row(screen, "精选游戏"), "Puzzle World").getParent();
        puzzle.findViewById(R.id.horizontal_app_icon).performClick();

        Activity activity = next();
        final View details = Screen.root(activity);
        await(() -> ((RecyclerView) details.findViewById(R.id.recycler_recommend_app)).getChildCount() > 0);
        assertEquals("Puzzle World", text(details, R.id.details_app_name));
        assertEquals("A thousand puzzles to solve", text(details, R.id.details_app_one_word));
        assertEquals("0 MB · 8,700,000 downloads", text(details, R.id.app_active));
        assertNotNull(Screen.find(details.findViewById(R.id.recycler_recommend_app), "Chess Mate"));
        assertNull(Screen.find(details, "Star Racer"));
        assertEquals("Brainy Games", text(details, R.id.text_developer_content));
        TestServer.settle();

        TextView summary = details.findViewById(R.id.text_summary_content);
        // The summary starts folded at 2 lines. The toggle raises it to 50 lines and changes its
        // label to pack_up, and a second press folds it again.
        assertEquals(2, summary.getMaxLines());
        details.findViewById(R.id.unfold_fold_summary).performClick();
        assertEquals(50, summary.getMaxLines());
        assertEquals(app.getString(R.string.pack_up), text(details, R.id.text_unfold_fold));
        idle(100);
        details.findViewById(R.id.unfold_fold_summary).performClick();
        assertEquals(2, summary.getMaxLines());

        // the second screenshot: the list starts with a spacer
        RecyclerView shots = details.findViewById(R.id.recycler_app_screenshot);
        assertTrue(shots.getAdapter().getItemCount() > 4);
        // Child 0 is the spacer and child 1 the first screenshot, so child 2 opens the viewer at
        // index 1.
        tap(shots.getChildAt(2));
        ViewPager viewer = details.findViewById(R.id.screenshot_pager);
        assertTrue(viewer.isShown());
        assertEquals(1, viewer.getCurrentItem());
        TestServer.settle();
        int clicks = 0;
        for (JsonObject event : stand.server.events()) {
            clicks += event.get("event").getAsString().equals("event_app_screen_shot_click") ? 1 : 0;
        }
        // One tap gives exactly one screenshot-click event.
        assertEquals(1, clicks);
        // opened again on the same picture, the new dots mark that picture
        activity.onBackPressed();
        idle(500);
        tap(shots.getChildAt(2));
        assertEquals(1, viewer.getCurrentItem());
        View dots = ((ViewGroup) details.findViewById(R.id.indicator)).getChildAt(0);
        // The indicator's first child keeps the selected index in a field read by reflection.
        assertEquals(1, (int) ReflectionHelpers.getField(dots, "selected"));
        // the last dot shows the last picture
        tapAt(dots, dots.getWidth() - 1);
        assertEquals(viewer.getAdapter().getCount() - 1, viewer.getCurrentItem());

        activity.onBackPressed();
        idle(500);
        // The second back hides the viewer and shows the details again without finishing the
        // activity.
        assertFalse(viewer.isShown());
        assertTrue(details.findViewById(R.id.details_app_name).isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchShowsTheRecommendedGridAndHotWordsAndFindsAppsByChipOrTypedWord() throws Exception {
        View home = home();
        View searchWord = home.findViewById(R.id.main_search_word);
        ((ViewGroup) searchWord.getParent()).getChildAt(1).performClick();
        Activity search = next();
        final View screen = Screen.root(search);
        await(() -> Screen.find(screen.findViewById(R.id.flow_hot_words), "Music") != null
                && ((RecyclerView) screen.findViewById(R.id.recycler_recommend_app)).getChildCount() > 0);

        Screen.find(screen, "Music").performClick();
        await(() -> Screen.find(screen.findViewById(R.id.recycler_app_list), "Music Box") != null);
        // A hot-word chip both fills the field and runs the search.
        assertEquals("Music", ((EditText) screen.findViewById(R.id.search_word)).getText().toString());

        EditText field = screen.findViewById(R.id.search_word);
        field.setText("Chess");
        // A typed word replaces the chip's results.
        screen.findViewById(R.id.search_app).performClick();
        await(() -> Screen.find(screen.findViewById(R.id.recycler_app_list), "Chess Mate") != null);
        assertNull(Screen.find(screen.findViewById(R.id.recycler_app_list), "Music Box"));

        field.setText("");
        // Enter on an empty field searches nothing and shows the search_prompt toast.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(app.getString(R.string.search_prompt), ShadowToast.getTextOfLatestToast());

        DeviceParts.network(app, -1);
        field.setText("Weather");
        // With the network set to -1, a search shows the exception view with the network message.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(screen.findViewById(R.id.layout_exception).isShown());
        assertEquals(app.getString(R.string.exception_network_exception),
                text(screen.findViewById(R.id.layout_exception), R.id.text_exception));
    }

    @Test
    public void aBannerThatOpensAPageShowsItInTheBrowserThatRefreshesAndGoesBack() throws Exception {
        final View home = home();
        final ViewPager banners = home.findViewById(R.id.view_page_banner);
        // the server's banners replace the preset's once they have come
        await(() -> ((BannerViewAdapter) banners.getAdapter()).getItems().size() == 3);
        BannerViewAdapter adapter = (BannerViewAdapter) banners.getAdapter();
        // pages that come into view after that show the server's banners
        int page = banners.getCurrentItem() + 3;
        // Starting three pages on keeps page % 3 aligned with the three banners. The loop stops at
        // the first banner whose open type is "2", which the browser then loads, and the next
        // lines keep its URL.
        while (!"2".equals(adapter.getItems().get(page % 3).getOpenType())) {
            page++;
        }
        banners.setCurrentItem(page, false);
        String address = adapter.getItems().get(page % 3).getOpenTypeUrl();
        // The pager settles for 100 ms before the tap on its middle.
        idle(100);
        tap(banners);

        Activity browser = next();
        View screen = Screen.root(browser);
        SwipeRefreshLayout pull = screen.findViewById(R.id.swipe_refresh_layout);
        WebView web = null;
        // Keeps the last WebView among the refresh layout's children, so the other children don't
        // matter.
        for (int i = 0; i < pull.getChildCount(); i++) {
            web = pull.getChildAt(i) instanceof WebView ? (WebView) pull.getChildAt(i) : web;
        }
        assertEquals(address, shadowOf(web).getLastLoadedUrl());
        // The page title that the browser receives becomes the top bar's title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Summer sale");
        assertEquals("Summer sale", text(screen, R.id.top_app_name));

        // a pull down the page; the spinner's own animation tells the page to refresh
        ShadowView.setUseRealViewAnimations(true);
        try {
            drag(pull, 600);
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
        // The pull reloads the page exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // the page's own link led to a second page
        shadowOf(web).pushEntryToHistory(address);
        // With two history entries, the first back goes back inside the page and the browser
        // stays; the second back finishes the browser.
        shadowOf(web).pushEntryToHistory(address + "#more");
        browser.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    /** A finger's drag down the view. */
    private static void drag(View view, int distance) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        // The drag starts 20 px below the view's top and moves in ten equal steps 20 ms apart, so
        // a 600 px distance is 60 px per step, before lifting at 240 ms.
        float y = at[1] + 20;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x,
                    y + distance * step / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, x, y + distance, 0));
        // the display draws a frame every 16 ms, which runs the views' animations
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        for (int i = 0; i < 60; i++) {
            idle(16);
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(frame);
        }
    }

    private static Intent link(String path, String params) {
        // The params JSON goes in as URL-safe Base64 without line breaks, encoded with the
        // platform's default charset.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("cloudfolder://open/" + path + "?params="
                + Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));
    }

    @Test
    public void deepLinksOpenSearchOrTheAppAndAnythingElseOpensHome() throws Exception {
        DeviceParts.bindDownloadService(app);
        // A search link opens AppSearchActivity and runs the keyword.
        DeviceParts.start(link("search", "{\"keyword\":\"Chess\",\"source\":\"browser\"}"));
        Activity search = next();
        assertTrue(search instanceof AppSearchActivity);
        final View found = Screen.root(search);
        await(() -> Screen.find(found, "Chess Mate") != null);

        DeviceParts.start(link("app_details/display_install", "{\"id_mark\":\"pkg\","
                + "\"app_id\":\"com.example.weathernow\",\"category\":\"daily_tools\",\"app_name\":\"Weather Now\"}"));
        final View details = Screen.root(next());
        await(() -> "Weather Now".equals(text(details, R.id.details_app_name)));
        await(() -> !stand.server.received("GET /files/com.example.weathernow").isEmpty());

        // Here a ranking path, and below params that can't be read, both fall back on the
        // launcher.
        DeviceParts.start(link("ranking", "{}"));
        assertTrue(next() instanceof LauncherActivity);
        DeviceParts.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cloudfolder://open/search?params=%7Bnot")));
        assertTrue(next() instanceof LauncherActivity);
    }

    @Test
    public void backFromALinkedScreenOpensHomeUnlessHomeIsAlreadyOpen() throws Exception {
        ActivityController<Activity> home = DeviceParts.launch(app);
        Intent link = link("search", "{\"keyword\":\"Chess\"}").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DeviceParts.start(link);
        // With home still open, back from the linked screen starts nothing.
        next().onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once home is destroyed, the same back starts LauncherActivity.
        home.pause().stop().destroy();
        DeviceParts.start(link);
        next().onBackPressed();
        assertTrue(next() instanceof LauncherActivity);
    }
}
