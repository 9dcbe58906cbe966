/*
 * Receives download events from CacheDownloadListener; isActive marks the callback that
 * findActiveListener chose.
 */
package com.dalrira.cloudfolder.download;

import com.dalrira.cloudfolder.datacenter.database.DownloadStatus;

public interface DownloadCallback {

    void onProgress(DownloadStatus record);

    void onComplete();

    void onError(Throwable e, boolean isActive);

    void onPaused();

    void onWarn(DownloadStatus record, boolean isActive);

}
