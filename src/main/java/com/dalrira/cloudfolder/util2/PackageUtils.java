/*
 * Wraps PackageManager and ActivityManager queries for the app's own package info, the current
 * process name, installed and launchable packages, and the package inside an APK file. It also
 * provides helpers that launch another app or open the system installer. Lookups catch failures
 * and fall back to null, "", 0, false or an empty list instead of throwing. jumpApp reports every
 * launch attempt, whether it succeeds or fails, to AppStatsReporter.
 */
package com.dalrira.cloudfolder.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.report.AppStatsReporter;

import com.orhanobut.logger.Logger;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    /**
     * Looks up this app's own package with the given flags and returns null on any failure;
     * getVersionName and getVersionCode turn that into "" and 0.
     */
    public static PackageInfo getPackageInfo(Context context, int flag) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), flag);
        } catch (Exception e) {
            Logger.t("PackageUtils").d("getPackageInfo Exception: " + e.getMessage());
        }
        return packageInfo;
    }

    /**
     * Matches this process's pid against the running-process list; returns "" when the service or
     * the list is unavailable or no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == manager) {
            return processName;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList = null;
        try {
            processInfoList = manager.getRunningAppProcesses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processInfoList == null) {
            return processName;
        }

        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }

        return processName;
    }


    /**
     * A package with no launcher activity makes getLaunchIntentForPackage return null, so setFlags
     * throws and the catch reports a failed open; success is reported only after startActivity
     * returns.
     */
    public static void jumpApp(Context context, AppDetails appData, String openAppWay, String scenes, String startupSource) {
        try {
            String pkgName = appData.getPackageName();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            // NEW_TASK allows starting from a non-activity context; CLEAR_TOP and
            // RESET_TASK_IF_NEEDED clear activities above the launched one when the target app
            // already has a task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
            AppStatsReporter.reportOpenApp(context, appData, true, openAppWay, scenes, startupSource);
        } catch (Exception e) {
            AppStatsReporter.reportOpenApp(context, appData, false, openAppWay, scenes, startupSource);
            Logger.t("PackageUtils").d("jumpApp Exception: " + e.getMessage());
        }
    }

    public static void installApk(Context context, String appPath) {
        if (!TextUtils.isEmpty(appPath)) {
            File apkFile = new File(appPath);
            Intent intentApp = new Intent(Intent.ACTION_VIEW);
            Uri dataUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dataUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
                intentApp.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intentApp.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intentApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                dataUri = Uri.fromFile(apkFile);
            }
            // Callers pass the application context, from which an activity starts only in a new
            // task.
            intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentApp.setDataAndType(dataUri, "application/vnd.android.package-archive");
            context.startActivity(intentApp);
        } else {
            Logger.t("PackageUtils").d("installViewApp appPath is error: " + appPath);
        }
    }

    /**
     * Both preinstalled apps and preinstalled apps that were later updated count as system apps.
     */
    private static boolean isSystemApp(ApplicationInfo info) {
        return ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    public static String getVersionName(Context context) {
        String versionName = null;
        PackageInfo packageInfo = getPackageInfo(context, PackageManager.GET_CONFIGURATIONS);
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        if (versionName == null) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * Whether the given package is installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        // An empty name gives false without a lookup; only NameNotFoundException is caught, and it
        // means the package is not installed.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                context.getPackageManager().getApplicationInfo(packageName, 0);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                //do nothing
            }
        }
        return isInstalled;
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context, PackageManager.GET_CONFIGURATIONS);
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    public static String getPackageNameFromApk(Context context, String apkPath) {
        String packageName = null;
        try {
            // For a file that cannot be parsed, getPackageArchiveInfo returns null and the next
            // line throws, so the catch leaves the result null.
            PackageInfo pgInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            packageName = pgInfo.packageName;
        } catch (Exception e) {
            Logger.t("PackageUtils").d("getPkgNameByApkFile Exception: " + e.getMessage());
        }
        return packageName;
    }

    /**
     * Collects the package of every launcher activity that belongs to a non-system app. An app
     * with several launcher activities appears once per activity, so the list can hold duplicates;
     * on failure the list is empty.
     */
    public static List<String> getLauncherPackages(Context context) {
        List<String> pkgList = new ArrayList<>();
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : apps) {
                if (!isSystemApp(info.activityInfo.applicationInfo)) {
                    pkgList.add(info.activityInfo.packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgList;
    }
}
