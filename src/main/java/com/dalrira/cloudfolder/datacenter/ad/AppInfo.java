package com.dalrira.cloudfolder.datacenter.ad;

import com.a.a.a.c_2;

import java.util.List;

/**
 * Read-only holder with no setters. Counts, size and the ad flag are all kept as strings, so
 * callers must parse them.
 */
public class AppInfo {

    @c_2(a = "apkid")
    private String apkId;
    @c_2(a = "apk_md5")
    private String apkMd5;
    @c_2(a = "name")
    private String name;
    @c_2(a = "size")
    private String size;
    @c_2(a = "download_times")
    private String downloadTimes;
    @c_2(a = "category")
    private String category;
    @c_2(a = "soft_corp_name")
    private String softCorpName;
    @c_2(a = "logo_url")
    private String logoUrl;
    @c_2(a = "download_url")
    private String downloadUrl;
    @c_2(a = "adv_source")
    private String advSource;
    @c_2(a = "is_ad")
    private String isAd;
    @c_2(a = "track")
    private List<TrackInfo> track;
    @c_2(a = "description")
    private String description;
    @c_2(a = "screenshots")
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
     * Returns the raw string rather than a boolean. A caller that needs a flag has to compare the
     * value itself.
     */
    public String isAd() {
        return isAd;
    }

    /**
     * Returns the held list directly, so changes made through it alter this object. It may be
     * null.
     */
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
