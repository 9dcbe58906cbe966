package com.dalrira.cloudfolder.util2;

import android.os.SystemProperties;

/**
 * Each flag is read from its system property once and cached for the life of the process. Later
 * property changes are not seen.
 */
public class ConfigTags {

    private static volatile Boolean adFlag;
    private static volatile Boolean dataSourceFlag;

    public static boolean isAdEnabled() {
        // Concurrent first calls may both read the property; both write the same result.
        if (adFlag == null) {
            adFlag = "1".equals(SystemProperties.get("conf.tag.cf.ad"));
        }
        return adFlag;
    }

    /**
     * Base address of the app's servers, ending in "/": the property conf.tag.cf.server, else the
     * store's own host. Unlike the flags it is read on every call.
     */
    public static String getServerUrl() {
        String url = SystemProperties.get("conf.tag.cf.server");
        return url == null || url.isEmpty() ? "http://appstore.example/" : url;
    }

    public static boolean isDataSourceEnabled() {
        if (dataSourceFlag == null) {
            dataSourceFlag = "1".equals(SystemProperties.get("conf.tag.cf.data.source"));
        }
        return dataSourceFlag;
    }
}
