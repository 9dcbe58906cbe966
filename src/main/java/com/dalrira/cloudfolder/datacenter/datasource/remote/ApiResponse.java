package com.dalrira.cloudfolder.datacenter.datasource.remote;

import java.util.List;

/**
 * 统一数据返回格式
 */
public class ApiResponse<T> {

    @com.a.a.a.c_2(a = "data")
    private List<T> data;

    public ApiResponse() {
    }

    public List<T> getData() {
        return data;
    }
}
