/*
 * Sets or clears an unread-count bubble on the launcher icon of LauncherActivity. Both public
 * entry points pass a count to updateBubbleTip, 1 to show and 0 to hide. updateBubbleTip writes
 * that count into the launcher's unread content provider when that provider is installed.
 * Otherwise it falls back to a broadcast carrying the same package name, class name and count.
 */
package com.dalrira.cloudfolder.ui.push;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.os.UserManager;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.activities.LauncherActivity;

/**
 * 处理图标气泡的显示、清除
 */
public class BubbleTipUtils {

    private static final Uri bubbleTipUri = Uri.parse("content://com.dalrira.android.launcher3" +
            ".unread/bubbletip");

    public static void showBubbleTip(Context context) {
        updateBubbleTip(context, 1);
    }

    private static void updateBubbleTip(Context context, int showNum) {
        ComponentName myComponentName = new ComponentName(context, LauncherActivity.class);
        // The provider authority is looked up on every call, so the choice between provider and
        // broadcast follows what is installed at that moment.
        boolean bubbleTipProviderFound = isBubbleTipProviderExists(context);
        Logger.t("BubbleTipUtils").d("isBubbleTipProviderExists: " +
                bubbleTipProviderFound);
        if (bubbleTipProviderFound) {
            saveBubbleTipNum(context, myComponentName, showNum);
        } else {
            sendShowNumBroadcast(context, myComponentName, showNum);
        }
    }

    private static void saveBubbleTipNum(Context context, ComponentName componentName, int
            showNum) {
        final String packageName = componentName.getPackageName();
        final String className = componentName.getClassName();
        // The user serial number keys each row by profile, so the same component in different user
        // profiles gets separate bubble rows.
        long profileId = ((UserManager) context.getSystemService(Context.USER_SERVICE))
                .getSerialNumberForUser(Process.myUserHandle());
        final ContentResolver contentResolver = context.getContentResolver();
        // This is an upsert. The query finds whether a row for this package, class and profile
        // exists. If there is none, a full row is inserted; otherwise only showNum is updated. For
        // example, the first showBubbleTip inserts showNum 1, and a later hideBubbleTip updates
        // that same row to 0.
        Cursor c = contentResolver.query(bubbleTipUri, null, "pkgName=? and className=? and " +
                        "profileId=?",
                new String[]{packageName, className, String.valueOf(profileId)}, null);
        // A null cursor means the provider query gave no result, and nothing is written in that
        // case.
        if (c != null) {
            ContentValues values = new ContentValues();
            if (c.getCount() == 0) {
                values.put("pkgName", packageName);
                values.put("className", className);
                values.put("profileId", profileId);
                values.put("showNum", showNum);
                Uri uri = contentResolver.insert(bubbleTipUri, values);
                Logger.t("BubbleTipUtils").d("uri: " + uri);
            } else {
                values.put("showNum", showNum);
                int rowsNum = contentResolver.update(bubbleTipUri, values, "pkgName=? and " +
                                "className=? and profileId=?",
                        new String[]{packageName, className, String.valueOf(profileId)});
                Logger.t("BubbleTipUtils").d("rowsNum: " + rowsNum);
            }
            c.close();
        }
    }

    public static void hideBubbleTip(Context context) {
        updateBubbleTip(context, 0);
    }

    private static void sendShowNumBroadcast(Context context, ComponentName componentName, int
            showNum) {
        final String ACTION_SHOW_NUM_CHANGED = "qiku.intent.action.SHOW_NUM_CHANGED";
        Intent intent = new Intent(ACTION_SHOW_NUM_CHANGED);
        intent.putExtra("packageName", componentName.getPackageName());
        intent.putExtra("className", componentName.getClassName());
        intent.putExtra("showNum", showNum);
        context.sendBroadcast(intent);
    }

    private static boolean isBubbleTipProviderExists(Context context) {
        return context.getPackageManager().resolveContentProvider("com.dalrira.android" +
                ".launcher3.unread", 0) != null;
    }
}
