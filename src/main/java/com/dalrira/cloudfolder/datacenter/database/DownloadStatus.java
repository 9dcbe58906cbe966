/*
 * Plain data holder for one download: its package, file path, source URL, state byte and byte
 * counts. DownloadStatusManager saves, loads and filters these objects through greenDAO, and the
 * setters store values as given, with no checks.
 */
package com.dalrira.cloudfolder.datacenter.database;

public class DownloadStatus {

    private long rowId;
    private String packageName;
    private String apkPath;
    private String downloadUrl;
    /**
     * DownloadStatusManager.queryActive compares this against the FileDownloadStatus pending and
     * progress values.
     */
    private byte status;
    private long totalBytes;
    /**
     * Stored as given; nothing here keeps it at or below totalBytes.
     */
    private long downloadedBytes;

    /**
     * The no-argument constructor leaves numbers at zero and strings null until the setters fill
     * them.
     */
    public DownloadStatus() {
    }

    public DownloadStatus(long rowId, String packageName, String apkPath, String downloadUrl,
            byte status, long totalBytes, long downloadedBytes) {
        this.rowId = rowId;
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.downloadUrl = downloadUrl;
        this.status = status;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
    }

    public long getRowId() {
        return rowId;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public byte getStatus() {
        return status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

}
