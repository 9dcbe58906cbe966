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
            "cloudfolder.datacenter.database.BaseDaoManager",
            "cloudfolder.datacenter.database.AppDetailsRepository",
            "cloudfolder.datacenter.database.BannerOfHomepageRepository",
            "cloudfolder.datacenter.database.BehaviorFailedRecordRepository",
            "cloudfolder.datacenter.database.BehaviorInfoRecordRepository",
            "cloudfolder.datacenter.database.BehaviorRecordRepository",
            "cloudfolder.datacenter.database.CategoryInfoManager",
            "cloudfolder.datacenter.database.ConfigDataManager",
            "cloudfolder.datacenter.database.DownloadBehaviorManager",
            "cloudfolder.datacenter.database.DownloadStatusManager",
            "cloudfolder.datacenter.database.InstallerRecordManager",
            "cloudfolder.datacenter.database.RecordCacheManager",
            "cloudfolder.util2.SettingsStore",
            "cloudfolder.report.CategoryRecorder",
            "cloudfolder.download.DownloadManager2",
            "cloudfolder.util.CrashMonitor",
            "cloudfolder.update.UpdateAgent",
            "config.ConfigManager",
    };

    private AppProcess() {
    }

    @SuppressWarnings("rawtypes")
    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName("com.dalrira." + name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || field.getType().isPrimitive()) {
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
                } else if (!Modifier.isFinal(modifiers)
                        && !(value instanceof Lock || value instanceof ReadWriteLock)) {
                    field.set(null, null);
                }
            }
        }
    }
}
