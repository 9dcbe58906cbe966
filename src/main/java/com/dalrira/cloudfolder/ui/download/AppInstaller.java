/*
 * Installs a downloaded apk and reports each step through AppStatsReporter. An app holding
 * INSTALL_PACKAGES installs silently through ApkInstaller; any other app hands the file to the
 * system installer. Install-way tags are "0" for silent, "1" for a direct system install and "2"
 * for a system install after a silent attempt failed. A silent success calls back, may open the
 * app, deletes the apk and discards its download. Every silent failure falls back to the system
 * installer. The system-installer path also writes an InstallerRecord.
 */
package com.dalrira.cloudfolder.ui.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.InstallerRecord;
import com.dalrira.cloudfolder.datacenter.database.InstallerRecordManager;
import com.dalrira.cloudfolder.download.DownloadManager2;
import com.dalrira.cloudfolder.util2.ApkInstaller;
import com.dalrira.cloudfolder.util2.FileUtils;
import com.dalrira.cloudfolder.util2.MemoryUtils;
import com.dalrira.cloudfolder.util2.PackageUtils;
import com.dalrira.cloudfolder.util2.PermissionUtils;
import com.dalrira.cloudfolder.util2.SettingsStore;
import com.dalrira.cloudfolder.util2.SizeUtils;

import java.lang.reflect.InvocationTargetException;

public class AppInstaller {


    /**
     * Does nothing when apkPath is null or empty, and no callback follows. installCallback is used
     * only on the silent path.
     */
    public static void installApp(Context context, AppDetails appDetails, String scenes, String apkPath, InstallCallback installCallback, String source) {
        Context appContext = context.getApplicationContext();
        if (!TextUtils.isEmpty(apkPath)) {
            boolean isInstallSilent = PermissionUtils.hasPermission(appContext, "android.permission.INSTALL_PACKAGES");
            Logger.t("AppInstaller").d("isInstallSilent: "+isInstallSilent);
            if (isInstallSilent) {
                installAndCallback(appContext, appDetails, scenes, apkPath, installCallback, source);
            } else {
                // installCallback is not passed on, so a direct system install never calls
                // onInstalled.
                startSystemInstall(appContext, appDetails, scenes, apkPath, "1", source );
            }
        }
    }



    /**
     * Install way "0" (silent) sets the silent count to 1 and keeps the stored view count. Any
     * other way keeps the stored silent count and sets the view count to 1. A package with no
     * record starts the other count from 0.
     */
    private static void saveInstallerRecord(Context context, AppDetails appDetails, String scenes, String apkPath, String installWay) {
        boolean isSilent = "0".equals(installWay);
        InstallerRecordManager manager = InstallerRecordManager.getInstance(context);
        // The lookup uses the package name from appDetails. When a record is found, only the two
        // counts depend on it; every other field comes from this call, and the time is the current
        // clock.
        InstallerRecord storedRecord = manager.findByPackage(appDetails.getPackageName());
        InstallerRecord record;
        if (storedRecord != null) {
            record = new InstallerRecord(storedRecord.getPackageName(), appDetails.getAppId(), apkPath,
                    isSilent ? 1 : storedRecord.getInstallCountSilent(),
                    isSilent ? storedRecord.getInstallCountView() : 1,
                    appDetails.getCategoryApiName(),
                    scenes, installWay, System.currentTimeMillis());
        } else {
            record = new InstallerRecord(appDetails.getPackageName(), appDetails.getAppId(), apkPath,
                    isSilent ? 1 : 0,
                    isSilent ? 0 : 1,
                    appDetails.getCategoryApiName(),scenes, installWay, System.currentTimeMillis());
        }

        manager.saveRecords(record);
    }



    /**
     * The file is deleted on its own background-priority thread so that the caller does not wait
     * for disk I/O. DownloadManager2.discard runs at once on the calling thread, so it may finish
     * before the file is gone.
     */
    private static void discardInstalledApk(Context context, AppDetails appDetails, String apkPath) {
        new Thread() {
            public void run() {
                super.run();
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                FileUtils.deleteFile(apkPath);
            }
        }.start();
        DownloadManager2.discard(context, appDetails.getAppId());
    }


