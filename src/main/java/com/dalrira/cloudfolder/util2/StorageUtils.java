/*
 * Reports cache directories and free space on the data partition and on external storage. The
 * free-space methods multiply the available block count by the block size, and they use the
 * long-returning StatFs methods on Android 4.3 (API 18) and later.
 */
package com.dalrira.cloudfolder.util2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    public static class InternalStorage {
        public static File getInternalCacheDir(Context ctx) {
            return ctx.getCacheDir();
        }
    }

    public static class ExternalStorage {
        public static boolean isExternalStorageMounted() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        /**
         * getExternalCacheDir returns null when shared storage is not available, so callers should
         * check isExternalStorageMounted or the result.
         */
        public static File getExternalCacheDir(Context ctx) {
            return ctx.getExternalCacheDir();
        }
    }

    public static long getDataDirAvailableBytes() {
        File dataDir = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDir.getPath());
        // The older int getters are cast to long before multiplying, so 1,000,000 free blocks of
        // 4096 bytes give 4,096,000,000 instead of overflowing an int.
        long availableBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? statFs.getAvailableBlocksLong() : (long) statFs.getAvailableBlocks();
        long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? statFs.getBlockSizeLong() : (long) statFs.getBlockSize();
        return blockSize * availableBlocks;
    }

    public static long getExternalAvailableBytes() {
        // -1 means external storage is not mounted, which keeps it apart from a full volume, which
        // gives 0.
        long result = -1;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalPublicDir = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(externalPublicDir.getPath());
            long availableBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    ? statFs.getAvailableBlocksLong() : (long) statFs.getAvailableBlocks();
            long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    ? statFs.getBlockSizeLong() : (long) statFs.getBlockSize();
            result = blockSize * availableBlocks;
        }
        return result;
    }
}
