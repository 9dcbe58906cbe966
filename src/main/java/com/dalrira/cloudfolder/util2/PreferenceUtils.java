/*
 * Reads and writes boolean flags in the app-private preferences file "cloud_folder_v3x".
 */
package com.dalrira.cloudfolder.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                "cloud_folder_v3x",
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * apply updates the in-memory values at once, so a following getBooleanPreference sees the new
     * value, while the disk write happens asynchronously and a failure there is not reported.
     */
    public static void putBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(
                "cloud_folder_v3x",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

}
