/*
 * Gson model of one app record returned by the detail service. Each field is filled from the JSON
 * key named in its annotation and kept as a string, including numeric-looking values such as size
 * and download count. There are only getters, so values come solely from parsing.
 */
package com.dalrira.cloudfolder.datacenter.datasource.remote;

import com.google.gson.annotations.SerializedName;

public class AppDetail {

    /**
     * A field stays null when its key is missing from the response.
     */
    @SerializedName("apk_md5")
    private String apkMd5;
    @SerializedName("apkid")
    private String apkId;
    @SerializedName("down_url")
    private String downUrl;
    @SerializedName("download_times")
    private String downloadTimes;
    @SerializedName("id")
    private String id;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("name")
    private String name;
    @SerializedName("size")
    private String size;
    @SerializedName("brief")
    private String brief;
    @SerializedName("corp")
    private String corp;
    @SerializedName("trumb")
    private String trumb;
    @SerializedName("single_word")
    private String singleWord;

    public String getApkMd5() {
        return apkMd5;
    }

    public String getApkId() {
        return apkId;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getDownloadTimes() {
        return downloadTimes;
    }

    public String getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getBrief() {
        return brief;
    }

    public String getCorp() {
        return corp;
    }

    public String getTrumb() {
        return trumb;
    }

    public String getSingleWord() {
        return singleWord;
    }
}
