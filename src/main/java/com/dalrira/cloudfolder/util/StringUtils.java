/*
 * Returns a unless it is null or empty, otherwise b.
 */
package com.dalrira.cloudfolder.util;

import android.text.TextUtils;

public class StringUtils {
    public static String firstNonEmpty(String a, String b) {
        return TextUtils.isEmpty(a) ? b : a;
    }
}
