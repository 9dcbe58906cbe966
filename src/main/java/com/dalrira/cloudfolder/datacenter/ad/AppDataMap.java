package com.dalrira.cloudfolder.datacenter.ad;

import com.a.a.a.c_2;

import java.util.Map;

/**
 * The response body is a map keyed by String. getData returns that map itself, or null when it was
 * never set.
 */
public class AppDataMap extends BaseResponse {

    @c_2(a = "data")
    private Map<String, AppInfo> data;

    public Map<String, AppInfo> getData() {
        return data;
    }
}
