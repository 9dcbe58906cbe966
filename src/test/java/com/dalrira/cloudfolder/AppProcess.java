package com.dalrira.cloudfolder;

import org.greenrobot.greendao.AbstractDaoSession;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * Robolectric keeps the app's static singletons from one test to the next; reset() empties them,
 * closing the database the last test opened, so that the next test starts as a new process would.
 */
public final class AppProcess {

    private static final String[] SINGLETONS = {
            "datacenter.database.BaseDaoManager",
            "datacenter.database.AppDetailsRepository",
            "datacenter.database.BannerOfHomepageRepository",
            "datacenter.database.BehaviorFailedRecordRepository",
            "datacenter.database.BehaviorInfoRecordRepository",
            "datacenter.database.BehaviorRecordRepository",
            "datacenter.database.CategoryInfoManager",
            "datacenter.database.ConfigDataManager",
            "datacenter.database.DownloadBehaviorManager",
            "datacenter.database.DownloadStatusManager",
            "datacenter.database.InstallerRecordManager",
            "datacenter.database.RecordCacheManager",
            "util2.SettingsStore",
    };

    private AppProcess() {
    }

    @SuppressWarnings("rawtypes")
    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName("com.dalrira.cloudfolder." + name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                        || field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof AbstractDaoSession) {
                    ((AbstractDaoSession) value).getDatabase().close();
                }
                if (value instanceof Map) {
                    ((Map) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection) value).clear();
                } else if (!(value instanceof Lock || value instanceof ReadWriteLock)) {
                    field.set(null, null);
                }
            }
        }
    }
}
