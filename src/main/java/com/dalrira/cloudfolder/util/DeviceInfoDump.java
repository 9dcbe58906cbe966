/*
 * Produces multi-line, brace-wrapped text describing the device's build properties and the calling
 * app's package, version, uid, process name and target SDK, suitable for writing to logs.
 * getAppInfo returns an empty string when the context is null or the package manager cannot find
 * the app's own package.
 */
package com.dalrira.cloudfolder.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 获取设备和app信息
 */
public class DeviceInfoDump {

    public static String getBuildInfo() {
        String strInfo = "\n {\n" +
                "   MODEL= " + Build.MODEL + ", \n"+
                "   BOARD= " + Build.BOARD + ", \n"+
                "   BOOTLOADER= " + Build.BOOTLOADER + ", \n"+
                "   BRAND= " + Build.BRAND + ", \n"+
                "   DEVICE= " + Build.DEVICE + ", \n"+
                "   DISPLAY= " + Build.DISPLAY + ", \n"+
                "   FINGERPRINT= " + Build.FINGERPRINT + ", \n"+
                "   HARDWARE= " + Build.HARDWARE + ", \n"+
                "   HOST= " + Build.HOST + "";

        strInfo += "\n }";
        return strInfo;
    }

    public static String getAppInfo(Context context) {
        if(context == null) {
            return "";
        }

        String packageName = context.getPackageName();
        String strInfo = "";
        try {
            // Flags 0 requests only the basic PackageInfo fields, which is all the text below
            // uses.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            ApplicationInfo appInfo = info.applicationInfo;
            strInfo = "\n {\n" +
                    "   packageName= " + packageName + ", \n"+
                    "   versionCode= " + info.versionCode + ", \n"+
                    "   versionName= " + info.versionName + ", \n"+
                    "   uid= " + appInfo.uid + ", \n"+
                    "   processName= " + appInfo.processName + ", \n"+
                    "   targetSdkVersion= " + appInfo.targetSdkVersion + "";

            strInfo += "\n }";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return strInfo;
    }
}
