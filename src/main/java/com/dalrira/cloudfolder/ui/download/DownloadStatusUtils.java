/*
 * Returns the most recent download record for an app id, or null when the id is empty or
 * DownloadManager2.getRecords gives null or an empty list. More than one record is logged as JSON
 * and is not treated as an error.
 */
package com.dalrira.cloudfolder.ui.download;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.datacenter.database.DownloadStatus;
import com.dalrira.cloudfolder.download.DownloadManager2;

import java.util.List;

public class DownloadStatusUtils {


    public static DownloadStatus getLatestStatus(Context context, String appid) {
        DownloadStatus currentStatus = null;

        if (!TextUtils.isEmpty(appid)) {
            List<DownloadStatus> downloadStatusList = DownloadManager2.getRecords(context, appid);
            if (downloadStatusList != null && !downloadStatusList.isEmpty()) {
                int size = downloadStatusList.size();
                if (size > 1) {
                    Logger.t("DownloadStatusUtils").d("downloadStatusList num more one: " + new Gson().toJson(downloadStatusList));
                }
                // The last list element is taken as the latest, so this relies on getRecords
                // ordering its records from oldest to newest.
                currentStatus = downloadStatusList.get(size - 1);
            }
        }

        return currentStatus;
    }

}
