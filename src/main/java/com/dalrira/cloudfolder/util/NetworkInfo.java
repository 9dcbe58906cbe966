package com.dalrira.cloudfolder.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * The active network as a label for the update request's filters.
 */
public class NetworkInfo {

    /**
     * "wifi", "mobile", "ethernet" or "other" for the connected network, "none" without one.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "other";
        }
    }
}
