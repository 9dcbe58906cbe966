/*
 * Reports debug mode as on only when the system property log.tag.cf is exactly "1".
 */
package com.dalrira.cloudfolder.util2;

import android.os.SystemProperties;
import android.text.TextUtils;

public class DebugFlags {
    public static boolean isEnabled() {
        return TextUtils.equals("1", SystemProperties.get("log.tag.cf"));
    }
}
