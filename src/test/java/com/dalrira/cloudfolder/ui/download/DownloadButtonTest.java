/*
 * Drives the store's download button end to end under Robolectric, against the local test server.
 * Each test fetches the app's store entry and binds a DownloadStateController to a ProgressButton
 * as the list adapters do. It then clicks and waits for the button label, the started installer
 * intent, the installer record and the server's request log. Network type, free space and the
 * download service are faked in setUp, before any fetch or bind. The last test covers the
 * package-added broadcast, which settles an installer record and posts a success or failure event
 * to the server depending on how old the record is.
 */
package com.dalrira.cloudfolder.ui.download;

import static com.dalrira.cloudfolder.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.dalrira.cloudfolder.DeviceParts;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.TestServer;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.InstallerRecord;
import com.dalrira.cloudfolder.datacenter.database.InstallerRecordManager;
import com.dalrira.cloudfolder.datacenter.datasource.AppStoreSupply;
import com.dalrira.cloudfolder.download.DownloadManager2;
import com.dalrira.cloudfolder.util2.Md5Utils;
import com.dalrira.cloudfolder.widget.ProgressButton;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadButtonTest {

    /**
     * One package name serves the store lookup, the served apk path, the installed-package check
     * and the package-added broadcast.
     */
    private static final String PACKAGE = "com.example.quicknotes";

    /**
     * JUnit builds a new test instance per test, so each test gets its own TestServer; its server
     * field holds the received requests and the posted events read below.
     */
    @Rule
    public TestServer stand = new TestServer();

    private Application app;
    private Activity activity;
    private ProgressButton button;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceParts.grantRequestedPermissions(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        button = new ProgressButton(activity);
        activity.setContentView(button);
        // 1L << 30 is 1 GiB of reported free space, enough for the download to proceed.
        DeviceParts.freeSpace(app, 1L << 30);
        DeviceParts.bindDownloadService(app);
    }

    /** The app as the store describes it, listed under a category the way the cloud feed keys it. */
    private AppDetails storeApp() throws Exception {
        // A one-element array lets the callback lambda hand back its result; await polls until the
        // callback has filled it.
        final AppDetails[] found = new AppDetails[1];
        new AppStoreSupply().fetchEntity(app, PACKAGE, result -> found[0] = result);
        await(() -> found[0] != null);
        // The first test compares the installer record's appId with this value, so the record must
        // carry the id the controller was bound with.
        found[0].setAppId(Md5Utils.md5(PACKAGE + "daily_tools"));
        found[0].setCategoryApiName("daily_tools");
        return found[0];
    }

    /** Binds the button as the list adapters do. */
    private DownloadStateController bind(AppDetails details) {
        DownloadStateController controller =
                new DownloadStateController(activity, button, details, "0", 0, 1, "test");
        // The initial label is set here, but tests still await the install label because it can
        // change after this call returns.
        controller.refreshButtonState();
        button.setOnClickListener(v -> controller.onButtonClick(activity, false));
        return controller;
    }

    private String text() {
        return button.getText().toString();
    }

    @Test
    public void pressOnWifiDownloadsAndOpensTheSystemInstaller() throws Exception {
        DeviceParts.network(app, ConnectivityManager.TYPE_WIFI);
        AppDetails details = storeApp();
        bind(details);
        // Clicking before the label settles would hit a different button state.
        await(() -> text().equals(app.getString(R.string.install)));

        button.performClick();
        // peek waits without consuming, so getNextStartedActivity can still take the intent on the
        // next line.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The apk is handed over as a content URI from the app's provider, not as a file path.
        assertEquals("com.dalrira.cloudfolder.provider", installer.getData().getAuthority());
        assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(app.getString(R.string.installing), text());

        InstallerRecord record = InstallerRecordManager.getInstance(app).findByPackage(PACKAGE);
        assertEquals(details.getAppId(), record.getAppId());
        File apk = new File(record.getApkPath());
        // The cache file is named by the lowercased md5 of the download URL; the checksum test
        // rebuilds the path with this same rule.
        assertEquals(Md5Utils.md5(details.getDownloadUrl()).toLowerCase(), apk.getName());
        assertTrue(apk.isFile());
        assertEquals(Uri.encode(apk.getName()), installer.getData().getLastPathSegment());
        // A request for the package's apk path shows the download really came from the test
        // server.
        assertFalse(stand.server.received("GET /files/" + PACKAGE + ".apk").isEmpty());
    }

    @Test
    public void mobileDataAsksFirstAndCancelStartsNothing() throws Exception {
        DeviceParts.network(app, ConnectivityManager.TYPE_MOBILE);
        AppDetails details = storeApp();
        bind(details);
        await(() -> text().equals(app.getString(R.string.install)));

        button.performClick();
        // On mobile data the click shows a confirmation dialog instead of starting the download.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.dialog_normal_cancel).performClick();
        // Lets the dismissal and any queued work run before the test checks that nothing started.
        TestServer.settle();
        assertFalse(prompt.isShowing());

        // No download records and no request under /files/ at all mean cancel created no task.
        assertNull(DownloadManager2.getRecords(app, details.getAppId()));
        assertTrue(stand.server.received("GET /files/").isEmpty());
        assertEquals(app.getString(R.string.install), text());
    }

    @Test
    public void fileWithAnotherMd5IsDeletedAndTheButtonOffersRetry() throws Exception {
        DeviceParts.network(app, ConnectivityManager.TYPE_WIFI);
        AppDetails details = storeApp();
        // Overriding the expected checksum after the fetch lets the download finish but fail
        // verification.
        details.setFileMd5("00000000000000000000000000000000");
        bind(details);
        await(() -> text().equals(app.getString(R.string.install)));

        button.performClick();
        await(() -> text().equals(app.getString(R.string.re_try)));
        // The rejected file must be gone from cacheDir/downloadCache, under the name derived from
        // the URL.
        File apk = new File(app.getCacheDir(), "downloadCache/" + Md5Utils.md5(details.getDownloadUrl()).toLowerCase());
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installedPackageOffersOpen() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = PACKAGE;
        // The package is registered with the shadow package manager, and the open label is checked
        // right after binding with no await, since it needs no network.
        shadowOf(app.getPackageManager()).installPackage(installed);

        bind(storeApp());
        assertEquals(app.getString(R.string.open), text());
    }

    @Test
    public void packageAddedCompletesTheRecordOnlyWithinTheWait() throws Exception {
        InstallerRecordManager records = InstallerRecordManager.getInstance(app);
        // A record stamped now is inside the wait, so the broadcast counts as a successful
        // install.
        records.saveRecords(new InstallerRecord(PACKAGE, "a1", "/nowhere.apk", 0, 1, "daily_tools",
                "0", "1", System.currentTimeMillis()));
        packageAdded();
        await(() -> eventNamed("event_install_success") != null);
        assertEquals("1", eventNamed("event_install_success").getAsJsonObject("params")
                .get("info_install_success_way").getAsString());
        // The record is removed once the install is reported.
        assertNull(records.findByPackage(PACKAGE));

        records.saveRecords(new InstallerRecord(PACKAGE, "a1", "/nowhere.apk", 0, 1, "daily_tools",
                "0", "1", System.currentTimeMillis() - 6 * 60 * 1000));
        packageAdded();
        await(() -> eventNamed("event_install_failure_other") != null);
        // The stale record is removed too, not left for a later broadcast.
        assertNull(records.findByPackage(PACKAGE));
    }

    /**
     * The system's part: the broadcast goes to the receivers that the manifest declares for it
     * (Robolectric would drop its package: data).
     */
    private void packageAdded() throws Exception {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE));
        // setPackage limits the query to this app's receivers; exactly one must handle the
        // broadcast.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(added).setPackage(app.getPackageName()), 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance())
                .onReceive(app, added);
    }

    private JsonObject eventNamed(String name) {
        // Scans the events in order and returns the first with the given name, or null so that
        // await keeps polling.
        List<JsonObject> events = stand.server.events();
        for (JsonObject event : events) {
            if (event.get("event").getAsString().equals(name)) {
                return event;
            }
        }
        return null;
    }
}
