/*
 * Thin static helpers over the Context. The version code comes from PackageUtils and the package
 * name from the context itself. Unregistering swallows the IllegalArgumentException the platform
 * throws for a receiver it does not hold, and logs it at debug level instead.
 */
package com.dalrira.cloudfolder.util;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.dalrira.cloudfolder.util2.PackageUtils;

/**
 * Facts about the running app, and a receiver unregister that tolerates receivers already gone.
 */
public class AppInfo {

    /**
     * The installed versionCode of this app, or 0 when the package manager cannot tell.
     */
    public static int getVersionCode(Context context) {
        return PackageUtils.getVersionCode(context);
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
