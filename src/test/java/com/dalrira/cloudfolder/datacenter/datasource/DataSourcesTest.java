/*
 * Drives DataSourceSelector, in its "Mixture" mode, against the StoreServer that the TestServer
 * rule starts, and checks what each call stores and answers. Answers collects callback results
 * from any thread. Its first() waits for one answer, then runs the main looper and waits 200 ms
 * more, so a stray second answer fails the test. The tests call refreshCategories before
 * refreshCategoryApps, and both before refreshHomepageBanners, so banners can find their apps. The
 * last two tests stop the server or point the app at a local HttpServer to reach the failure
 * branches.
 */
package com.dalrira.cloudfolder.datacenter.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.dalrira.cloudfolder.TestServer;
import com.dalrira.cloudfolder.common.LocalPresetLoader;
import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.AppDetailsRepository;
import com.dalrira.cloudfolder.datacenter.database.BannerOfHomepage;
import com.dalrira.cloudfolder.datacenter.database.BannerOfHomepageRepository;
import com.dalrira.cloudfolder.datacenter.database.BehaviorInfoRecordRepository;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfo;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfoManager;
import com.dalrira.cloudfolder.datacenter.partner.api.client.PartnerCallback;
import com.dalrira.cloudfolder.datacenter.partner.api.client.PartnerRequest;
import com.dalrira.cloudfolder.report.behavior.BehaviorReporter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataSourcesTest {

    @Rule
    public TestServer stand = new TestServer();

    private Application app;
    /**
     * One selector serves every call in a test.
     */
    private final DataSourceSelector sources = new DataSourceSelector("Mixture");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Records every answer a data source gives. */
    private static class Answers<T> implements ResultCallback<T> {
        /**
         * A Vector, because answers can arrive on the app's worker threads while the test thread
         * reads the list.
         */
        final List<T> calls = new Vector<>();

        @Override
        public void onResult(T result) {
            calls.add(result);
        }

        /** The first answer, after making sure that no second one follows. */
        T first() throws Exception {
            // Waits up to ten seconds for an answer, then idles the looper, sleeps 200 ms and
            // idles again, so a late second answer still arrives before the count is checked.
            TestServer.await(() -> !calls.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("answers", 1, calls.size());
            return calls.get(0);
        }
    }

    private List<String> packagesOf(List<AppDetails> apps) {
        List<String> packages = new ArrayList<>();
        for (AppDetails app : apps) {
            packages.add(app.getPackageName());
        }
        return packages;
    }

    @Test
    public void categoryRefreshReplacesCategoriesAndAppsAndSyncsThem() throws Exception {
        // Presets fill the empty tables first, so the refreshes below have earlier rows to
        // replace.
        LocalPresetLoader.loadPresets(app);

        Answers<Boolean> categories = new Answers<>();
        sources.refreshCategories(app, categories);
        assertTrue(categories.first());
        List<String> names = new ArrayList<>();
        for (CategoryInfo category : CategoryInfoManager.getInstance(app).queryVisibleLocalAndPartner()) {
            names.add(category.getCategoryApiName());
        }
        // The order queryVisibleLocalAndPartner returns, with partner_picks and guess_you_like
        // after the three others.
        assertEquals(Arrays.asList("featured_games", "daily_tools", "editors_choice", "partner_picks",
                "guess_you_like"), names);

        Answers<Boolean> apps = new Answers<>();
        sources.refreshCategoryApps(app, apps);
        assertTrue(apps.first());
        CategoryInfo games = CategoryInfoManager.getInstance(app).findByCategoryApiName("featured_games");
        assertEquals(4, games.getAppDetails().size());
        assertEquals("com.example.photolab", games.getAppDetails().get(0).getPackageName());
        // The three rows with status 2 come back in this order, and the first has type code 2.
        List<AppDetails> partners = AppDetailsRepository.getInstance(app).findByStatus((byte) 2);
        assertEquals(Arrays.asList("com.example.runtracker", "com.example.chessmate",
                "com.example.recipebook"), packagesOf(partners));
        assertEquals(2, partners.get(0).getTypeCode());
        // the preset's cloud rows are gone, the partner rows keep their trackers
        assertEquals(4 + 4 + 3 + 3 + 3, AppDetailsRepository.getInstance(app).count());
        AppDetails partner = partners.get(0);
        // The tracker record for the first partner row is keyed by buildRecordKey from its app id
        // with bytes 3 and 0.
        assertNotNull(BehaviorInfoRecordRepository.getInstance(app)
                .findById(BehaviorReporter.buildRecordKey(partner.getAppId(), (byte) 3, (byte) 0)));

        Answers<Boolean> store = new Answers<>();
        sources.updateFromAppStore(app, store);
        assertTrue(store.first());
        // After updateFromAppStore no row has status 0 or 2. The partner row now has status 1 and
        // an introduction image under the server's images/shot/ path.
        assertTrue(AppDetailsRepository.getInstance(app).findByStatus((byte) 0).isEmpty());
        assertTrue(AppDetailsRepository.getInstance(app).findByStatus((byte) 2).isEmpty());
        AppDetails synced = AppDetailsRepository.getInstance(app).findById(partner.getAppId());
        assertEquals(1, synced.getStatusCode());
        assertTrue(synced.getIntroductionImg().startsWith(stand.server.getBaseUrl() + "images/shot/"));
    }

    @Test
    public void searchStoresItsResultsAndTheNextSearchReplacesThem() throws Exception {
        Answers<List<AppDetails>> first = new Answers<>();
        sources.search(app, "puzzle", first);
        assertEquals("com.example.puzzleworld", first.first().get(0).getPackageName());
        Answers<List<AppDetails>> second = new Answers<>();
        sources.search(app, "Chess", second);
        assertEquals(1, second.first().size());

        // Only the second search's rows remain stored: chessmate with status 2, type 3 and
        // category JUST_FOR_SEARCH.
        List<AppDetails> stored = AppDetailsRepository.getInstance(app).findByStatus((byte) 2);
        assertEquals(1, stored.size());
        assertEquals("com.example.chessmate", stored.get(0).getPackageName());
        assertEquals(3, stored.get(0).getTypeCode());
        assertEquals("JUST_FOR_SEARCH", stored.get(0).getCategoryApiName());
    }

    @Test
    public void recommendationsHotWordsAndPartnerDetails() throws Exception {
        Answers<List<AppDetails>> recommended = new Answers<>();
        sources.getRecommendAppDetails(app, "Games", "", recommended);
        // first() is called twice on the same Answers. The second call repeats the wait and the
        // 200 ms check and returns the same single answer.
        assertEquals(3, recommended.first().size());
        // Each kind of call stamps its own type code on the rows it returns: 6 for recommended
        // details, 8 for recommended downloads, and 5 for hot-word recommendations below.
        assertEquals(6, recommended.first().get(0).getTypeCode());
        Answers<List<AppDetails>> downloads = new Answers<>();
        sources.getRecommendAppDownload(app, "Games", "", downloads);
        assertEquals(8, downloads.first().get(0).getTypeCode());
        assertEquals("recommend_app_download", downloads.first().get(0).getLastInterfaceName());

        Answers<List<String>> words = new Answers<>();
        sources.getHotWords(app, words);
        assertEquals(Arrays.asList("Puzzle", "Weather", "Music", "Chess", "Photo"), words.first());

        Answers<List<AppDetails>> forWords = new Answers<>();
        sources.getRecommendHotWords(app, forWords);
        assertEquals(5, forWords.first().size());
        assertEquals(5, forWords.first().get(0).getTypeCode());

        // Only id and package are set. The answer carries the server's introduction merged in, and
        // a tracker record keyed by r1 with bytes 2 and 6 is written.
        AppDetails row = new AppDetails();
        row.setAppId("r1");
        row.setPackageName("com.example.runtracker");
        Answers<AppDetails> detail = new Answers<>();
        sources.refreshAppDetails(app, row, detail);
        AppDetails merged = detail.first();
        assertEquals("Maps your runs and rides and keeps your weekly goals.", merged.getIntroduction());
        assertNotNull(BehaviorInfoRecordRepository.getInstance(app)
                .findById(BehaviorReporter.buildRecordKey("r1", (byte) 2, (byte) 6)));
    }

    @Test
    public void bannerRefreshReplacesTheBannersWhichFindTheirApps() throws Exception {
        Answers<Boolean> categories = new Answers<>();
        sources.refreshCategories(app, categories);
        // Results are not checked here; these calls only fill categories and apps so the banners
        // can find their rows.
        categories.first();
        Answers<Boolean> apps = new Answers<>();
        sources.refreshCategoryApps(app, apps);
        apps.first();

        Answers<Boolean> banners = new Answers<>();
        sources.refreshHomepageBanners(app, banners);
        assertTrue(banners.first());
        List<BannerOfHomepage> shown = BannerOfHomepageRepository.getInstance(app).findAll();
        assertEquals(3, shown.size());
        assertEquals("Puzzle World", shown.get(0).getAppDetails().getAppName());
        // The second banner's open URL is the server base plus pages/Summer%20sale.html, with the
        // space percent-encoded.
        assertEquals(stand.server.getBaseUrl() + "pages/Summer%20sale.html", shown.get(1).getOpenTypeUrl());
    }

    @Test
    public void presetFillsEmptyTablesOnlyOnce() {
        LocalPresetLoader.loadPresets(app);
        // The presets load 4 categories and 9 apps, and the first banner is attached to Star
        // Racer.
        assertEquals(4, CategoryInfoManager.getInstance(app).count());
        assertEquals(9, AppDetailsRepository.getInstance(app).count());
        BannerOfHomepage banner = BannerOfHomepageRepository.getInstance(app).findAll().get(0);
        assertEquals("Star Racer", banner.getAppDetails().getAppName());

        BannerOfHomepageRepository.getInstance(app).clearAll();
        // A second load adds nothing, not even to the banner table that was just emptied: banners
        // stay at 0 and apps at 9.
        LocalPresetLoader.loadPresets(app);
        assertEquals(0, BannerOfHomepageRepository.getInstance(app).count());
        assertEquals(9, AppDetailsRepository.getInstance(app).count());
    }

    @Test
    public void deadServerAnswersEachCallbackOnceWithNothing() throws Exception {
        // With the server stopped before any call, every request fails to connect.
        stand.server.stop();

        Answers<Boolean> categories = new Answers<>();
        sources.refreshCategories(app, categories);
        // Boolean calls answer false and list calls answer null, each exactly once, as first()
        // checks.
        assertFalse(categories.first());
        Answers<Boolean> banners = new Answers<>();
        sources.refreshHomepageBanners(app, banners);
        assertFalse(banners.first());
        Answers<List<AppDetails>> search = new Answers<>();
        sources.search(app, "puzzle", search);
        assertNull(search.first());
        Answers<List<String>> words = new Answers<>();
        sources.getHotWords(app, words);
        assertNull(words.first());
    }

    @Test
    public void partnerAndCloudAnswersTakeTheirOwnBranches() throws Exception {
        // Port 0 picks a free loopback port. The property override below sends both cloud and
        // partner calls here instead of to the rule's server.
        HttpServer partner = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        partner.createContext("/cloud/", exchange -> {
            // Every /cloud/ path answers 200 with an HTML page instead of JSON.
            byte[] page = "<html>busy</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        partner.createContext("/partner/search", exchange -> {
            // A length of -1 sends no body at all: a 200 with nothing in it.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        partner.createContext("/partner/hot_words", exchange -> {
            // A 503 with no body, for the error branch.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        partner.start();
        ShadowSystemProperties.override("conf.tag.cf.server",
                "http://127.0.0.1:" + partner.getAddress().getPort() + "/");
        try {
            final List<String> calls = new Vector<>();
            PartnerCallback callback = new PartnerCallback() {
                @Override
                public void onFailure() {
                    calls.add("failure");
                }

                @Override
                public void onSuccess(String result) {
                    calls.add("success " + result);
                }

                @Override
                public void onEmpty() {
                    calls.add("empty");
                }

                @Override
                public void onError(String message) {
                    calls.add("error " + message);
                }
            };
            PartnerRequest.getInstance().request(PartnerRequest.RequestType.SEARCH, "{}", callback);
            // Each await waits for one more callback, so the entries in calls line up in request
            // order.
            TestServer.await(() -> calls.size() == 1);
            PartnerRequest.getInstance().request(PartnerRequest.RequestType.HOT_WORDS, "{}", callback);
            TestServer.await(() -> calls.size() == 2);
            // a page in place of the cloud's JSON is answered as no data
            Answers<Boolean> categories = new Answers<>();
            sources.refreshCategories(app, categories);
            assertFalse(categories.first());
            Answers<Boolean> banners = new Answers<>();
            sources.refreshHomepageBanners(app, banners);
            assertFalse(banners.first());
            LocalPresetLoader.loadPresets(app);
            Answers<Boolean> apps = new Answers<>();
            // Once presets are loaded, refreshCategoryApps answers true even against this server,
            // unlike the two refreshes above.
            sources.refreshCategoryApps(app, apps);
            assertTrue(apps.first());
            // The server is stopped before the third request, so that request fails to connect.
            partner.stop(0);
            PartnerRequest.getInstance().request(PartnerRequest.RequestType.HOT_WORDS, "{}", callback);
            TestServer.await(() -> calls.size() == 3);
            // The empty 200 search reaches onEmpty, the 503 reaches onError with its code and
            // reason, and the stopped server reaches onFailure.
            assertEquals(Arrays.asList("empty", "error 503 Service Unavailable", "failure"), calls);
        } finally {
            // Runs even when an assertion fails, so the local server is always stopped.
            partner.stop(0);
        }
    }
}
