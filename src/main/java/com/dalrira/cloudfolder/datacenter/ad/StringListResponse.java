/*
 * Response whose data key holds a plain list of strings, which getData returns unchanged.
 */
package com.dalrira.cloudfolder.datacenter.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StringListResponse extends BaseResponse {
    @SerializedName("data")
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
