/*
 * Immutable download-behavior record holding its key, app id, package name and behavior code, as
 * DownloadBehaviorDao stores them.
 */
package com.dalrira.cloudfolder.datacenter.database;

/**
 * 下载行为标记：同一应用的第一次、第二次下载上报各留一条。
 */
public class DownloadBehavior {
    /**
     * The record key, md5(appId + behavior), stored in the ID column.
     */
    private String behaviorId;
    private String appId;
    private String pkgName;
    /**
     * Stored in a NOT NULL INTEGER column and read back through a byte cast, so its range is -128
     * to 127.
     */
    private byte behavior;

    public DownloadBehavior(String behaviorId, String appId, String pkgName, byte behavior) {
        this.behaviorId = behaviorId;
        this.appId = appId;
        this.pkgName = pkgName;
        this.behavior = behavior;
    }

    public String getBehaviorId() {
        return behaviorId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public byte getBehavior() {
        return behavior;
    }
}
