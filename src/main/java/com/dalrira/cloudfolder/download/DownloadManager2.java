/*
 * Starts and pauses FileDownloader tasks keyed by package name and keeps their status records.
 * startDownload asks FileCache for a directory, names the file after the URL, and reuses or
 * creates one CacheDownloadListener per package in the static tasks map; that listener removes its
 * entry when its task completes or pauses. Every status change comes back through saveRecord,
 * which marks the package in a lazily loaded id set and writes the record on a background thread.
 * addListener and removeListener only act while a task entry exists. resumeAll restarts every
 * download the database reports as active.
 */
package com.dalrira.cloudfolder.download;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.AppDetailsRepository;
import com.dalrira.cloudfolder.datacenter.database.DownloadStatus;
import com.dalrira.cloudfolder.datacenter.database.DownloadStatusManager;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.util2.Md5Utils;
import com.dalrira.cloudfolder.util2.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理下载任务的创建以及取消行为，每个下载任务由packageName唯一标识。
 */
public class DownloadManager2 {

    /**
     * 存储已经有下载记录的包名集合。
     */
    private volatile static Set<String> downloadedIds;

    /** 存储所有的下载任务；key值是packageName，标识下载任务。*/
    private static Map<String, CacheDownloadListener> tasks
            = new ConcurrentHashMap<>();

    /**
     * 以packageName为tag创建并启动下载任务，返回下载id；没有可用的缓存路径时返回-1。
     */
    public static int startDownload(final Context context, final String packageName,
            String downloadUrl, boolean isWifi, long apkLength) {
        // The listener kept in the static map receives this application context rather than the
        // caller's context.
        Context appContext = context.getApplicationContext();
        String tempPath = FileCache.getCachePath(appContext, apkLength);
        if (TextUtils.isEmpty(tempPath)) {
            return -1;
        }
        // The same URL always maps to the same file name inside a cache directory, e.g.
        // ".../downloadCache/" plus the lowercased hex digest. If the digest is empty, a timestamp
        // is used, so each attempt gets a new file.
        String md5 = Md5Utils.md5(downloadUrl);
        if (!TextUtils.isEmpty(md5)) {
            tempPath = tempPath + File.separator + md5.toLowerCase();
        } else {
            tempPath = tempPath + File.separator + System.currentTimeMillis();
        }
        // An existing listener is reused, so callbacks added during an earlier run keep receiving
        // events. onFinished removes the entry by the packageName captured here.
        CacheDownloadListener listener = tasks.get(packageName);
        if (listener == null) {
            listener = new CacheDownloadListener(appContext) {
                @Override
                public void onFinished() {
                    tasks.remove(packageName);
                }
            };
            tasks.put(packageName, listener);
        }
        // The tag set here is what buildRecord reads back as the package name. The path is treated
        // as a file, not a directory, and the task retries once on failure. The returned task id
        // becomes the record's row id.
        return FileDownloader
                .getImpl()
                .create(downloadUrl)
                .setPath(tempPath, false)
                .setCallbackProgressMinInterval(1000)
                .setListener(listener)
                .setWifiRequired(isWifi)
                .setAutoRetryTimes(1)
                .setTag(packageName)
                .start();
    }

    public static List<DownloadStatus> getRecords(Context context, String packageName) {
        // Untracked packages skip the database query and return null instead of a list.
        if (isTracked(context, packageName)) {
            DownloadStatusManager manager = DownloadStatusManager.getInstance(context);
            return manager.queryByPackage(packageName);
        }
        return null;
    }

    /**
     * downloadedIds starts as null and is filled once from every saved record. A null or empty
     * result from loadAll leaves the set empty. After that, trackId and untrackId keep it in step.
     */
    private static void ensureLoaded(Context context) {
        if (downloadedIds == null) {
            synchronized (DownloadManager2.class) {
                if (downloadedIds == null) {
                    downloadedIds = new HashSet<>();
                    DownloadStatusManager manager = DownloadStatusManager.getInstance(context);
                    List<DownloadStatus> records = manager.loadAll();
                    if (records != null && !records.isEmpty()) {
                        for (DownloadStatus record : records) {
                            downloadedIds.add(record.getPackageName());
                        }
                    }
                }
            }
        }
    }

