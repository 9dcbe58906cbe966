/*
 * Adds a category to BaseRequest's fields; Gson writes it under the name "category".
 */
package com.dalrira.cloudfolder.datacenter.ad;

import com.google.gson.annotations.SerializedName;

public class RecommendAppRequest extends BaseRequest {
    @SerializedName("category")
    private String category;

    public void setCategory(String category) {
        this.category = category;
    }
}
