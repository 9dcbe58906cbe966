/*
 * Turns an UpdateBundle holding a network URL and a version code into a bundle pointing at a local
 * APK path, using the system DownloadManager. startDownload first reuses a matching APK already in
 * the app's external Downloads directory. Next it checks the download recorded in private
 * preferences under the keys ver, tid and url. It enqueues a new request only when neither gives a
 * finished file. Results go out through notifyResult, either at once or later from a
 * DownloadReceiver that listens for download-complete broadcasts and unregisters itself after
 * reporting.
 */
package com.dalrira.cloudfolder.update.install;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.dalrira.cloudfolder.update.flow.UpdateBundle;
import com.dalrira.cloudfolder.util.AppInfo;
import com.dalrira.cloudfolder.util.DeviceIds;
import com.dalrira.cloudfolder.util.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefaultDownloader extends DownloadTask<UpdateBundle, UpdateBundle> {
    private DownloadManager downloadManager;
    /**
     * Persists the last requested version code (ver), the DownloadManager id (tid) and its URL
     * (url), so a later call can resume or reuse a download; -1 marks no value.
     */
    private SharedPreferences prefs;

    public DefaultDownloader(Context context) {
        super(context);
        prefs = context.getSharedPreferences("com.dalrira.utils.update.prefer.DOWNLOAD_TASK", Context.MODE_PRIVATE);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static void logInfo(String fmt, Object... args) {
        Logger.info("DefaultDownloader", fmt, args);
    }

    private static void logError(String fmt, Object... args) {
        Logger.error("DefaultDownloader", fmt, args);
    }

    @Override
    public String toString() {
        return "DefaultDownloader";
    }

    @Override
    protected void onHandle(UpdateBundle arg) {
        // The result is not returned here; it is reported through notifyResult, possibly later
        // from the receiver.
        startDownload(arg);
    }

    @Override
    protected void onHandled(UpdateBundle result) {
        onFinish(result);
    }

    @Override
    protected void notifyResult(UpdateBundle bundle) {
        logInfo("notify result=%s", bundle);
        super.notifyResult(bundle);
    }

    @Override
    protected void onCleanUp() {
        logInfo("onCleanUp");
        // Only names ending in .apk are removed, and a failed delete is logged while the loop goes
        // on with the rest.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null && dir.exists()) {
            File[] apks = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".apk");
                }
            });
            if (apks != null && apks.length > 0) {
                for (File apk : apks) {
                    if (!apk.delete()) {
                        logInfo("delete failed");
                    }
                }
            }
        }
    }

    /**
     * 外部下载逻辑
     */
    protected void startDownload(UpdateBundle args) {
        // Every exit below reports this new bundle, built from args, through notifyResult; the
        // waiting cases report it later from the receiver.
        final UpdateBundle result = new UpdateBundle(args);
        final String url = args.getUrl();
        final int version = args.getVersion();
        final int type = args.getType();
        final int netType = args.getNetType();
        logInfo("download type:" + type);
        // An empty URL ends the step at once with a failed result.
        if (TextUtils.isEmpty(url)) {
            logInfo("download url isEmpty");
            notifyResult(result.setSuccess(false).setMsg("download url isEmpty"));
            return;
        }
        // Only http and https URLs pass; a file: URL, for example, fails here.
        if (!URLUtil.isNetworkUrl(url)) {
            logInfo("download url is not network url");
            notifyResult(result.setSuccess(false).setMsg("download url not network url"));
            return;
        }
        // 检查缓存目录是否有已下载好的apk
        final String where = findDownloadedApk(version, url);
        // A cached APK is reused only when the stored url equals this one and its versionCode
        // equals version; the result url is then replaced by that local path.
        if (!TextUtils.isEmpty(where)) {
            logInfo("found apk with ver:%d where:%s", version, where);
            notifyResult(result.setUrl(where).setSuccess(true).setMsg("success"));
            return;
        }
        // A requested version newer than the stored one removes the old DownloadManager task and
        // resets tid to -1, so queryTaskStatus reports failure and a fresh download starts; for
        // example, stored 5 and requested 6 drops the old task. With nothing stored, -1 makes any
        // non-negative version count as newer.
        int storedVersion = prefs.getInt("ver", -1);
        if (version > storedVersion) {
            long tid = prefs.getLong("tid", -1);
            if (tid > 0) {
                prefs.edit().putLong("tid", -1).apply();
                downloadManager.remove(tid);
            }
        }
        // The requested version is stored even when it is not newer, so the next call compares
        // against it.
        prefs.edit().putInt("ver", version).apply();
        // SUCCESSFUL comes with a path that exists on disk, RUNNING also covers paused and pending
        // tasks, and any other state falls through to a new enqueue.
        DownloadStatus status = queryTaskStatus(url);
        if (status.state == DownloadManager.STATUS_SUCCESSFUL) {
            // 文件已存在，不用重新下载
            logInfo("download already complete");
            notifyResult(result.setSuccess(true).setUrl(status.path).setMsg("success"));
            return;
        }
        // One receiver per call; it reports this call's result when the broadcast for the stored
        // tid arrives.
        final DownloadReceiver receiver = new DownloadReceiver(result);
        if (status.state == DownloadManager.STATUS_RUNNING) {
            // 下载进行中,等待下载完成
            logInfo("download running");
            // No new request is made; the receiver waits for the task already recorded in tid.
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } else {// 文件不存在,正常下载
            // The name is guessed from the URL, and the file is saved in the same external
            // Downloads directory that findDownloadedApk and onCleanUp scan.
            String filename = URLUtil.guessFileName(url, null, null);
            int index = filename.lastIndexOf('.');
            filename = filename.substring(0, index) + filename.substring(index);
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // netType 1: 仅允许WiFi(模拟器除外), 2: 仅允许移动网络
                if (netType == 1 && !DeviceIds.isEmulator())
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                if (netType == 2)
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
                // With logging off the system notification is hidden; with logging on it shows the
                // file name as title and uses the APK MIME type.
                if (!Logger.isLoggable()) {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                } else {
                    request.setMimeType("application/vnd.android.package-archive");
                    request.setTitle(filename);
                }
                request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, filename);
                long downloadId = downloadManager.enqueue(request);
                context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                // tid and url are saved so onReceive can match the completion broadcast and later
                // calls can find this task through queryTaskStatus and findDownloadedApk.
                prefs.edit().putLong("tid", downloadId).putString("url", url).apply();
                logInfo("download start...");
            } catch (Exception e) {
                 // Any exception while building or enqueuing the request reports a failed result
                 // with the message failed.
                 logError("download failed :error= %s", e.getLocalizedMessage());
                notifyResult(result.setSuccess(false).setMsg("failed"));
            }
        }
    }

    /**
     * Called from onHandled; here it only logs, and subclasses can override it.
     */
    protected void onFinish(UpdateBundle result) {
        logInfo("onFinish");
    }

    /**
     * State of a recorded download as seen by queryTaskStatus; path is set only when state is
     * STATUS_SUCCESSFUL.
     */
    private static class DownloadStatus {
        int state;
        String path;
    }

    /**
     * Reports the bundle it was created with once a completed download's id equals the tid in
     * preferences; broadcasts for other downloads are ignored and leave it registered.
     */
    private class DownloadReceiver extends BroadcastReceiver {
        UpdateBundle result;
        public DownloadReceiver(UpdateBundle result) {
            this.result = result;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || prefs == null)
                return;
            // A missing extra gives 0, which does not equal the -1 used when no task is stored.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            long tid = prefs.getLong("tid", -1);
            if (id == tid) {
                String path = queryDownloadPath(tid);
                logInfo("download complete file= %s", path);
                if (path != null) {
                    notifyResult(result.setUrl(path).setSuccess(true).setMsg("success"));
                } else {
                    notifyResult(result.setSuccess(false).setMsg("download complete but file not exits"));
                }
                // Unregistering through the outer Context after reporting stops further reports
                // from this receiver.
                AppInfo.unregisterReceiver(DefaultDownloader.this.context, this);
            }
        }
        /**
         * Returns a path only for a successful download whose local URI parses to a file that
         * still exists; any other status, no row, or a missing file gives null.
         */
        private String queryDownloadPath(long downloadId) {
            String where = null;
            Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                where = status == DownloadManager.STATUS_SUCCESSFUL ? c.getString(columnIndex) : null;
            }
            // The cursor is closed whether or not a row was found.
            if (c != null) {
                c.close();
            }
            if (where != null) {
                Uri uri = Uri.parse(where);
                String path = uri.getPath();
                if (path != null && new File(path).exists())
                    return path;
            }
            return null;
        }
    }

    /**
     * 查询已记录下载任务的状态,下载成功时返回命中的文件路径
     */
    private DownloadStatus queryTaskStatus(String url) {
        DownloadStatus status = new DownloadStatus();
        // 1000 stays when preferences hold a different URL; it matches neither check in
        // startDownload, so a new download follows.
        status.state = 1000;
        if (!TextUtils.equals(prefs.getString("url", null), url))
            return status;
        long downloadId = prefs.getLong("tid", -1);
        // A negative tid means no task is recorded for this URL, and it is reported as
        // STATUS_FAILED.
        if (downloadId < 0) {
            status.state = DownloadManager.STATUS_FAILED;
            return status;
        } else {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int state = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                // Paused and pending count as RUNNING so startDownload waits on them; a
                // DownloadManager failure or an empty cursor leaves the state at 1000.
                switch (state) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        status.state = DownloadManager.STATUS_RUNNING;
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        String path = Uri.parse(c.getString(columnIndex)).getPath();
                        // A successful record whose file is gone is removed from DownloadManager
                        // and reported as failed, so a new download starts.
                        if (path != null && new File(path).exists()) {
                            status.path = path;
                            status.state = DownloadManager.STATUS_SUCCESSFUL;
                        } else {
                            status.state = DownloadManager.STATUS_FAILED;
                            downloadManager.remove(downloadId);
                        }
                        break;
                }
            }
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

    /**
     * Looks only when the stored url equals the requested one, and returns the newest .apk whose
     * archive versionCode equals version, or null. An archive that can't be parsed makes
     * getPackageArchiveInfo return null; the resulting exception is caught and that file is
     * skipped.
     */
    private String findDownloadedApk(final int version, String url) {
        if (!TextUtils.equals(prefs.getString("url", null), url))
            return null;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] apks = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".apk");
                }
            });
            if (apks == null || apks.length == 0)
                return null;
            // Arrays.asList wraps the array, and the comparator puts later modification times
            // first; for example, times 200 and 100 sort as 200 then 100.
            List<File> list = Arrays.asList(apks);
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return compareByModified(lhs, rhs);
                }
                public int compareByModified(File lhs, File rhs) {
                    return lhs.lastModified() > rhs.lastModified() ? -1 : (lhs.lastModified() < rhs.lastModified() ? 1 : 0);
                }
            });
            PackageManager pm = context.getPackageManager();
            for (File apk : list) {
                try {
                    PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(),
                            PackageManager.GET_META_DATA);
                    if (info.versionCode == version)
                        return apk.getPath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        return null;
    }

}
