/*
 * Compares the package's firstInstallTime with the current clock, and answers false when the
 * package lookup fails.
 */
package com.dalrira.growth.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the app has been installed long enough for background work such as the update
 * check.
 */
public class GrowthChecker {

    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * True once at least a day has passed since the app was first installed.
     */
    public static boolean isGrownUp(Context context) {
        try {
            long installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Installed at 10:00, this turns true from 10:00 the next day. A clock set back before
            // the install time gives a negative difference and false.
            return System.currentTimeMillis() - installed >= ONE_DAY_MILLIS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
