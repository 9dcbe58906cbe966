/*
 * Response whose datas array holds PidAppDlData entries, giving each pid its own app list.
 */
package com.dalrira.cloudfolder.datacenter.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PidDataResponse extends BaseResponse {
    @SerializedName("datas")
    private List<PidAppDlData> datas;

    public List<PidAppDlData> getDatas() {
        return datas;
    }
}
