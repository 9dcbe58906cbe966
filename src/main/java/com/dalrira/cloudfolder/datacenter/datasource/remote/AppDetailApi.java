package com.dalrira.cloudfolder.datacenter.datasource.remote;

import d.b.f;
import d.b.t;

public interface AppDetailApi {
    @f(a = "GetAppDetail?ch=YOUR_CHANNEL_ID&from=YOUR_APP_SOURCE")
    d.b_2<AppDetailResponse> getAppDetail(
            @t(a = "pname") String pname,
            @t(a = "androidId") String androidId,
            @t(a = "serialNo") String serialNo,
            @t(a = "imei") String imei);
}
