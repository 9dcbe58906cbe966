/*
 * Checks how partner-app statistics are reported. The show event is sent once per app until both
 * the in-memory and the stored marks are cleared, and each show also pings the tracker URLs stored
 * for the app. A failed ping is kept and later resent by the service. Events reach the test server
 * in queue order, so a test sends a marker event and waits for it before counting.
 * CategoryRecorder's once-only answers are checked directly, including which stored source byte
 * holds a keyed mark.
 */
package com.dalrira.cloudfolder.report;

import static com.dalrira.cloudfolder.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalrira.cloudfolder.TestServer;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.BehaviorFailedRecordRepository;
import com.dalrira.cloudfolder.datacenter.database.BehaviorInfoRecord;
import com.dalrira.cloudfolder.datacenter.database.BehaviorInfoRecordRepository;
import com.dalrira.cloudfolder.datacenter.database.BehaviorRecordRepository;
import com.dalrira.cloudfolder.report.behavior.BehaviorReporter;
import com.dalrira.cloudfolder.service.AllInOneIntentService;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubs.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Rule
    public TestServer stand = new TestServer();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** A partner app listed in a category feed, with its impression trackers as the feed stores them. */
    private AppDetails partnerApp(String trackerUrl) {
        // This local shadows the application field, which is why the repository below is reached
        // through this.app.
        AppDetails app = new AppDetails();
        app.setAppId("p1");
        app.setPackageName("com.partner.one");
        app.setCategoryApiName("partner_games");
        app.setTypeCode((byte) 2);
        app.setEnabled(true);
        app.setExtraInfo("yybao");
        // The tracker list is stored as the UTF-8 bytes of a one-element JSON array holding the
        // given URL, under the key that BehaviorReporter builds for p1 with the bytes 3 and 0.
        BehaviorInfoRecordRepository.getInstance(this.app).saveAll(Collections.singletonList(
                new BehaviorInfoRecord(BehaviorReporter.buildRecordKey("p1", (byte) 3, (byte) 0), "p1",
                        (byte) 3, ("[\"" + trackerUrl + "\"]").getBytes(StandardCharsets.UTF_8), (byte) 0)));
        return app;
    }

    @Test
    public void appShowIsReportedOnceUntilTheFeedIsRefreshed() throws Exception {
        AppDetails shown = partnerApp(stand.server.getBaseUrl() + "track/imp/p1");

        AppStatsReporter.reportAppShow(app, shown, "0", 2, 1, -1, "launcher");
        AppStatsReporter.reportAppShow(app, shown, "0", 2, 1, -1, "launcher");
        // The second identical call adds neither an event nor a tracker request.
        assertEquals(1, reportsAfterAllQueued("event_app_show"));
        assertEquals(1, stand.server.received("GET /track/imp/p1").size());

        JsonObject event = stand.server.events().get(0);
        assertEquals("event_app_show", event.get("event").getAsString());
        assertTrue(event.get("flag").getAsBoolean());
        JsonObject params = event.getAsJsonObject("params");
        assertEquals("com.partner.one", params.get("info_pkg_name").getAsString());
        assertEquals("partner_games", params.get("info_api").getAsString());
        assertEquals("2", params.get("info_data_source").getAsString());
        assertEquals("1", params.get("info_partner_data_is_ad").getAsString());
        // The two position arguments, 2 and 1, are joined with a comma.
        assertEquals("2,1", params.get("info_position_main_hv").getAsString());
        assertEquals("launcher", params.get("info_startup_source").getAsString());

        // the partner feed's refresh forgets its shows
        CategoryRecorder.clearCache();
        // Both the in-memory cache and the stored marks under source byte 2 are cleared before the
        // third call, which then reports and pings again.
        BehaviorRecordRepository.getInstance(app).deleteBySource((byte) 2);
        AppStatsReporter.reportAppShow(app, shown, "0", 2, 1, -1, "launcher");
        assertEquals(2, reportsAfterAllQueued("event_app_show"));
        assertEquals(2, stand.server.received("GET /track/imp/p1").size());
    }

    /** Queues one more report behind the others and counts the named events once it is sent. */
    private int reportsAfterAllQueued(String name) throws Exception {
        // The marker count is taken first because earlier calls may already have sent markers; the
        // second call in the show test starts from one.
        int markers = count("event_main_more_click");
        AppStatsReporter.reportMainMoreClick(app, "marker", "test");
        // Once the new marker arrives, every report queued before it has been sent, so the count
        // that follows is final.
        await(() -> count("event_main_more_click") > markers);
        return count(name);
    }

    private int count(String name) {
        int count = 0;
        for (JsonObject event : stand.server.events()) {
            if (event.get("event").getAsString().equals(name)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void recordersAnswerTrueOnceUntilCacheAndMarksAreCleared() {
        // recordOnce answers true only for the first call with a name; another name is tracked on
        // its own.
        assertTrue(CategoryRecorder.recordOnce(app, "games"));
        assertFalse(CategoryRecorder.recordOnce(app, "games"));
        assertTrue(CategoryRecorder.recordOnce(app, "tools"));

        assertTrue(CategoryRecorder.recordKeyed(app, "a1", "games", (byte) 0));
        assertFalse(CategoryRecorder.recordKeyed(app, "a1", "games", (byte) 0));
        assertTrue(CategoryRecorder.recordKeyed(app, "a1", "tools", (byte) 0));

        // clearCache alone is enough to make recordOnce answer true again for games.
        CategoryRecorder.clearCache();
        assertTrue(CategoryRecorder.recordOnce(app, "games"));
        // the stored mark outlives the memory
        assertFalse(CategoryRecorder.recordKeyed(app, "a1", "games", (byte) 0));
        // Deleting the stored rows of source 3 leaves the mark in place, while deleting those of
        // source 0, the byte passed to recordKeyed, removes it. Each deletion is followed by
        // clearCache so that the answer comes from storage.
        BehaviorRecordRepository.getInstance(app).deleteBySource((byte) 3);
        CategoryRecorder.clearCache();
        assertFalse(CategoryRecorder.recordKeyed(app, "a1", "games", (byte) 0));
        BehaviorRecordRepository.getInstance(app).deleteBySource((byte) 0);
        CategoryRecorder.clearCache();
        assertTrue(CategoryRecorder.recordKeyed(app, "a1", "games", (byte) 0));
    }

    @Test
    public void failedPingIsStoredAndResentByTheService() throws Exception {
        int port;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the first ping fails and is stored.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        AppDetails shown = partnerApp("http://127.0.0.1:" + port + "/track/imp/p1");
        BehaviorFailedRecordRepository failed = BehaviorFailedRecordRepository.getInstance(app);

        AppStatsReporter.reportAppShow(app, shown, "0", 2, 1, -1, "launcher");
        await(() -> failed.findAll().size() == 1);

        StoreServer tracker = StoreServer.start(port);
        try {
            // This only records the started service, which Robolectric doesn't run, so the intent
            // is taken back and handled on the test thread.
            AllInOneIntentService.startResumePartnerBehavior(app);
            Intent started = shadowOf(app).getNextStartedService();
            Robolectric.buildIntentService(AllInOneIntentService.class, started).create().handleIntent();

            assertEquals(1, tracker.received("GET /track/imp/p1").size());
            // A successful resend removes the stored failure.
            assertTrue(failed.findAll().isEmpty());
        } finally {
            // Stopped in finally so that a failed assertion doesn't leave the port held.
            tracker.stop();
        }
    }
}
