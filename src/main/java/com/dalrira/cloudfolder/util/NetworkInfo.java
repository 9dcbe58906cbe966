/*
 * Maps the integer type from NetworkUtils to a string label for request filters. The -1 case
 * matches the value NetworkUtils returns when no network is connected.
 */
package com.dalrira.cloudfolder.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dalrira.cloudfolder.util2.NetworkUtils;

/**
 * The active network as a label for the update request's filters.
 */
public class NetworkInfo {

    /**
     * "wifi", "mobile", "ethernet" or "other" for the connected network, "none" without one.
     */
    public static String getNetworkType(Context context) {
        switch (NetworkUtils.getNetworkType(context)) {
            case -1:
                return "none";
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            // Every other ConnectivityManager type, and any value added later, lands here.
            default:
                return "other";
        }
    }
}
