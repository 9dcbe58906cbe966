package com.dalrira.cloudfolder.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the running app, and a receiver unregister that tolerates receivers already gone.
 */
public class AppInfo {

    /**
     * The installed versionCode of this app, or 0 when the package manager cannot tell.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Ignores a null receiver and one that is not (or no longer) registered.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.debug("AppInfo", "receiver not registered: %s", receiver);
        }
    }
}
