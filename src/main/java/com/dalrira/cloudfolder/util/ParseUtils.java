/*
 * Parses numbers from strings and falls back to a default instead of throwing. Null or empty input
 * returns the default at once; other input is trimmed, so " 42 " gives 42, and text that fails to
 * parse, such as "4x", prints a stack trace and returns the default. The single-argument forms use
 * 0 as the default.
 */
package com.dalrira.cloudfolder.util;

import android.text.TextUtils;

public class ParseUtils {
    public static int parseInt(String value) {
        return parseIntOr(value, 0);
    }

    public static int parseIntOr(String value, int defVal) {
        if(TextUtils.isEmpty(value)) {
            return defVal;
        }

        value = value.trim();
        int ret = defVal;
        try {
            ret = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static long parseLongOr(String value, long defVal) {
        if(TextUtils.isEmpty(value)) {
            return defVal;
        }

        value = value.trim();
        long ret = defVal;
        try {
            ret = Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static long parseLong(String value) {
        return parseLongOr(value, 0);
    }

    public static String trimOrNull(String value) {
        if(value == null) {
            return null;
        }
        return value.trim();
    }
}
