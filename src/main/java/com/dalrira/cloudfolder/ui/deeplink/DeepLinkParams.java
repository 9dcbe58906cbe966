/*
 * Holds the deep link's parameter JSON as Gson reads it: each field takes the value under its
 * SerializedName key, and all values are kept as strings, is_ad included. A key missing from the
 * JSON leaves its getter returning null. There are no setters, so values come only from parsing.
 */
package com.dalrira.cloudfolder.ui.deeplink;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON that a deep link carries in its "params" query, under the extra names that
 * DeepLinkActivity passes on.
 */
public class DeepLinkParams {

    @SerializedName("keyword")
    private String keyword;

    @SerializedName("id_mark")
    private String idMark;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("data_source")
    private String dataSource;

    @SerializedName("category")
    private String category;

    @SerializedName("is_ad")
    private String isAd;

    @SerializedName("app_name")
    private String appName;

    @SerializedName("download_url")
    private String downloadUrl;

    @SerializedName("behavior")
    private String behavior;

    @SerializedName("source")
    private String source;

    public String getKeyword() {
        return keyword;
    }

    public String getIdMark() {
        return idMark;
    }

    public String getAppId() {
        return appId;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getCategory() {
        return category;
    }

    public String getIsAd() {
        return isAd;
    }

    public String getAppName() {
        return appName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getBehavior() {
        return behavior;
    }

    public String getSource() {
        return source;
    }
}
