/*
 * Keeps a record of uncaught crashes whose stack trace, or any cause in its chain, contains a
 * class under a registered package prefix, so the app can later ask whether it is crashing
 * repeatedly. getInstance gives the single shared object; init must be called with a Context
 * before a crash for anything to be stored, and installHandler makes it the default uncaught
 * exception handler and re-claims that slot whenever the main thread goes idle. Each matching
 * crash writes a timestamp to SharedPreferences and is then passed on to the handler it replaced.
 * isCrashLoop reads the two newest timestamps and reports true when they are at most two minutes
 * apart and the newest is under 24 hours old.
 */
package com.dalrira.cloudfolder.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.dalrira.cloudfolder.util2.DebugFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 检查更新器以及一些引用它的app是否陷入了崩溃循环
 *
 * 判断崩溃循环的标准: 2分钟内至少崩溃2次
 */
public class CrashMonitor implements Thread.UncaughtExceptionHandler {

    /**
     * Created on first getInstance call, which synchronizes on the class so only one instance is
     * made.
     */
    private static CrashMonitor instance = null;

    /**
     * Matched by substring against each stack frame's class name, not only as a leading prefix.
     */
    private List<String> packagePrefixes = new ArrayList<String>();

    public static boolean debugEnabled = DebugFlags.isEnabled();
    private SharedPreferences prefs;
    /**
     * Set on the first crash and never cleared, so any later call to uncaughtException returns at
     * once without recording or forwarding.
     */
    private boolean handlingCrash;
    /**
     * The handler that was installed before this one, captured by replaceCrashHandler and called
     * after recording.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Handler mainHandler;

    private CrashMonitor() {
        addPackagePrefix("com.dalrira.cloudfolder.update");
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public synchronized static CrashMonitor getInstance() {
        if(instance == null) {
            instance = new CrashMonitor();
        }
        return instance;
    }

    /**
     * Scans the frames in order, and the first frame matching any prefix stores one entry and ends
     * the search; with no match it recurses into the cause. The key is the current entry count
     * plus one, so with three stored entries the new key is "4", holding the current time in
     * milliseconds.
     */
    private void recordCrash(Throwable throwable) {
        if(throwable == null) {
            return;
        }

        for(StackTraceElement elem : throwable.getStackTrace()) {
            Logger.debug("CrashMonitor","ClassName =" +elem.getClassName());
            String className = elem.getClassName();
            for(String prefix : packagePrefixes) {
                if(className.contains(prefix)) {
                    if(prefs != null) {
                        Map<String, ?> map = prefs.getAll();
                        int size = (map == null) ? 0 : map.size();

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putLong(String.valueOf(size + 1), System.currentTimeMillis()).apply();
                    }
                    return;
                }
            }
        }

        Throwable cause = throwable.getCause();
        if(cause != null) {
            recordCrash(cause);
        }
    }

    private void replaceCrashHandler() {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when this is already the default keeps defaultHandler from pointing back at
        // this object, which would make uncaughtException call itself.
        if(currentHandler != this) {
            defaultHandler = currentHandler;
            Logger.debug("CrashMonitor","replaceCrashHandler");
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }


    /**
     * Without this call prefs stays null, so recordCrash stores nothing and isCrashLoop returns
     * false.
     */
    public CrashMonitor init(Context context) {
        prefs = context.getSharedPreferences("com.dalrira.utils.update.CRASH_MONITOR", Context.MODE_PRIVATE);
        return this;
    }

    public CrashMonitor addPackagePrefix(String prefix) {
        packagePrefixes.add(prefix);
        return this;
    }

    public boolean isCrashLoop() {
        if(prefs == null) {
            return  false;
        }

        Map<String, ?> map = prefs.getAll();
        if(map == null) {
            return  false;
        }

        List<String> keys = new ArrayList<String>();
        keys.addAll(map.keySet());
        // Orders keys by numeric value, highest first, so index 0 is the newest record; keys "1",
        // "2", "10" sort as "10", "2", "1". Keys that do not parse count as 0.
        Collections.sort(keys, new Comparator<String> () {
            @Override
            public int compare(String lhs, String rhs) {
                long v1 = ParseUtils.parseLong(lhs);
                long v2 = ParseUtils.parseLong(rhs);
                if(v1 == v2) {
                    return 0;
                } else if(v1 < v2) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        if(keys.size() < 2) {
            return false;
        }

        Long crash1 = (Long) map.get(keys.get(0));
        Long crash2 = (Long) map.get(keys.get(1));
        // Non-positive timestamps are treated as bad data and every record is removed.
        if (crash1 <= 0 || crash2 <= 0) {
            prefs.edit().clear().apply(); // 清除错误数据
            return false;
        }

        // The newest record must be strictly later than the one before it; otherwise all records
        // are cleared.
        if (crash1 <= crash2) { // 数据错乱
            prefs.edit().clear().apply(); // 清除错误数据
            return false;
        }

        long now = System.currentTimeMillis();
        // A current time earlier than the last crash means the clock moved back, so the records
        // are discarded.
        if(now < crash1) { // 时间调慢了
            prefs.edit().clear().apply(); // 清除错误数据
            return false;
        }

        long delta = now - crash1;
        // 86,400,000 ms; older history is kept but no longer counts as a loop.
        if(delta >= 24 * 60 * 60 * 1000) { // 超过24小时
            Logger.warn("CrashMonitor","24 hours after last crash");
            return false;
        }

        long interval = crash1 - crash2;
        // 120,000 ms; crashes at 1,000,000 and 1,090,000 give an interval of 90,000, so this
        // returns true.
        if(interval <= 2 * 60 * 1000) {
            Logger.error("CrashMonitor","crash twice in 2 minute, reach the upper limit");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the handler now, then registers an idle handler on the main looper that repeats the
     * check on every idle pass; returning true keeps it registered.
     */
    public void installHandler() {
        replaceCrashHandler();

        //监听器会在该线程（这里就是主线程）的空闲时被调用
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        replaceCrashHandler();
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.debug("CrashMonitor","crash");
        if(handlingCrash) {
            return;
        }

        handlingCrash = true;

        // Any error while recording is caught so the previous handler is still reached.
        try {
            recordCrash(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If no handler was installed before, the crash stops here and nothing further is done
        // with it.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
