/*
 * A Gson envelope whose "data" array becomes a list of T.
 */
package com.dalrira.cloudfolder.datacenter.datasource.remote;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 统一数据返回格式
 */
public class ApiResponse<T> {

    @SerializedName("data")
    private List<T> data;

    public ApiResponse() {
    }

    /**
     * Null when the response had no "data" key.
     */
    public List<T> getData() {
        return data;
    }
}
