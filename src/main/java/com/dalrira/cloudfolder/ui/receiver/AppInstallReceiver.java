/*
 * Matches each newly added package against a stored installer record, so installs the app started
 * can be reported as success or as late. On a background thread the record is looked up and
 * deleted. The time since its timestamp then picks the outcome. Only a timely install also deletes
 * the downloaded APK and drops its download entry.
 */
package com.dalrira.cloudfolder.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.datacenter.database.InstallerRecord;
import com.dalrira.cloudfolder.datacenter.database.InstallerRecordManager;
import com.dalrira.cloudfolder.download.DownloadManager2;
import com.dalrira.cloudfolder.util2.FileUtils;
import com.dalrira.cloudfolder.util2.SettingsStore;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The database lookup and reporting run on a new thread at background priority, so
            // onReceive returns at once and does not hold the main thread.
            Thread thread = new Thread() {
                public void run() {
                    super.run();
                    android.os.Process
                            .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    String dataStr = intent.getDataString();
                    // strip the "package:" prefix
                    String packageName = dataStr.substring(8);
                    if (TextUtils.isEmpty(packageName)) {
                        return;
                    }

                    InstallerRecordManager installerRecordManager = InstallerRecordManager.getInstance(context.getApplicationContext());
                    InstallerRecord installerRecord = installerRecordManager.findByPackage(packageName);
                    if (installerRecord != null) {
                        // The record is deleted before the time check, so each install is reported
                        // once whichever branch runs.
                        installerRecordManager.deleteRecord(packageName);
                        int delayInMinute = SettingsStore.getCached(context.getApplicationContext(),
                                "installWaitDelay", 5);
                        // A stored wait of zero or less falls back to the five-minute default.
                        if (delayInMinute <= 0) {
                            delayInMinute = 5;
                        }
                        long delay = delayInMinute * 60000L;
                        // With the default of 5 minutes the window is 300000 ms: an install 4
                        // minutes after the timestamp counts as success, one 6 minutes after as
                        // failure.
                        if (System.currentTimeMillis() - installerRecord.getTimestamp() <= delay) {
                            AppStatsReporter.reportInstallSuccess(context, installerRecord);
                            handleInstalledApp(context, installerRecord);
                        } else {
                            AppStatsReporter.reportInstallFailureOther(context, installerRecord, "0");
                        }
                    }
                }
            };
            thread.start();
        }
    }

    private void handleInstalledApp(Context context, InstallerRecord installerRecord) {
        //delete installed apk file
        FileUtils.deleteFile(installerRecord.getApkPath());
        //notify download manager2 to remove the apk info
        DownloadManager2.discard(context.getApplicationContext(), installerRecord.getAppId());
    }
}
