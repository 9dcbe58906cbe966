/*
 * Checks a downloaded package file before installation and reports the outcome to the caller's
 * Observer on the main thread. Each check is a flatMap stage on the computation scheduler, in this
 * order. The details must be present, and the file must exist and be a regular file. Its MD5 must
 * match when a 32-character value is supplied, and the package name read from the file must match
 * the expected one. The first failing stage deletes the file, discards the download by app id,
 * clears the app's behavior records and emits an error that skips the later stages; on success the
 * records are cleared and true is delivered.
 */
package com.dalrira.cloudfolder.util2;

import android.content.Context;
import android.text.TextUtils;

import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.DownloadBehaviorManager;
import com.dalrira.cloudfolder.download.DownloadManager2;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class AppInstaller {
    public static void installPackage(Context context, AppDetails appDetails, String apkPath, Observer<Boolean> observer) {
        // The background stages hold only the application context, so the chain does not keep the
        // caller's Activity reachable.
        Context appContext = context.getApplicationContext();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (appDetails == null) {
                    // The app id is unknown here, so cleanup deletes only the file and skips the
                    // download discard; clearDownloadRecords also does nothing for a null id.
                    cleanupFailedInstall(appContext, apkPath, null);
                    emitter.onError(new Throwable("app_details_null"));
                } else {
                    emitter.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                @Override
                public ObservableSource<Boolean> apply(Boolean result) throws Exception {
                    return Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                            // An empty path, a missing file or a path that is not a regular file
                            // stops the chain before the file is read.
                            if (isApkFileValid(apkPath)) {
                                emitter.onNext(true);
                            } else {
                                cleanupFailedInstall(appContext, apkPath, appDetails.getAppId());
                                emitter.onError(new Throwable("apk_file_path: " + apkPath));
                            }
                        }
                     });
                }
            })
            .observeOn(Schedulers.computation())
            .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                @Override
                public ObservableSource<Boolean> apply(Boolean result) throws Exception {
                    return Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                            String fileMD5 = appDetails.getFileMd5();
                            // The comparison runs only for a 32-character value, the length of a
                            // hex MD5; an empty value or one of another length skips verification.
                            boolean hasMd5 = !TextUtils.isEmpty(fileMD5) && fileMD5.length() == 32;
                            // computeFileMd5 returns null on any read error, and null never equals
                            // the expected value, so it counts as a mismatch.
                            if (hasMd5 && !fileMD5.equalsIgnoreCase(computeFileMd5(apkPath))) {
                                cleanupFailedInstall(appContext, apkPath, appDetails.getAppId());
                                emitter.onError(new Throwable("file_md5_mismatch"));
                            } else {
                                // Passes on whether the MD5 was checked; the next stage does not
                                // use this value.
                                emitter.onNext(hasMd5);
                            }
                        }
                    });
                }
            })
            .observeOn(Schedulers.computation())
            .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                @Override
                public ObservableSource<Boolean> apply(Boolean result) throws Exception {
                    return Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                            if (isPackageNameMatch(appContext, appDetails.getPackageName(), apkPath)) {
                                // Behavior records are cleared on this path only after every check
                                // has passed.
                                clearDownloadRecords(appContext, appDetails.getAppId());
                                emitter.onNext(true);
                            } else {
                                cleanupFailedInstall(appContext, apkPath, appDetails.getAppId());
                                emitter.onError(new Throwable("check_package_archive_failed"));
                            }
                        }
                    });
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Does nothing for an empty app id; otherwise removes both behavior record types.
     */
    private static void clearDownloadRecords(Context context, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            DownloadBehaviorManager manager = DownloadBehaviorManager.getInstance(context);
            manager.deleteFirstRecord(appId);
            manager.deleteSecondRecord(appId);
        }
    }

    /**
     * Reads the file in 8 KB blocks so large packages need not fit in memory, then renders the
     * 16-byte digest as 32 lowercase hex characters.
     */
    private static String computeFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xFF makes negative bytes print as two digits, for example -1 as
                // "ff".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure returns null, which the caller treats as a mismatch.
            return null;
        }
    }

    private static boolean isApkFileValid(String apkPath) {
        return !TextUtils.isEmpty(apkPath) && FileUtils.isFileExists(apkPath) && FileUtils.isFile(apkPath);
    }

    /**
     * False when either name is empty or when the name read from the file differs; a null result
     * from PackageUtils also gives false.
     */
    private static boolean isPackageNameMatch(Context context, String packageName, String apkPath) {
        boolean ret = false;
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(apkPath)) {
            String pkgName = PackageUtils.getPackageNameFromApk(context, apkPath);
            ret = packageName.equals(pkgName);
        }
        return ret;
    }

    /**
     * Deletes the file first, then discards the download and clears the records when an app id is
     * known.
     */
    private static void cleanupFailedInstall(Context context, String apkPath, String appId) {
        if (!TextUtils.isEmpty(apkPath)) {
            FileUtils.deleteFile(apkPath);
        }
        if (!TextUtils.isEmpty(appId)) {
            DownloadManager2.discard(context, appId);
        }
        clearDownloadRecords(context, appId);
    }
}
