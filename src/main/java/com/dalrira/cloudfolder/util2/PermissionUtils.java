/*
 * Uses checkCallingOrSelfPermission, so while handling an IPC call the answer concerns the calling
 * process rather than this app.
 */
package com.dalrira.cloudfolder.util2;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * Whether this app holds the permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
