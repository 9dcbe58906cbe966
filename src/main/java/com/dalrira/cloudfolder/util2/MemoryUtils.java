/*
 * Reads the system's currently available memory, in bytes, from
 * ActivityManager.MemoryInfo.availMem.
 */
package com.dalrira.cloudfolder.util2;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    public static long getAvailableMemory(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }
}
