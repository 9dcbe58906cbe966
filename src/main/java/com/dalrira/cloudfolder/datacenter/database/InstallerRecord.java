/*
 * Holds one row of the InstallerRecord table: the package waiting for the system's install
 * broadcast, its app id and APK path, two install counters, the api, scenes and start-install-way
 * texts, and a timestamp. InstallerRecordDao builds it through the nine-argument constructor when
 * reading, and reads it back through the getters when binding. Only the package name can be
 * changed after construction, since it is the table key.
 */
package com.dalrira.cloudfolder.datacenter.database;

/**
 * 安装记录：每个包一条，等待系统的安装完成广播。
 */
public class InstallerRecord {
    private String packageName;
    private String appId;
    private String apkPath;
    private int installCountSilent;
    private int installCountView;
    private String api;
    private String scenes;
    private String startInstallWay;
    /**
     * INSTALL_TIME may be NULL in the table; such a row reads back as 0.
     */
    private long timestamp;

    public InstallerRecord() {
    }

    /**
     * The argument order is the column order that InstallerRecordDao.readEntity passes, ordinals 0
     * to 8. Swapping two arguments of the same type would file their values under each other's
     * columns without any error.
     */
    public InstallerRecord(String packageName, String appId, String apkPath,
            int installCountSilent, int installCountView, String api, String scenes,
            String startInstallWay, long timestamp) {
        this.packageName = packageName;
        this.appId = appId;
        this.apkPath = apkPath;
        this.installCountSilent = installCountSilent;
        this.installCountView = installCountView;
        this.api = api;
        this.scenes = scenes;
        this.startInstallWay = startInstallWay;
        this.timestamp = timestamp;
    }

    /**
     * This is the only setter, since the package name is the primary key that the DAO reads
     * through getKey and hasKey.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getApkPath() {
        return apkPath;
    }

    public int getInstallCountSilent() {
        return installCountSilent;
    }

    public int getInstallCountView() {
        return installCountView;
    }

    public String getApi() {
        return api;
    }

    public String getScenes() {
        return scenes;
    }

    public String getStartInstallWay() {
        return startInstallWay;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
