/*
 * Looks up an app's details by package name without blocking. A Retrofit API is built lazily
 * against the configured server URL plus "Iservice/" and is rebuilt whenever that URL changes. The
 * call is sent with the device's Android ID and serial, and the result goes to the caller's
 * Retrofit Callback.
 */
package com.dalrira.cloudfolder.datacenter.datasource.remote;

import android.content.Context;

import com.dalrira.cloudfolder.common.HttpClientHolder;
import com.dalrira.cloudfolder.util2.ConfigTags;
import com.dalrira.cloudfolder.util2.DeviceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppDetailClient {

    /**
     * Both fields are read and written only inside the synchronized getApi, so the cached API
     * always matches apiBase.
     */
    private static volatile AppDetailApi api;
    private static volatile String apiBase;

    /**
     * The API on the servers' address that the setting names, built again when it changes.
     */
    private static synchronized AppDetailApi getApi() {
        String base = ConfigTags.getServerUrl() + "Iservice/";
        // Comparing bases means a server change in ConfigTags takes effect on the next lookup,
        // without a restart.
        if (api == null || !base.equals(apiBase)) {
            api = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(HttpClientHolder.getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(AppDetailApi.class);
            apiBase = base;
        }
        return api;
    }

    public static void loadAppDetail(Context context, String packageName, Callback<AppDetailResponse> callback) {
        String androidId = DeviceUtils.getAndroidId(context);
        String serialNo = DeviceUtils.getSerial();
        Call<AppDetailResponse> call =
                getApi().getAppDetail(packageName, androidId, serialNo, null);
        call.enqueue(callback);
    }
}
