/*
 * Walks a fixed list of singleton classes by name and clears each static reference field through
 * reflection. Containers are emptied in place, other non-final references are nulled, and a
 * greenDAO session's database is closed first. reset() then reruns DataCenter.initConfig on the
 * Robolectric application. Both reset() and stop() wait for the thread initConfig starts, so no
 * test races the defaults written by this test or the one before.
 */
package com.dalrira.cloudfolder;

import com.dalrira.cloudfolder.datacenter.DataCenter;

import org.greenrobot.greendao.AbstractDaoSession;
import org.robolectric.RuntimeEnvironment;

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

    /**
     * Class.forName loads each name, so a name that no longer resolves makes stop throw
     * ClassNotFoundException.
     */
    private static final String[] SINGLETONS = {
            "com.dalrira.cloudfolder.datacenter.database.BaseDaoManager",
            "com.dalrira.cloudfolder.datacenter.database.AppDetailsRepository",
            "com.dalrira.cloudfolder.datacenter.database.BannerOfHomepageRepository",
            "com.dalrira.cloudfolder.datacenter.database.BehaviorFailedRecordRepository",
            "com.dalrira.cloudfolder.datacenter.database.BehaviorInfoRecordRepository",
            "com.dalrira.cloudfolder.datacenter.database.BehaviorRecordRepository",
            "com.dalrira.cloudfolder.datacenter.database.CategoryInfoManager",
            "com.dalrira.cloudfolder.datacenter.database.ConfigDataManager",
            "com.dalrira.cloudfolder.datacenter.database.DownloadBehaviorManager",
            "com.dalrira.cloudfolder.datacenter.database.DownloadStatusManager",
            "com.dalrira.cloudfolder.datacenter.database.InstallerRecordManager",
            "com.dalrira.cloudfolder.datacenter.database.RecordCacheManager",
            "com.dalrira.cloudfolder.util2.SettingsStore",
            "com.dalrira.cloudfolder.report.CategoryRecorder",
            "com.dalrira.cloudfolder.download.DownloadManager2",
            "com.dalrira.cloudfolder.util.CrashMonitor",
            "com.dalrira.cloudfolder.update.UpdateAgent",
            "com.dalrira.config.ConfigManager",
            // the paths it shares, which lie under the last test's directories
            "android.support.v4.content.FileProvider",
    };

    private AppProcess() {
    }

    /** A new process: the singletons emptied, then the application's settings' defaults written. */
    public static void reset() throws Exception {
        stop();
        // The wait after this call makes reset return only once the defaults are written, so a
        // test starts with them in place.
        DataCenter.initConfig(RuntimeEnvironment.getApplication());
        awaitConfigDefaults();
    }

    /** The process gone: the singletons emptied and the database closed. */
    @SuppressWarnings("rawtypes")
    public static void stop() throws Exception {
        // The application has started writing the settings' defaults, maybe into the last test's
        // database: let it finish first.
        awaitConfigDefaults();
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Primitive statics cannot be nulled or cleared, so they keep their values.
                if (!Modifier.isStatic(modifiers) || field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                // The database is closed before the field might be nulled, while the session is
                // still reachable.
                if (value instanceof AbstractDaoSession) {
                    ((AbstractDaoSession) value).getDatabase().close();
                }
                // Containers are emptied in place, which also works for final fields. Other
                // non-final references are nulled, except locks, which stay the same instances.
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

    private static void awaitConfigDefaults() throws InterruptedException {
        // an unnamed thread that has only just started shows no frames of its own yet, and may be
        // initConfig's: the scan is repeated until none is starting
        boolean starting = true;
        // At most 1000 scans with 10 ms pauses, about ten seconds, before it stops waiting for
        // starting threads.
        for (int scan = 0; starting && scan < 1000; scan++) {
            starting = false;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                // initConfig's own thread, not a pool thread that runs DataCenter's other work
                StackTraceElement[] frames = thread.getValue();
                // A Thread-N thread with fewer than two frames has not yet run its target, so one
                // more scan is needed.
                starting |= frames.length < 2 && thread.getKey().getName().startsWith("Thread-");
                for (int i = 0; i + 1 < frames.length; i++) {
                    // A DataCenter inner-class frame directly above a Thread frame marks a thread
                    // whose run target is DataCenter's own Runnable. Each such thread is joined
                    // for at most 10 s.
                    if (frames[i].getClassName().startsWith(DataCenter.class.getName() + "$")
                            && frames[i + 1].getClassName().equals(Thread.class.getName())) {
                        thread.getKey().join(10000);
                    }
                }
            }
            if (starting) {
                Thread.sleep(10);
            }
        }
    }
}
