/*
 * Formats with the default locale; if formatting throws, returns the pattern, a comma, and the
 * arguments listed, e.g. "n=%d, [x]".
 */
package com.dalrira.cloudfolder.util;

import java.util.Arrays;
import java.util.Locale;

public class StringFormat {
    public static String format(String fmt, Object... args) {
        String result;
        try {
            result = String.format(Locale.getDefault(), fmt, args);
        } catch (Exception e) {
            result = fmt + ", " + Arrays.toString(args);
        }
        return result;
    }
}
