/*
 * Response holding the app_dl_datas list of AppInfo and the last_interface_name string; Gson
 * leaves either field null when its key is missing.
 */
package com.dalrira.cloudfolder.datacenter.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppDlResponse extends BaseResponse {
    @SerializedName("app_dl_datas")
    private List<AppInfo> appDlDatas;
    @SerializedName("last_interface_name")
    private String lastInterfaceName;

    public List<AppInfo> getAppDlDatas() {
        return appDlDatas;
    }

    public String getLastInterfaceName() {
        return lastInterfaceName;
    }
}
