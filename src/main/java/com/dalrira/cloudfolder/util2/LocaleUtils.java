/*
 * Reports whether the default locale's language code contains "zh", so Chinese in any region
 * counts.
 */
package com.dalrira.cloudfolder.util2;

import java.util.Locale;

public class LocaleUtils {

    public static boolean isChinese() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        return lang.contains("zh");
    }

}