    private static void autoOpenApp(Context context, AppDetails appDetails, String scenes, String source) {
        // Auto-open defaults to on with a 200 MB minimum. For example, with the default minimum
        // and 150 MB available, the comparison against the minimum in bytes fails and the app is
        // not opened.
        boolean isAutoOpenApp = SettingsStore.getCached(context, "autoOpenApp", true);
        boolean isOpenMemory = false;
        if (isAutoOpenApp) {
            int autoOpenAppMinMemory = SettingsStore.getCached(context, "autoOpenAppMinMemory", 200);
            long availableMemory = MemoryUtils.getAvailableMemory(context);
            isOpenMemory = availableMemory >= SizeUtils.mbToBytes(autoOpenAppMinMemory);
            if (isOpenMemory) {
                PackageUtils.jumpApp(context, appDetails, "1", scenes, source);
            }
        }
        // Sent in every case. isOpenMemory stays false when auto-open is off, so the report tells
        // "disabled" apart from "not enough memory".
        AppStatsReporter.reportMoreMinAvailMemory(context, appDetails, isAutoOpenApp, isOpenMemory, source);
    }


    /**
     * Reports a start with tag "0" and marks the app id active before installing, so the download
     * button can show an installing state. errorString starts as "file_not_exists". A thrown
     * ApkNotFoundException keeps that value, while each reflection-related exception replaces it
     * with its own tag.
     */
    private static void installAndCallback(Context context, AppDetails appDetails, String scenes, String apkPath, InstallCallback installCallback, String source) {
        AppStatsReporter.reportStartInstall(context, appDetails, scenes, "0", source);
        ActiveDownloadRegistry.markActive(appDetails.getAppId());
        String errorString = "file_not_exists";
        try {
            ApkInstaller apkInstaller = new ApkInstaller(context);

            apkInstaller.setListener(new ApkInstaller.InstallListener() {
                @Override
                public void onInstallResult(String packageName, int resultCode) {
                    // Cleared before either branch, so both success and failure end the active
                    // mark.
                    ActiveDownloadRegistry.markInactive(appDetails.getAppId());
                    // Only INSTALL_SUCCEEDED counts as success. Every other code falls back to the
                    // system installer with tag "2".
                    if (resultCode == PackageManager.INSTALL_SUCCEEDED) {
                        AppStatsReporter.reportInstallSuccess(context, appDetails, scenes, source);
                        installCallback.onInstalled();
                        autoOpenApp(context, appDetails, scenes, source);
                        // The apk is discarded only after a success; on failure the file is kept
                        // for the system installer.
                        discardInstalledApk(context, appDetails, apkPath);
                    } else {
                        AppStatsReporter.reportInstallFailure(context, appDetails, scenes, String.valueOf(resultCode), apkPath, source);
                        startSystemInstall(context, appDetails, scenes, apkPath, "2", source);
                    }

                }

                @Override
                public void onInstallProgress(String packageName, int progress) {

                }

            });
            apkInstaller.installApk(apkPath);
            // Reached only when installApk returns without throwing. The result code still arrives
            // later through the listener.
            errorString = null;
        } catch (ApkInstaller.ApkNotFoundException e) {
        } catch (IllegalAccessException e) {
            errorString = "illegal_access";
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            errorString = "invocation_target";
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            errorString = "no_such_method";
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            errorString = "class_not_found";
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            errorString = "illegal_argument";
            e.printStackTrace();
        }
        // A throw means the listener may never fire. The active mark is therefore cleared here,
        // and the same fallback with tag "2" is used.
        if (!TextUtils.isEmpty(errorString)) {
            AppStatsReporter.reportInstallFailure(context, appDetails, scenes, errorString, apkPath, source);
            ActiveDownloadRegistry.markInactive(appDetails.getAppId());
            startSystemInstall(context, appDetails, scenes, apkPath, "2", source);
        }
    }


    /**
     * Hands the apk to the system installer. scenes is both reported and stored in the install
     * record.
     */
    private static void startSystemInstall(Context context, AppDetails appDetails, String scenes, String apkPath, String installWay, String source ) {
        AppStatsReporter.reportStartInstall(context, appDetails, scenes, installWay, source);
        // Only installWay "1" and "2" reach this method, so a record is written before
        // PackageUtils.installApk takes over.
        saveInstallerRecord(context, appDetails, scenes, apkPath, installWay);
        PackageUtils.installApk(context, apkPath);
    }
}
