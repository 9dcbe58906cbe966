/*
 * Deletes files in the "downloadCache" subfolder of the external cache directory, when external
 * storage is mounted, and of the internal cache directory if they were last modified at least a
 * set number of hours ago. clean builds both paths and calls cleanDirectory on each. Each
 * cleanDirectory call reads the "fileCacheCycle" setting, which defaults to 100 hours. Only direct
 * child files are checked, and subfolders are skipped. A failed delete is logged and the loop
 * continues.
 */
package com.dalrira.cloudfolder.service.tasks;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.util2.SettingsStore;
import com.dalrira.cloudfolder.util2.StorageUtils;

import java.io.File;

public class CacheCleanTask {
    private void cleanDirectory(Context context, String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            Logger.t("CacheCleaner")
                    .d("文件不存在：" + dir.getAbsolutePath());
            return;
        }

        File[] files = dir.listFiles();

        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null || files.length < 1) {
            Logger.t("CacheCleaner")
                    .d("文件下面没有文件了：" + dir.getAbsolutePath());
            return;
        }

        // cache lifetime in hours
        int hours = SettingsStore.getCached(context, "fileCacheCycle", 100);
        // A zero or negative setting falls back to the 100-hour default instead of making every
        // file expire.
        if (hours <= 0) {
            hours = 100;
        }

        for (File file : files) {
            if (!file.exists() || !file.isFile()) {
                continue;
            }

            Logger.t("CacheCleaner").d("准备删除：" + file.getAbsolutePath());
            long modifyTime = file.lastModified();
            // With 100 hours the limit is 360,000,000 ms, so a file 99 hours old is kept and one
            // 101 hours old is deleted; lastModified returns 0 when unknown, so such a file always
            // counts as expired.
            if (System.currentTimeMillis() - modifyTime >= hours * 60 * 60 * 1000L) {
                Logger.t("CacheCleaner")
                        .d("删除：" + file.getAbsolutePath());
                boolean result = file.delete();
                if (!result) {
                    Logger.t("CacheCleaner").e("file delete failed");
                }
            } else {
                Logger.t("CacheCleaner")
                        .d("未到删除时间：" + file.getAbsolutePath());
            }
        }
    }

    public void clean(Context context) {
        if (StorageUtils.ExternalStorage.isExternalStorageMounted()) {
            String externalPath = StorageUtils.ExternalStorage.getExternalCacheDir(context).getAbsolutePath()
                    + File.separator + "downloadCache";
            cleanDirectory(context, externalPath);
        }

        // The internal cache is cleaned whether or not external storage is mounted.
        String internalPath = StorageUtils.InternalStorage.getInternalCacheDir(context).getAbsolutePath()
                + File.separator + "downloadCache";
        cleanDirectory(context, internalPath);
    }
}
