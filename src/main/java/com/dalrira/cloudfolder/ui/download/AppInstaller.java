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
     * An empty apkPath does nothing, and the callback is never called. Silent install needs
     * INSTALL_PACKAGES. Without it the system installer is used and the record is tagged "1".
     */
    public static void installApp(Context context, AppDetails appDetails, String taskid, String apkPath, InstallCallback installCallback, String source) {
        Context appContext = context.getApplicationContext();
        if (!TextUtils.isEmpty(apkPath)) {
            boolean isInstallSilent = PermissionUtils.hasPermission(appContext, "android.permission.INSTALL_PACKAGES");
            Logger.t("AppInstaller").d("isInstallSilent: "+isInstallSilent);
            if (isInstallSilent) {
                installAndCallback(appContext, appDetails, taskid, apkPath, installCallback, source);
            } else {
                onInstallFinished(appContext, appDetails, taskid, apkPath, "1", source );
            }
        }
    }



    /**
     * silentInstall "0" sets status 1 and keeps the existing type code. Any other value keeps the
     * existing status and sets type 1. A package with no record starts from status 0 and type 0.
     */
    private static void saveDownloadRecord(Context context, AppDetails appDetails, String taskid, String apkPath, String silentInstall) {
        boolean installSuccess = "0".equals(silentInstall);
        InstallerRecordManager instance = InstallerRecordManager.getInstance(context);
        InstallerRecord findRecord = instance.findByPackage(appDetails.getPackageName());
        InstallerRecord record;
        if (findRecord != null) {
            // The package name is taken from the stored record, and the other fields come from
            // appDetails.
            record = new InstallerRecord(findRecord.getPackageName(), appDetails.getAppId(), apkPath,
                    installSuccess ? 1 : findRecord.getInstallCountSilent(),
                    installSuccess ? findRecord.getInstallCountView() : 1,
                    appDetails.getCategoryApiName(),
                    taskid, silentInstall, System.currentTimeMillis());
        } else {
            record = new InstallerRecord(appDetails.getPackageName(), appDetails.getAppId(), apkPath,
                    installSuccess ? 1 : 0,
                    installSuccess ? 0 : 1,
                    appDetails.getCategoryApiName(),taskid, silentInstall, System.currentTimeMillis());
        }

        instance.saveRecords(record);
    }



    /**
     * Only the file deletion runs on a background-priority thread. discard() runs right away on
     * the caller's thread and does not wait for the deletion.
     */
    private static void installInBackground(Context context, AppDetails appDetails, String apkPath) {
        new Thread() {
            public void run() {
                super.run();
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                FileUtils.deleteFile(apkPath);
            }
        }.start();
        DownloadManager2.discard(context, appDetails.getAppId());
    }


    /**
     * The app opens only when the setting is on and available memory reaches the threshold. The
     * default threshold is 200 MB. The result is reported in every case, including when the
     * setting is off.
     */
    private static void autoOpenApp(Context context, AppDetails appDetails, String taskid, String source) {
        boolean isAutoOpenApp = SettingsStore.getCached(context, "autoOpenApp", true);
        boolean isOpenMemory = false;
        if (isAutoOpenApp) {
            int autoOpenAppMinMemory = SettingsStore.getCached(context, "autoOpenAppMinMemory", 200);
            long availableMemory = MemoryUtils.getAvailableMemory(context);
            isOpenMemory = availableMemory >= SizeUtils.mbToBytes(autoOpenAppMinMemory);
            if (isOpenMemory) {
                PackageUtils.jumpApp(context, appDetails, "1", taskid, source);
            }
        }
        AppStatsReporter.reportMoreMinAvailMemory(context, appDetails, isAutoOpenApp, isOpenMemory, source);
    }


    private static void installAndCallback(Context context, AppDetails appDetails, String taskid, String apkPath, InstallCallback installCallback, String source) {
        AppStatsReporter.reportStartInstall(context, appDetails, taskid, "0", source);
        // While marked, the controller shows "installing" for a finished download. Every outcome
        // below must clear this mark, or the button stays stuck.
        ActiveDownloadRegistry.markActive(appDetails.getAppId());
        // This stays as the code when ApkNotFoundException is caught, because that catch does not
        // overwrite it.
        String errorString = "file_not_exists";
        try {
            ApkInstaller apkInstaller = new ApkInstaller(context);

            apkInstaller.setListener(new ApkInstaller.InstallListener() {
                @Override
                public void onInstallResult(String packageName, int resultCode) {
                    ActiveDownloadRegistry.markInactive(appDetails.getAppId());
                    // Only INSTALL_SUCCEEDED counts as success. Every other code falls back to the
                    // system installer with tag "2".
                    if (resultCode == PackageManager.INSTALL_SUCCEEDED) {
                        AppStatsReporter.reportInstallSuccess(context, appDetails, taskid, source);
                        // installCallback is called without a null check, so it must be non-null
                        // for a silent install.
                        installCallback.onInstalled();
                        // The app is opened before the APK is deleted and the download discarded.
                        autoOpenApp(context, appDetails, taskid, source);
                        installInBackground(context, appDetails, apkPath);
                    } else {
                        AppStatsReporter.reportInstallFailure(context, appDetails, taskid, String.valueOf(resultCode), apkPath, source);
                        onInstallFinished(context, appDetails, taskid, apkPath, "2", source);
                    }

                }

                @Override
                public void onInstallProgress(String packageName, int progress) {

                }

            });
            apkInstaller.installApk(apkPath);
            // This runs only if installApk returned without throwing. A null error marks the
            // synchronous part as successful.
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
        // A failure while starting the install falls back to the system installer. The active mark
        // is cleared here because the listener will never fire.
        if (!TextUtils.isEmpty(errorString)) {
            AppStatsReporter.reportInstallFailure(context, appDetails, taskid, errorString, apkPath, source);
            ActiveDownloadRegistry.markInactive(appDetails.getAppId());
            onInstallFinished(context, appDetails, taskid, apkPath, "2", source);
        }
    }


    /**
     * The third argument is stored both as the reported status and as the record's task id.
     */
    private static void onInstallFinished(Context context, AppDetails appDetails, String statusCode, String apkPath, String silentInstall, String source ) {
        AppStatsReporter.reportStartInstall(context, appDetails, statusCode, silentInstall, source);
        saveDownloadRecord(context, appDetails, statusCode, apkPath, silentInstall);
        PackageUtils.installApk(context, apkPath);
    }
}
