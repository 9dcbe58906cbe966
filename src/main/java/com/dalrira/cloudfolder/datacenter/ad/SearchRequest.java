/*
 * Adds a keyword to BaseRequest's fields; Gson writes it under the name "keyword".
 */
package com.dalrira.cloudfolder.datacenter.ad;

import com.google.gson.annotations.SerializedName;

public class SearchRequest extends BaseRequest {
    @SerializedName("keyword")
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
