package com.dalrira.cloudfolder.datacenter.ad;

import com.a.a.a.c_2;

import java.util.List;

/**
 * Carries the app list together with lastInterfaceName. Both may be null when not set.
 */
public class AppDlResponse extends BaseResponse {
    @c_2(a = "app_dl_datas")
    private List<AppInfo> appDlDatas;
    @c_2(a = "last_interface_name")
    private String lastInterfaceName;

    public List<AppInfo> getAppDlDatas() {
        return appDlDatas;
    }

    public String getLastInterfaceName() {
        return lastInterfaceName;
    }
}
