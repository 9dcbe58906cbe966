/*
 * Gives typed access to settings kept in two stores. One is an in-memory map mirrored from
 * ConfigDataManager rows; the other is RecordCacheManager rows, read from the database on each
 * call. Values are stored as strings and converted back by parseValue, which uses the runtime type
 * of the caller's default. Writes to the config store go to the database first and then rebuild
 * the map, so later getCached calls see them.
 */
package com.dalrira.cloudfolder.util2;

import android.content.Context;
import android.text.TextUtils;

import com.dalrira.cloudfolder.datacenter.database.ConfigDataManager;
import com.dalrira.cloudfolder.datacenter.database.ConfigItem;
import com.dalrira.cloudfolder.datacenter.database.RecordCache;
import com.dalrira.cloudfolder.datacenter.database.RecordCacheManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsStore {

    /**
     * Mirror of ConfigDataManager rows, filled on the first read and rebuilt after each putCached.
     */
    private static Map<String, String> cache = new HashMap<String, String>();

    @SuppressWarnings("unchecked")
    public static <T> T getCached(Context context, String item, T defaultValue) {
        // An empty map triggers a reload; if the database also has no rows, every call reloads
        // again.
        if (cache.isEmpty()) {
            reloadCache(context);
        }
        String queryValue = cache.get(item);
        return parseValue(queryValue, defaultValue);
    }

    @SuppressWarnings("unchecked")
    private static <T> T parseValue(String queryValue, T defaultValue) {
        try {
            if (!TextUtils.isEmpty(queryValue)) {
                // The default's type picks the parser: a default of 5 with "12" gives 12, a null
                // default returns the raw string, and a type not listed returns the default.
                Object retValue = (defaultValue instanceof String) ? queryValue :
                        (defaultValue instanceof Integer) ? Integer.valueOf(queryValue) :
                        (defaultValue instanceof Float) ? Float.valueOf(queryValue) :
                        (defaultValue instanceof Long) ? Long.valueOf(queryValue) :
                        (defaultValue instanceof Boolean) ? Boolean.valueOf(queryValue) :
                        (defaultValue instanceof Byte) ? Byte.valueOf(queryValue) :
                        (defaultValue instanceof Short) ? Short.valueOf(queryValue) :
                        (defaultValue instanceof Double) ? Double.valueOf(queryValue) :
                        (defaultValue == null) ? queryValue : defaultValue;
                if (retValue != null) {
                    defaultValue = (T) retValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static synchronized void reloadCache(Context context) {
        List<ConfigItem> settings = ConfigDataManager.getInstance(context.getApplicationContext()).loadAll();
        // A null or empty load leaves the previous map as it was instead of clearing it.
        if (settings != null && !settings.isEmpty()) {
            cache.clear();
            for (ConfigItem ci : settings) {
                cache.put(ci.getKey(), ci.getValue());
            }
        }
    }

    public static void putCached(Context context, String item, Object value) {
        ConfigDataManager.getInstance(context.getApplicationContext())
                .insertAll(new ConfigItem(item, String.valueOf(value)));
        reloadCache(context);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getPersisted(Context context, String name, T defaultValue) {
        // There is no in-memory layer here: each call queries the database.
        String queryValue = RecordCacheManager.getInstance(context.getApplicationContext()).findValue(name);
        return parseValue(queryValue, defaultValue);
    }

    public static void putPersisted(Context context, String key, Object value) {
        RecordCacheManager.getInstance(context.getApplicationContext())
                .saveRecords(new RecordCache(key, String.valueOf(value)));
    }

    public static void removePersisted(Context context, String key) {
        RecordCacheManager.getInstance(context.getApplicationContext()).deleteKey(key);
    }
}
