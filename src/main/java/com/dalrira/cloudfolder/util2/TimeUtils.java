/*
 * Builds a fresh SimpleDateFormat on every call, so no formatter instance is shared between
 * threads. The device's default time zone applies.
 */
package com.dalrira.cloudfolder.util2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The local time now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
