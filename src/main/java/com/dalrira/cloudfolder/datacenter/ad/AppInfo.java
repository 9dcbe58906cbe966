/*
 * Gson-mapped record for one app entry in a response: identifiers, display text, URLs, tracking
 * lists and screenshots. Every scalar value is kept as the raw JSON string, including size,
 * download count and the is_ad flag. Callers must therefore parse numbers or flags themselves, and
 * absent keys leave fields null.
 */
package com.dalrira.cloudfolder.datacenter.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppInfo {

    @SerializedName("apkid")
    private String apkId;
    @SerializedName("apk_md5")
    private String apkMd5;
    @SerializedName("name")
    private String name;
    @SerializedName("size")
    private String size;
    @SerializedName("download_times")
    private String downloadTimes;
    @SerializedName("category")
    private String category;
    @SerializedName("soft_corp_name")
    private String softCorpName;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("adv_source")
    private String advSource;
    /**
     * Kept as a string rather than a boolean, so whatever value the server sends passes through
     * unchanged.
     */
    @SerializedName("is_ad")
    private String isAd;
    /**
     * Each TrackInfo groups tracker string lists by event kind, and an app may carry several of
     * them.
     */
    @SerializedName("track")
    private List<TrackInfo> track;
    @SerializedName("description")
    private String description;
    @SerializedName("screenshots")
    private List<Screenshot> screenshots;

    public String getApkId() {
        return apkId;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getDownloadTimes() {
        return downloadTimes;
    }

    public String getCategory() {
        return category;
    }

    public String getSoftCorpName() {
        return softCorpName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAdvSource() {
        return advSource;
    }

    /**
     * Despite the is-prefix, this returns the raw is_ad string, so callers must compare its
     * content rather than treat it as a boolean.
     */
    public String isAd() {
        return isAd;
    }

    public List<TrackInfo> getTrack() {
        return track;
    }

    public String getDescription() {
        return description;
    }

    public List<Screenshot> getScreenshots() {
        return screenshots;
    }
}
