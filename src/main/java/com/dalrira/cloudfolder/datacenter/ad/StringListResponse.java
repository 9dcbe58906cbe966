package com.dalrira.cloudfolder.datacenter.ad;

import com.a.a.a.c_2;

import java.util.List;

/**
 * Wraps a plain list of strings. getData is null until it is set.
 */
public class StringListResponse extends BaseResponse {
    @c_2(a = "data")
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
