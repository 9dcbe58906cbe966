/*
 * Turns FileDownloader task events into DownloadStatus records, saves each one through
 * DownloadManager2.saveRecord, then passes it on to every DownloadCallback registered under a
 * string key. DownloadManager2 keeps one instance per package. Completed and paused events end
 * that instance's use by clearing the callbacks and calling onFinished, which the manager's
 * subclass uses to drop its task entry. An error event notifies the callbacks but keeps them
 * registered, so the entry stays and a later startDownload for the same package reuses this
 * listener. The most recently put key lets one callback be flagged as active on completion and
 * error.
 */
package com.dalrira.cloudfolder.download;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.dalrira.cloudfolder.datacenter.database.DownloadStatus;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监听下载任务的事件，保存下载记录并分发给注册的DownloadCallback，任务结束时交由子类处理。
 */
public abstract class CacheDownloadListener extends FileDownloadListener {

    /**
     * A ConcurrentHashMap lets callbacks be added or removed from other threads while an event is
     * iterating over the map. It rejects null keys and values, so putListener with a null key or
     * callback throws NullPointerException.
     */
    private Map<String, DownloadCallback> listeners = new ConcurrentHashMap<>();
    private Context context;
    /**
     * Set by every putListener and never reset by removeListener or clearListeners. It is volatile
     * so the download callback thread sees the latest key.
     */
    private volatile String activeKey;

    public CacheDownloadListener(Context context) {
        this.context = context;
    }

    /**
     * Warn events are ignored: no record is saved and no callback runs.
     */
    @Override
    protected void warn(BaseDownloadTask task) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int sofar, int total) {
        // A record is saved on every progress event; startDownload limits these events to at most
        // one per 1000 ms.
        DownloadStatus record = buildRecord(task, FileDownloadStatus.progress, sofar, total);
        DownloadManager2.saveRecord(context, record);
        Iterator<Map.Entry<String, DownloadCallback>> entries = listeners.entrySet().iterator();
        while (entries.hasNext()) {
            DownloadCallback cb = entries.next().getValue();
            if (cb != null) {
                cb.onProgress(record);
            }
        }
    }

    @Override
    protected void pending(BaseDownloadTask task, int sofar, int total) {
        // The pending event is saved with its own status, but callbacks get onComplete with no
        // record.
        DownloadStatus record = buildRecord(task, FileDownloadStatus.pending, sofar, total);
        DownloadManager2.saveRecord(context, record);
        Iterator<Map.Entry<String, DownloadCallback>> entries = listeners.entrySet().iterator();
        while (entries.hasNext()) {
            DownloadCallback cb = entries.next().getValue();
            if (cb != null) {
                cb.onComplete();
            }
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        // This callback has no byte counts of its own, so they are read from the task's int-sized
        // counters.
        DownloadStatus record = buildRecord(task, FileDownloadStatus.completed, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
        DownloadManager2.saveRecord(context, record);
        // The active callback is chosen before the loop, and callbacks are compared by identity.
        // Example: keys "a" and "b" are put in that order, so activeKey is "b"; callback b gets
        // true and callback a gets false.
        DownloadCallback active = findActiveListener();
        Iterator<Map.Entry<String, DownloadCallback>> entries = listeners.entrySet().iterator();
        while (entries.hasNext()) {
            DownloadCallback cb = entries.next().getValue();
            if (cb != null) {
                cb.onWarn(record, cb == active);
            }
        }
        // Callbacks are cleared before onFinished removes the manager's entry, so a later
        // addListener for this package returns false.
        clearListeners();
        onFinished();
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        DownloadStatus record = buildRecord(task, FileDownloadStatus.error, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
        DownloadManager2.saveRecord(context, record);
        // No clearListeners or onFinished here, so registered callbacks also receive events from a
        // retried start of the same package.
        DownloadCallback active = findActiveListener();
        Iterator<Map.Entry<String, DownloadCallback>> entries = listeners.entrySet().iterator();
        while (entries.hasNext()) {
            DownloadCallback cb = entries.next().getValue();
            if (cb != null) {
                cb.onError(e, cb == active);
            }
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, int sofar, int total) {
        // Ends the task like completed(task): listeners are dropped and onFinished runs after notifying.
        DownloadStatus record = buildRecord(task, FileDownloadStatus.paused, sofar, total);
        DownloadManager2.saveRecord(context, record);
        Iterator<Map.Entry<String, DownloadCallback>> entries = listeners.entrySet().iterator();
        while (entries.hasNext()) {
            DownloadCallback cb = entries.next().getValue();
            if (cb != null) {
                cb.onPaused();
            }
        }
        clearListeners();
        onFinished();
    }

    public abstract void onFinished();

    /**
     * Leaves activeKey unchanged, so findActiveListener falls back to map order once new keys are
     * added.
     */
    public void clearListeners() {
        listeners.clear();
    }

    public void removeListener(String key) {
        listeners.remove(key);
    }

    /**
     * Putting an existing key replaces its callback and makes that key the active one.
     */
    public void putListener(String key, DownloadCallback cb) {
        activeKey = key;
        listeners.put(key, cb);
    }

    /** 构造一条下载记录。*/
    private DownloadStatus buildRecord(BaseDownloadTask task, byte status, int sofar, int total) {
        DownloadStatus record = new DownloadStatus();
        // The row id is the task id that startDownload returns. The package name comes from the
        // task tag, which startDownload sets to a String, so any other tag type would throw
        // ClassCastException here.
        record.setRowId(task.getId());
        record.setPackageName((String) task.getTag());
        record.setStatus(status);
        // The installer takes the downloaded file from downloadUrl (DownloadStateController), so
        // that field holds the file's path and apkPath the address it came from.
        record.setApkPath(task.getUrl());
        record.setDownloadUrl(task.getPath());
        record.setTotalBytes(total);
        record.setDownloadedBytes(sofar);
        return record;
    }

    /**
     * 返回activeKey在map中对应的listener。
     */
    private DownloadCallback findActiveListener() {
        // Returns null only when the map is empty.
        DownloadCallback active = null;
        if (!TextUtils.isEmpty(activeKey)) {
            active = listeners.get(activeKey);
            if (active != null) {
                return active;
            }
        }

        // 兜底，如果activeKey为空或者activeKey对应的value为空则取后面map的第一个value。
        for (Map.Entry<String, DownloadCallback> entry : listeners.entrySet()) {
            active = entry.getValue();
            if (active != null) {
                break;
            }
        }
        return active;
    }

}
