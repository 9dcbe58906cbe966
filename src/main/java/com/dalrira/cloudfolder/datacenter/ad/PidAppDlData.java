package com.dalrira.cloudfolder.datacenter.ad;

import com.a.a.a.c_2;

import java.util.List;

/**
 * Pairs one pid with its app list. Either value may be null.
 */
public class PidAppDlData {
    @c_2(a = "pid")
    private String pid;
    @c_2(a = "app_dl_datas")
    private List<AppInfo> appDlDatas;

    public String getPid() {
        return pid;
    }

    public List<AppInfo> getAppDlDatas() {
        return appDlDatas;
    }
}
