package com.dalrira.cloudfolder.datacenter.datasource.remote;

import android.content.Context;

import com.dalrira.cloudfolder.common.HttpClientHolder;
import com.dalrira.cloudfolder.util2.DeviceUtils;

import d.m;

public class AppDetailClient {

    private static volatile AppDetailApi api = new m.a_2()
            .a("http://appstore.example/Iservice/")
            .a(HttpClientHolder.getClient())
            .a(d.a.a.a_2.a())
            .a()
            .a(AppDetailApi.class);

    public static void loadAppDetail(Context context, String packageName, d.d_2<AppDetailResponse> callback) {
        String androidId = DeviceUtils.getAndroidId(context);
        String serialNo = DeviceUtils.getSerial();
        d.b_2<AppDetailResponse> call =
                api.getAppDetail(packageName, androidId, serialNo, null);
        call.a(callback);
    }
}
