/*
 * Drives a download end to end against the local test server, then checks where the file lands and
 * what the store records. The first test reserves ample free space and binds the download service.
 * It then starts a download, records listener callbacks as labels, and polls the records until one
 * row reaches the awaited status before comparing its path and byte counts. The second test leaves
 * too little space and expects a refusal with a toast.
 */
package com.dalrira.cloudfolder.download;

import static com.dalrira.cloudfolder.TestServer.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalrira.cloudfolder.DeviceParts;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.TestServer;
import com.dalrira.cloudfolder.datacenter.database.DownloadStatus;
import com.dalrira.cloudfolder.util2.Md5Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public TestServer stand = new TestServer();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startDownloadFetchesTheFileIntoTheDownloadCache() throws Exception {
        // 1L << 30 reports 1,073,741,824 bytes free, far above the 547-byte file.
        DeviceParts.freeSpace(app, 1L << 30);
        DeviceParts.bindDownloadService(app);
        String url = stand.server.getBaseUrl() + "files/com.dalrira.cloudfolder-301.apk";
        // A Vector because the callbacks may arrive on another thread while the test thread polls
        // the list.
        final List<String> events = new Vector<>();

        // The last argument, 547, is the byte count that the file's length and both byte fields of
        // the row are checked against below.
        int id = DownloadManager2.startDownload(app, "app1", url, false, 547);
        DownloadManager2.addListener("app1", "test", new DownloadCallback() {
            @Override
            public void onComplete() {
                events.add("pending");
            }

            @Override
            public void onProgress(DownloadStatus status) {
                events.add("progress");
            }

            @Override
            public void onWarn(DownloadStatus status, boolean isActive) {
                events.add("completed");
            }

            @Override
            public void onError(Throwable e, boolean isActive) {
                events.add("error " + e);
            }

            @Override
            public void onPaused() {
                events.add("paused");
            }
        });
        await(() -> events.contains("completed"));
        // Every progress label that is followed by another label is stripped, so any number of
        // progress calls are tolerated; the only other labels must be onComplete's and then
        // onWarn's, in that order.
        assertEquals("[pending, completed]", events.toString().replace("progress, ", ""));

        await(() -> {
            List<DownloadStatus> rows = DownloadManager2.getRecords(app, "app1");
            return rows.size() == 1 && rows.get(0).getStatus() == -3;
        });
        DownloadStatus row = DownloadManager2.getRecords(app, "app1").get(0);
        assertEquals(id, row.getRowId());
        // the installer takes the file from downloadUrl
        File file = new File(row.getDownloadUrl());
        // The cached file is named by the lowercase MD5 of the download URL.
        assertEquals(Md5Utils.md5(url).toLowerCase(), file.getName());
        assertEquals("downloadCache", file.getParentFile().getName());
        assertEquals(547, file.length());
        assertEquals(547, row.getDownloadedBytes());
        assertEquals(547, row.getTotalBytes());
    }

    @Test
    public void noDownloadStartsWhenStorageRunsShort() throws Exception {
        // 50L << 20 is 52,428,800 bytes, room for the 547-byte file many times over, so the
        // refusal below doesn't depend on the file fitting.
        DeviceParts.freeSpace(app, 50L << 20);

        assertEquals(-1, DownloadManager2.startDownload(app, "app1", stand.server.getBaseUrl()
                + "files/com.dalrira.cloudfolder-301.apk", false, 547));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.toast_storage_insufficient), ShadowToast.getTextOfLatestToast());
    }
}
