/*
 * Chooses a directory for a download of a given size. It prefers external storage when that
 * storage is mounted and has at least 500 MiB free; otherwise it uses whichever side has more free
 * space. The chosen side must have more than twice the package size and more than 100 MiB free,
 * and a downloadCache subfolder is then created there. getCachePath returns that folder's absolute
 * path or null and logs the outcome. When space is short, a toast is posted to the main thread.
 */
package com.dalrira.cloudfolder.download;

import android.content.Context;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.util2.StorageUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

class FileCache {

    /**
     * A null result makes DownloadManager2.startDownload return -1.
     */
    static String getCachePath(Context context, long apkSize) {
        File cacheDir = pickDir(context, apkSize);
        String path = null;
        if (cacheDir == null) {
            Logger
                    .t("FileCache")
                    .e("no enough free space left!");

        } else {
            path = cacheDir.getAbsolutePath();
            Logger
                    .t("FileCache")
                    .d("cache path is: " + path);
        }
        return path;
    }

    private static void showLowStorageToast(final Context context) {
        // 在主线程中显示提示
        Observable.just("toast_storage_insufficient").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            // The toast is posted through the Android main-thread scheduler, so callers may run on
            // any thread.
            @Override
            public void accept(String param) throws Exception {
                Toast.makeText(context,
                        context.getString(R.string.toast_storage_insufficient),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static File pickDir(Context context, long apkSize) {
        boolean externalStorageExist = StorageUtils.ExternalStorage.isExternalStorageMounted();
        long remainStorageSize = 0;
        File dir = null;
        if (externalStorageExist) {
            long externalStorageSize = StorageUtils.getExternalAvailableBytes();
            // 524288000 bytes is 500 MiB. Below that, the side with more free space wins and ties
            // go to internal storage. Example: external 300 MiB and internal 200 MiB picks
            // external.
            if (externalStorageSize < 524288000L) {
                long internalStorageSize = StorageUtils.getDataDirAvailableBytes();
                if (externalStorageSize > internalStorageSize) {
                    remainStorageSize = externalStorageSize;
                    dir = StorageUtils.ExternalStorage.getExternalCacheDir(context);
                } else {
                    remainStorageSize = internalStorageSize;
                    dir = StorageUtils.InternalStorage.getInternalCacheDir(context);
                }
            } else {//external storage has enough free size
                remainStorageSize = externalStorageSize;
                dir = StorageUtils.ExternalStorage.getExternalCacheDir(context);
            }
        } else {
            remainStorageSize = StorageUtils.getDataDirAvailableBytes();
            dir = StorageUtils.InternalStorage.getInternalCacheDir(context);
        }
        // A null directory from StorageUtils returns null directly, with no toast.
        if (dir != null) {
            // Example: a 60 MiB package needs more than 120 MiB free, so 110 MiB fails. A size of
            // 0 leaves only the 100 MiB floor.
            long requiredSize = apkSize * 2;
            if (remainStorageSize > requiredSize && remainStorageSize > 104857600L) {
                File cache = new File(dir.getAbsolutePath() + File.separator + "downloadCache");
                // An existing folder is reused. A failed mkdirs returns null with an error log but
                // no toast.
                if (!cache.exists()) {
                    if (cache.mkdirs()) {
                        dir = cache;
                    } else {
                        dir = null;
                        Logger
                                .t("FileCache")
                                .e("file mkdirs failed");
                    }
                } else {
                    dir = cache;
                }
            } else {
                dir = null;
                Logger
                        .t("FileCache")
                        .d("remainStorageSize " + remainStorageSize + " pkgSize " + apkSize);

                showLowStorageToast(context);
            }
        }
        return dir;
    }

}
