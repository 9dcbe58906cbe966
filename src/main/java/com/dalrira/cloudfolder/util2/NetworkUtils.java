/*
 * Asks the connectivity service for the active network and treats it as absent unless it reports
 * being connected. The availability check, the raw type and the coarse generation all start from
 * that one lookup. Each call asks the system afresh, so an answer holds only for the moment of the
 * call.
 */
package com.dalrira.cloudfolder.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * Returns null both when the service is unavailable and when an active network exists but is
     * still connecting or is disconnected.
     */
    private static NetworkInfo getConnectedNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getConnectedNetwork(context) != null;
    }

    /**
     * ConnectivityManager's type of the connected network (0 mobile, 1 wifi, 9 ethernet and so
     * on), or -1 when there is none.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getConnectedNetwork(context);
        return info == null ? -1 : info.getType();
    }

    /**
     * 0 no network, 1 wifi, 2 2G, 3 3G, 4 4G, 5 anything else.
     */
    public static int getNetworkGeneration(Context context) {
        NetworkInfo info = getConnectedNetwork(context);
        if (info == null) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Connected types that are neither wifi nor mobile, ethernet for one, skip the subtype
        // switch and report 5.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 5;
        }
        // The mobile subtype decides the generation. A subtype not listed here, such as
        // NETWORK_TYPE_UNKNOWN, also gives 5 rather than one of the numbered generations.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 5;
        }
    }
}
