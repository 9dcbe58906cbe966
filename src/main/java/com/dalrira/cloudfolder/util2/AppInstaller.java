package com.dalrira.cloudfolder.util2;

import a.a.c_2;
import a.a.d_2;
import a.a.e_2;
import a.a.f_2;
import a.a.g_2;

import android.content.Context;
import android.text.TextUtils;

import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.DownloadBehaviorManager;
import com.dalrira.cloudfolder.download.DownloadManager2;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class AppInstaller {
    public static void installPackage(Context context, AppDetails appDetails, String apkPath, g_2<Boolean> observer) {
        Context appContext = context.getApplicationContext();
        c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                if (appDetails == null) {
                    cleanupFailedInstall(appContext, apkPath, null);
                    emitter.a(new Throwable("app_details_null"));
                } else {
                    emitter.a(true);
                }
            }
        }).b(a.a.g.a_2.a())
            .a(a.a.g.a_2.a())
            .a(new a.a.d.e<Boolean, f_2<Boolean>>() {
                @Override
                public f_2<Boolean> a(Boolean result) throws Exception {
                    return c_2.a(new e_2<Boolean>() {
                        @Override
                        public void a(d_2<Boolean> emitter) throws Exception {
                            if (isApkFileValid(apkPath)) {
                                emitter.a(true);
                            } else {
                                cleanupFailedInstall(appContext, apkPath, appDetails.getAppId());
                                emitter.a(new Throwable("apk_file_path: " + apkPath));
                            }
                        }
                     });
                }
            })
            .a(a.a.g.a_2.a())
            .a(new a.a.d.e<Boolean, f_2<Boolean>>() {
                @Override
                public f_2<Boolean> a(Boolean result) throws Exception {
                    return c_2.a(new e_2<Boolean>() {
                        @Override
                        public void a(d_2<Boolean> emitter) throws Exception {
                            String fileMD5 = appDetails.getFileMd5();
                            boolean hasMd5 = !TextUtils.isEmpty(fileMD5) && fileMD5.length() == 32;
                            if (hasMd5 && !fileMD5.equalsIgnoreCase(computeFileMd5(apkPath))) {
                                cleanupFailedInstall(appContext, apkPath, appDetails.getAppId());
                                emitter.a(new Throwable("file_md5_mismatch"));
                            } else {
                                emitter.a(hasMd5);
                            }
                        }
                    });
                }
            })
            .a(a.a.g.a_2.a())
            .a(new a.a.d.e<Boolean, f_2<Boolean>>() {
                @Override
                public f_2<Boolean> a(Boolean result) throws Exception {
                    return c_2.a(new e_2<Boolean>() {
                        @Override
                        public void a(d_2<Boolean> emitter) throws Exception {
                            if (isChecksumMatch(appContext, appDetails.getPackageName(), apkPath)) {
                                clearDownloadRecords(appContext, appDetails.getAppId());
                                emitter.a(true);
                            } else {
                                cleanupFailedInstall(appContext, apkPath, appDetails.getAppId());
                                emitter.a(new Throwable("check_package_archive_failed"));
                            }
                        }
                    });
                }
            })
            .a(a.a.a.b.a_2.a())
            .b(observer);
    }

    private static void clearDownloadRecords(Context context, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            DownloadBehaviorManager manager = DownloadBehaviorManager.getInstance(context);
            manager.deleteFirstRecord(appId);
            manager.deleteSecondRecord(appId);
        }
    }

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
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isApkFileValid(String apkPath) {
        return !TextUtils.isEmpty(apkPath) && FileUtils.isFileExists(apkPath) && FileUtils.isFile2(apkPath);
    }

    private static boolean isChecksumMatch(Context context, String packageName, String apkPath) {
        boolean ret = false;
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(apkPath)) {
            String pkgName = PackageUtils.getPackageNameFromApk(context, apkPath);
            ret = packageName.equals(pkgName);
        }
        return ret;
    }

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
