/*
 * One screenshot entry of an AppInfo, holding only the originalUrl string from the JSON.
 */
package com.dalrira.cloudfolder.datacenter.ad;

import com.google.gson.annotations.SerializedName;

public class Screenshot {
    @SerializedName("originalUrl")
    private String originalUrl;

    public String getOriginalUrl() {
        return originalUrl;
    }
}
