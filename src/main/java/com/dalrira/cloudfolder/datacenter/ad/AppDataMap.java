/*
 * Response whose "data" JSON object maps string keys to AppInfo entries; Gson leaves the map null
 * when the key is absent.
 */
package com.dalrira.cloudfolder.datacenter.ad;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AppDataMap extends BaseResponse {

    @SerializedName("data")
    private Map<String, AppInfo> data;

    public Map<String, AppInfo> getData() {
        return data;
    }
}
