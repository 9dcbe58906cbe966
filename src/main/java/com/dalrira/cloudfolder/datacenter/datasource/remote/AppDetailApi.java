/*
 * Retrofit description of the app-detail lookup: a GET with fixed ch and from values, plus package
 * name and device identifiers, answered as an AppDetailResponse.
 */
package com.dalrira.cloudfolder.datacenter.datasource.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppDetailApi {
    @GET("GetAppDetail?ch=YOUR_CHANNEL_ID&from=YOUR_APP_SOURCE")
    Call<AppDetailResponse> getAppDetail(
            @Query("pname") String pname,
            @Query("androidId") String androidId,
            @Query("serialNo") String serialNo,
            @Query("imei") String imei);
}
