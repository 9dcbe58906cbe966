package com.dalrira.cloudfolder.datacenter.ad;

import com.a.a.a.c_2;

import java.util.List;

/**
 * Wraps a list of per-pid entries. getDatas is null until the field is set.
 */
public class PidDataResponse extends BaseResponse {
    @c_2(a = "datas")
    private List<PidAppDlData> datas;

    public List<PidAppDlData> getDatas() {
        return datas;
    }
}
