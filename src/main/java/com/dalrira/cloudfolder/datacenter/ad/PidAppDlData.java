/*
 * One entry of a pid-keyed result: the pid string and its AppInfo list from app_dl_datas, both
 * null when missing from the JSON.
 */
package com.dalrira.cloudfolder.datacenter.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PidAppDlData {
    @SerializedName("pid")
    private String pid;
    @SerializedName("app_dl_datas")
    private List<AppInfo> appDlDatas;

    public String getPid() {
        return pid;
    }

    public List<AppInfo> getAppDlDatas() {
        return appDlDatas;
    }
}
