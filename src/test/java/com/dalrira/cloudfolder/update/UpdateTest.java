/*
 * Exercises the self-update path under Robolectric. checkForUpdate runs the service intent, waits
 * until the checker has set its repeating alarm and registered its receiver, then fires the check
 * broadcast by hand. The first two tests then watch the DownloadManager shadow, the alarm and the
 * downloads directory. The other tests call pieces directly: crash-loop detection stopping
 * UpdateManager from scheduling, SignatureValidator's accept and reject messages for archives
 * faked into the package manager, SignatureUtils.compareSignatures result codes, and
 * GrowthChecker's one-day threshold. This app's own PackageInfo is edited through the shadow to
 * set its version, signatures and install time.
 */
package com.dalrira.cloudfolder.update;

import static com.dalrira.cloudfolder.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.dalrira.cloudfolder.AppProcess;
import com.dalrira.cloudfolder.TestServer;
import com.dalrira.cloudfolder.service.AllInOneIntentService;
import com.dalrira.cloudfolder.update.flow.UpdateBundle;
import com.dalrira.cloudfolder.update.flow.UpdateFlow;
import com.dalrira.cloudfolder.update.flow.UpdateListener;
import com.dalrira.cloudfolder.update.install.SignatureValidator;
import com.dalrira.cloudfolder.util.CrashMonitor;
import com.dalrira.cloudfolder.util.SignatureUtils;
import com.dalrira.growth.core.GrowthChecker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Two distinct signatures: OURS becomes this app's signature in the validator test, and THEIRS
     * is any other.
     */
    private static final Signature OURS = new Signature("0a0b0c");
    private static final Signature THEIRS = new Signature("0d0e0f");

    @Rule
    public TestServer stand = new TestServer();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private PackageInfo ownPackage() {
        // The internal mutable info is what later lookups of this app's PackageInfo see, so edits
        // to it reach the code under test.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private DownloadManager downloads() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Starts a check through the service, then fires the repeating alarm the check sets, once its
     * receiver is registered too (the checker registers it just after setting the alarm).
     */
    private void checkForUpdate() throws Exception {
        AllInOneIntentService.startCheckUpdate(app);
        // Robolectric only records the service start, so the service is built from the recorded
        // intent and its handleIntent runs synchronously.
        Robolectric.buildIntentService(AllInOneIntentService.class,
                shadowOf(app).getNextStartedService()).create().handleIntent();
        Intent check = new Intent("com.dalrira.utils.update.action.UPDATE_CHECK")
                .setPackage(app.getPackageName());
        // Both conditions are needed: a broadcast sent before the receiver is registered would
        // reach nobody.
        await(() -> alarms().getNextScheduledAlarm() != null && shadowOf(app).hasReceiverForIntent(check));
        app.sendBroadcast(check);
    }

    @Test
    public void newerVersionIsDownloadedWithTheSystemDownloadManager() throws Exception {
        checkForUpdate();

        // the downloader keeps the id of its download ("tid")
        SharedPreferences task = app.getSharedPreferences(
                "com.dalrira.utils.update.prefer.DOWNLOAD_TASK", Context.MODE_PRIVATE);
        // -1 is the default, meaning the download id is not stored yet.
        await(() -> task.getLong("tid", -1) != -1);
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads()).getRequest(task.getLong("tid", -1));
        // The server offers version 301, the same number that ends the run in the next test when
        // the app already has it.
        assertEquals(stand.server.getBaseUrl() + "files/com.dalrira.cloudfolder-301.apk",
                shadowOf(request).getUri().toString());
    }

    @Test
    public void sameVersionEndsTheRunAndCleansOldDownloads() throws Exception {
        // The installed version now equals the offered 301, so no download should start.
        ownPackage().versionCode = 301;
        File stale = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "old.apk");
        assertTrue(stale.createNewFile());

        checkForUpdate();

        // The run has ended once the alarm is cancelled and the stale apk in the downloads
        // directory is deleted.
        await(() -> alarms().getNextScheduledAlarm() == null && !stale.exists());
        assertEquals(0, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void crashLoopInTheUpdaterStopsTheCheck() throws Exception {
        crash("com.dalrira.cloudfolder.ui.MainActivity");
        crash("com.dalrira.cloudfolder.ui.MainActivity");
        // Two crashes whose top frame is outside the updater's classes do not count as a crash
        // loop.
        assertFalse(CrashMonitor.getInstance().init(app).isCrashLoop());

        crash("com.dalrira.cloudfolder.update.UpdateAgent");
        crash("com.dalrira.cloudfolder.update.install.ConfigChecker");
        // Two more crashes with top frames in updater classes make isCrashLoop true.
        assertTrue(CrashMonitor.getInstance().init(app).isCrashLoop());

        UpdateManager.create(app)
                .init("CloudFolder", "3.0", "upgrade", "test", UpdateManager.Area.DOMESTIC, 60, 1)
                .start();
        // Idling the main looper and sleeping 200 ms give start time to schedule; with the crash
        // loop flagged, no alarm appears.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertNull(alarms().getNextScheduledAlarm());
    }

    /** One crash per process: the monitor records only the first one it sees. */
    private void crash(String className) throws Exception {
        Throwable crash = new IllegalStateException("boom");
        // The single frame sets the class the monitor sees as the crash's source.
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement(className, "run", null, 1)});
        CrashMonitor.getInstance().init(app).uncaughtException(Thread.currentThread(), crash);
        AppProcess.reset();
    }

    @Test
    public void signatureValidatorAcceptsOnlyANewerBuildOfThisAppWithItsSignatures() {
        ownPackage().signatures = new Signature[]{OURS};

        // Checks run in order package name, then version, then signatures: a foreign package fails
        // first even with a high version and OURS.
        assertEquals("invalid packageName : com.other.app",
                validate("com.other.app", 999, OURS).getMsg());
        assertEquals("invalid versionCode ", validate(app.getPackageName(), 299, OURS).getMsg());
        // 299 and 300 are refused and 301 with OURS passes, so the accepted range starts above
        // 300.
        assertEquals("invalid versionCode ", validate(app.getPackageName(), 300, OURS).getMsg());
        assertEquals("signatures not match", validate(app.getPackageName(), 301, THEIRS).getMsg());
        // Passing no signatures gives an empty array, which fails the match like a foreign
        // signature.
        assertEquals("signatures not match", validate(app.getPackageName(), 301).getMsg());
        UpdateBundle accepted = validate(app.getPackageName(), 301, OURS);
        assertTrue(accepted.isSuccess());
    }

    private UpdateBundle validate(String packageName, int versionCode, Signature... signatures) {
        // The file is never created; the archive info is keyed by this path alone.
        String path = new File(app.getCacheDir(), packageName + "-" + versionCode + ".apk").getPath();
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.versionCode = versionCode;
        archive.signatures = signatures;
        // the system's part: Robolectric cannot read an archive's signatures
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, archive);

        final UpdateBundle[] result = new UpdateBundle[1];
        SignatureValidator validator = new SignatureValidator(app);
        validator.addListener(new UpdateListener() {
            @Override
            public void onFinish(UpdateFlow sender, UpdateBundle data) {
            }

            @Override
            public void onResult(UpdateFlow sender, UpdateBundle data) {
                result[0] = data;
            }
        });
        validator.dispatch(new UpdateBundle().setUrl(path).setVersion(versionCode));
        // dispatch must report through onResult before it returns, or this assert fails.
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void compareSignaturesMatchesOnlyTheSameSignedSet() {
        Signature[] ours = {OURS, THEIRS};
        assertEquals(PackageManager.SIGNATURE_MATCH,
                SignatureUtils.compareSignatures(ours, new Signature[]{THEIRS, OURS}));
        assertEquals(PackageManager.SIGNATURE_NO_MATCH,
                SignatureUtils.compareSignatures(ours, new Signature[]{OURS}));
        assertEquals(PackageManager.SIGNATURE_NEITHER_SIGNED,
                SignatureUtils.compareSignatures(null, new Signature[0]));
        assertEquals(PackageManager.SIGNATURE_FIRST_NOT_SIGNED,
                SignatureUtils.compareSignatures(new Signature[0], ours));
        assertEquals(PackageManager.SIGNATURE_SECOND_NOT_SIGNED,
                SignatureUtils.compareSignatures(ours, null));
    }

    @Test
    public void appGrowsUpADayAfterItsInstall() {
        ownPackage().firstInstallTime = System.currentTimeMillis() - 23 * 60 * 60 * 1000L;
        assertFalse(GrowthChecker.isGrownUp(app));
        // 23 hours after install is too early and 24 hours is enough, so the threshold is one day.
        ownPackage().firstInstallTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        assertTrue(GrowthChecker.isGrownUp(app));
    }
}