    private static void trackId(Context context, String packageName) {
        ensureLoaded(context);
        downloadedIds.add(packageName);
    }

    private static void untrackId(Context context, String packageName) {
        ensureLoaded(context);
        downloadedIds.remove(packageName);
    }

    private static boolean isTracked(Context context, String packageName) {
        ensureLoaded(context);
        return downloadedIds.contains(packageName);
    }

    public static void saveRecord(final Context context, final DownloadStatus record) {
        // The package is tracked synchronously, so isTracked is already true before the queued
        // database write runs.
        trackId(context, record.getPackageName());

        // 在单一线程中按顺序写入数据库
        Observable.just(1).observeOn(Schedulers.single()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer param) throws Exception {
                DownloadStatusManager manager = DownloadStatusManager.getInstance(context);
                manager.saveRecord(record);
            }
        });
    }

    /**
     * 取消下载任务。
     */
    public static void cancel(String packageName) {

        // Does nothing when the package has no task entry. Otherwise the resulting paused event
        // clears the callbacks and removes the entry.
        CacheDownloadListener cacheDownloadListener = tasks.get(packageName);
        if (cacheDownloadListener != null) {
            FileDownloader.getImpl().pause(cacheDownloadListener);
        }
    }

    /**
     * 从已记录的包名集合中移除，并删除该包对应状态的下载记录。
     */
    public static void discard(Context context, String packageName) {
        // Only completed records are deleted. Other records stay in the database, yet the package
        // reads as untracked until the next saveRecord or process restart.
        untrackId(context, packageName);
        DownloadStatusManager manager = DownloadStatusManager.getInstance(context);
        manager.deleteByPackageAndStatus(packageName, FileDownloadStatus.completed);
    }

    /**
     * Returns true whenever a task entry exists, even if no callback was registered under that
     * key.
     */
    public static boolean removeListener(String packageName, String key) {
        boolean r = false;
        CacheDownloadListener cacheDownloadListener = tasks.get(packageName);
        if (cacheDownloadListener != null) {
            cacheDownloadListener.removeListener(key);
            r = true;//有带删除的，并删除了
        }
        return r;
    }

    /**
     * Returns false when no task entry exists, e.g. before startDownload or after the task
     * completed or paused, so the callback is not stored.
     */
    public static boolean addListener(String packageName, String key, DownloadCallback cb) {
        boolean r = false;
        CacheDownloadListener cacheDownloadListener = tasks.get(packageName);
        if (cacheDownloadListener != null) {
            cacheDownloadListener.putListener(key, cb);
            r = true;
        }
        return r;
    }

    public static void resumeAll(Context context, String source) {

        DownloadStatusManager manager = DownloadStatusManager.getInstance(context);
        List<DownloadStatus> statuses =  manager.queryActive();
        if (statuses == null || statuses.isEmpty()) {
            return;
        }

        // Wi-Fi is required unless the cached "downloadIgnoreNet" setting is true; it defaults to
        // false.
        boolean wifi = !SettingsStore.getCached(context, "downloadIgnoreNet", false);
        AppDetailsRepository repo = AppDetailsRepository.getInstance(context);
        for (DownloadStatus status : statuses) {
            if (status == null) {
                continue;
            }
            // Active records with no matching app details are skipped and stay in the database
            // unchanged.
            AppDetails appDetails = repo.findById(status.getPackageName());
            if (appDetails == null) {
                continue;
            }
            DownloadManager2.restartEntry(context, appDetails, "4", wifi, source);
        }
    }

    private static void restartEntry(Context context, AppDetails appDetails, String preExt,
            boolean isWifi, String source) {

        // The task is keyed by the app id from AppDetails, which matches the id resumeAll used to
        // look up these details.
        int result = DownloadManager2.startDownload(context, appDetails.getAppId(),
                appDetails.getDownloadUrl(), isWifi, appDetails.getPkgSize());
        // -1 means the download could not be started
        if (result == -1) {
            Logger.t("Downloader").d("downloadId is -1 " + appDetails.getDownloadUrl());
            AppStatsReporter.reportDownloadError(context, appDetails, preExt, "0", null, source);
        } else {
            AppStatsReporter.reportStartDownload(context, appDetails, preExt, -1, -1, source);
        }
    }
}
