/*
 * Exercises the home screen against the local test server. It covers the preset-then-server feed,
 * the exception view and its retry, the rotating search hint, deep-link and push reports, and the
 * recommended row inserted after a download press. It also covers the network confirmation dialog,
 * the cache clean started on open and the banner carousel. Each test launches the launcher
 * activity through DeviceParts, waits with await for text that the server's data produces, and
 * reads statistics events back from the server.
 */
package com.dalrira.cloudfolder.ui;

import static com.dalrira.cloudfolder.TestServer.await;
import static com.dalrira.cloudfolder.TestServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrira.cloudfolder.DeviceParts;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.Screen;
import com.dalrira.cloudfolder.TestServer;
import com.dalrira.cloudfolder.datacenter.database.BannerOfHomepage;
import com.dalrira.cloudfolder.ui.adapter.BannerViewAdapter;
import com.dalrira.cloudfolder.ui.push.NotificationHelper;
import com.dalrira.cloudfolder.util2.SettingsStore;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** The home screen, opened from the launcher; a tall screen lays the whole feed out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeTest {

    @Rule
    public TestServer stand = new TestServer();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceParts.ready(app);
    }

    /**
     * Reads the adapter's view type at every position, so rows off screen count too; the resulting
     * sequence identifies the feed's layout.
     */
    private static List<Integer> viewTypes(Activity home) {
        RecyclerView feed = home.findViewById(R.id.recycler_category);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            types.add(feed.getAdapter().getItemViewType(i));
        }
        return types;
    }

    @Test
    public void feedShowsThePresetThenTheServersCategoriesWithoutInstalledApps() throws Exception {
        // The cloud answers nothing at first: the feed falls back on the bundled preset.
        String server = stand.server.getBaseUrl();
        // The property points the cloud at a path the server doesn't answer, so the screen can
        // only show the preset's titles.
        ShadowSystemProperties.override("conf.tag.cf.server", server + "unreachable/");
        ActivityController<Activity> launch = DeviceParts.launch(app);
        final View screen = Screen.root(launch.get());
        await(() -> Screen.find(screen, "热门游戏") != null);
        assertNotNull(Screen.find(screen, "实用工具"));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.photolab";
        // Photo Lab's package is installed before the reload, and the assertion below shows that
        // installed apps are dropped from the feed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        ShadowSystemProperties.override("conf.tag.cf.server", server);
        // Restoring the real address and cycling pause and resume makes the screen load again,
        // this time from the server.
        launch.pause().resume();

        await(() -> Screen.find(screen, "精选游戏") != null);
        // banner, horizontal, vertical, cover, the partner's horizontal row, recommended
        assertEquals(Arrays.asList(1, 2, 3, 4, 2, 5), viewTypes(launch.get()));
        assertNotNull(Screen.find(screen, "Puzzle World"));
        assertNull(Screen.find(screen, "Photo Lab"));
        ViewPager banners = screen.findViewById(R.id.view_page_banner);
        assertEquals(View.VISIBLE, banners.getVisibility());
        assertTrue(banners.getAdapter().getCount() > 1);
    }

    /** The first statistics event of that name that the stand-in received, or null. */
    private JsonObject event(String name) {
        for (JsonObject event : stand.server.events()) {
            if (event.get("event").getAsString().equals(name)) {
                return event.getAsJsonObject("params");
            }
        }
        return null;
    }

    private static TextView text(View screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void withNoDataAndNoNetworkTheExceptionViewShowsAndItsRefreshLoadsAgain() throws Exception {
        // With the network set to -1 and nothing loaded yet, the screen shows the exception view
        // in place of layout_main.
        DeviceParts.network(app, -1);
        final View screen = Screen.root(DeviceParts.launch(app).get());
        await(() -> screen.findViewById(R.id.layout_exception).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.exception_network_exception), text(screen, R.id.text_exception).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_main).getVisibility());

        DeviceParts.network(app, ConnectivityManager.TYPE_WIFI);
        // a person taps a while after the device started; the screen ignores taps in its first 350 ms
        idle(1000);
        // Tapping the exception view retries the load, which now succeeds and hides the view.
        screen.findViewById(R.id.layout_exception).performClick();
        await(() -> Screen.find(screen, "精选游戏") != null);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_exception).getVisibility());
    }

    @Test
    public void theSearchHintRotatesThroughTheHotWords() throws Exception {
        final View screen = Screen.root(DeviceParts.launch(app).get());
        final String hint = app.getString(R.string.search_main_hint);
        // The hint is the fixed prefix followed by a hot word; after 4,000 ms on the idle clock it
        // has moved from Puzzle to Weather.
        await(() -> (hint + "Puzzle").equals(text(screen, R.id.main_search_word).getText().toString()));
        idle(4000);
        assertEquals(hint + "Weather", text(screen, R.id.main_search_word).getText().toString());
    }

    @Test
    public void aThirdPartyStartupReportsItsSource() throws Exception {
        // The startup action carries the caller's name in the source extra, which the deep-link
        // report passes on unchanged alongside the command index_explicit.
        DeviceParts.start(new Intent("com.dalrira.cloudfolder.thirdpart.ACTION_STARTUP")
                .setPackage(app.getPackageName()).putExtra("source", "partner_launcher"));
        await(() -> event("event_deep_link") != null);
        JsonObject report = event("event_deep_link");
        assertEquals("index_explicit", report.get("info_deep_link_cmd").getAsString());
        assertEquals("partner_launcher", report.get("info_startup_source").getAsString());
    }

    /** The row of the feed whose title is that name. */
    static View row(View screen, String title) {
        View view = Screen.find(screen, title);
        while (view.getId() != R.id.category_layout) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    @Config(qualifiers = "w240dp-h2000dp")
    public void aCategorysMoreOpensItsFullList() throws Exception {
        // This local shadows the field with the same application.
        Application app = RuntimeEnvironment.getApplication();
        final View screen = Screen.root(DeviceParts.launch(app).get());
        await(() -> Screen.find(screen, "精选游戏") != null);
        View more = row(screen, "精选游戏").findViewById(R.id.category_type_tv_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Waits past the screen's early-tap window before pressing more.
        idle(1000);
        more.performClick();

        // startNext builds the activity that the press started; its title is the category's name,
        // and its list fills in from the server.
        View list = Screen.root(DeviceParts.startNext(app).get());
        assertEquals("精选游戏", text(list, R.id.top_app_name).getText().toString());
        await(() -> Screen.find(list, "Star Racer") != null);
        assertNotNull(Screen.find(list, "Photo Lab"));
    }

    @Test
    public void aDownloadPressInAHorizontalRowInsertsTheRecommendedRowAfterItsCategory() throws Exception {
        DeviceParts.bindDownloadService(app);
        final Activity home = DeviceParts.launch(app).get();
        final View screen = Screen.root(home);
        await(() -> Screen.find(screen, "精选游戏") != null);
        View puzzle = (View) Screen.find(row(screen, "精选游戏"), "Puzzle World").getParent();
        // Pressing download relies on the service bound in the test's first line.
        puzzle.findViewById(R.id.horizontal_layout_app_download_click).performClick();

        await(() -> Screen.find(screen, "安装Puzzle World的人还喜欢") != null);
        // The recommended row, type 5, goes in right after the pressed row's category at index 1,
        // so [1, 2, 3, 4, 2, 5] becomes [1, 2, 5, 3, 4, 2, 5].
        assertEquals(Arrays.asList(1, 2, 5, 3, 4, 2, 5), viewTypes(home));
        assertNotNull(Screen.find(row(screen, "安装Puzzle World的人还喜欢"), "Chess Mate"));

        // a press in the same row replaces that row
        View racer = (View) Screen.find(row(screen, "精选游戏"), "Star Racer").getParent();
        racer.findViewById(R.id.horizontal_layout_app_download_click).performClick();
        await(() -> Screen.find(screen, "安装Star Racer的人还喜欢") != null);
        // The second press swaps the inserted row's content, so the type sequence keeps its length
        // of seven.
        assertEquals(Arrays.asList(1, 2, 5, 3, 4, 2, 5), viewTypes(home));
    }

    @Test
    public void aPushIsSyncedAndNotifiedShownOnceByTheLauncherAndItsNotificationOpensTheLauncher() throws Exception {
        // an earlier push's notification is still up
        NotificationHelper.showNotification(app, null, "Chess Mate", "", "com.example.chessmate", "push-old");
        // The broadcast makes the app sync the push and post a notification for it.
        app.sendBroadcast(new Intent("com.dalrira.cloudfolder.action.PUSH_APP").setPackage(app.getPackageName()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> "Star Racer".equals(shadowOf(shadowOf(notifications).getAllNotifications().get(0))
                .getContentTitle().toString()));
        // Only one notification is left after the old one was posted, so the new push displaced
        // it.
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);

        ActivityController<Activity> launch = DeviceParts.launch(app);
        // Launching shows the push as a dialog once the launcher is up.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Race tonight", ((TextView) dialog.findViewById(R.id.push_app_title)).getText().toString());
        dialog.findViewById(R.id.push_app_exit).performClick();
        // Resuming again after the dialog was closed must not show it a second time; the loop
        // counts every shown dialog that carries the push title view.
        launch.pause().resume();
        TestServer.settle();
        int pushDialogs = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            pushDialogs += shown.findViewById(R.id.push_app_title) != null ? 1 : 0;
        }
        assertEquals(1, pushDialogs);
        // a stored push that can't be read shows nothing, and the app lives on
        List<Throwable> crashes = new Vector<>();
        // Uncaught exceptions from any thread are collected instead of ending the run. The default
        // handler is reset before the check so that later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        SettingsStore.putPersisted(app, "key_push_app_direct", "{not json");
        launch.pause().resume();
        TestServer.settle();
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(Arrays.asList(), crashes);

        // The notification's pending intent is unwrapped to the intent it would send, and starting
        // that intent plays the tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        DeviceParts.start(tap);
        await(() -> event("event_push_app_notify_click") != null);
        assertEquals("push-2026-12", event("event_push_app_notify_click").get("info_push_app_id").getAsString());
    }

    @Test
    public void inCtaModeTheNetworkConfirmationComesFirstAndCancelClosesTheApp() throws Exception {
        // With the mode property set to 1, the launcher opens on the network confirmation dialog.
        ShadowSystemProperties.override("persist.qiku.defaultmode", "1");
        Activity home = DeviceParts.launch(app).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_network_confirm_title),
                ((TextView) dialog.findViewById(R.id.dialog_normal_title)).getText().toString());
        TestServer.settle();
        // No request to the cloud path goes out while the dialog waits for an answer.
        assertTrue(stand.server.received("GET /cloud/").isEmpty());

        dialog.findViewById(R.id.dialog_normal_cancel).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void openingHomeCleansTheCache() throws Exception {
        final View screen = Screen.root(DeviceParts.launch(app).get());
        await(() -> Screen.find(screen, "精选游戏") != null);
        List<String> started = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop drains the queue until
        // it returns null.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getAction());
        }
        assertTrue(started.contains("com.dalrira.cloudfolder.ACTION_CLEAN_CACHE"));
    }

    @Test
    public void eachBannerShownIsReportedOnce() throws Exception {
        final View screen = Screen.root(DeviceParts.launch(app).get());
        await(() -> Screen.find(screen, "精选游戏") != null);
        final ViewPager banners = screen.findViewById(R.id.view_page_banner);
        // The adapter holds three items once the server's banners are loaded.
        await(() -> ((BannerViewAdapter) banners.getAdapter()).getItems().size() == 3);
        // the pages built from the preset's banners are built again from the server's
        assertNull(Screen.find(banners, "Star Racer"));
        assertNotNull(Screen.find(banners, "Puzzle World"));
        List<BannerOfHomepage> items = ((BannerViewAdapter) banners.getAdapter()).getItems();
        // Adding three keeps the same banner under page % 3 while moving to a page built after the
        // server's banners came; the loop then steps on to the Puzzle week banner.
        int page = banners.getCurrentItem() + 3;
        while (!"Puzzle week".equals(items.get(page % 3).getKey())) {
            page++;
        }
        banners.setCurrentItem(page, false);
        await(() -> event("event_banner_app_show") != null);
        // Three pages further on shows the same banner again, yet only one show event is sent;
        // changing pages by code sends no click event.
        banners.setCurrentItem(page + 3, false);
        TestServer.settle();
        int shows = 0;
        for (JsonObject event : stand.server.events()) {
            shows += event.get("event").getAsString().equals("event_banner_app_show") ? 1 : 0;
        }
        assertEquals(1, shows);
        assertNull(event("event_banner_click"));

        // a banner holder that the feed drops is replaced by a new one, which loads and scrolls
        RecyclerView feed = screen.findViewById(R.id.recycler_category);
        // With no pooled holders of view type 1, the banner row, notifyDataSetChanged must build a
        // new holder and a new pager.
        feed.getRecycledViewPool().setMaxRecycledViews(1, 0);
        feed.getAdapter().notifyDataSetChanged();
        idle(100);
        final ViewPager replaced = screen.findViewById(R.id.view_page_banner);
        assertTrue(replaced != banners);
        await(() -> replaced.getAdapter() != null && replaced.getAdapter().getCount() > 1);
        int shown = replaced.getCurrentItem();
        // Five seconds on the idle clock advance the new pager by exactly one page.
        idle(5000);
        assertEquals(shown + 1, replaced.getCurrentItem());
    }
}
