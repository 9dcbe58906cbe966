package com.dalrira.cloudfolder.datacenter.datasource.remote;

public class AppDetail {

    @com.a.a.a.c_2(a = "apk_md5")
    private String apkMd5;
    @com.a.a.a.c_2(a = "apkid")
    private String apkId;
    @com.a.a.a.c_2(a = "down_url")
    private String downUrl;
    @com.a.a.a.c_2(a = "download_times")
    private String downloadTimes;
    @com.a.a.a.c_2(a = "id")
    private String id;
    @com.a.a.a.c_2(a = "logo_url")
    private String logoUrl;
    @com.a.a.a.c_2(a = "name")
    private String name;
    @com.a.a.a.c_2(a = "size")
    private String size;
    @com.a.a.a.c_2(a = "brief")
    private String brief;
    @com.a.a.a.c_2(a = "corp")
    private String corp;
    @com.a.a.a.c_2(a = "trumb")
    private String trumb;
    @com.a.a.a.c_2(a = "single_word")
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
