/*
 * Receives recommendation results: a CategoryInfo for the horizontal form, or a titled list with
 * its source app otherwise.
 */
package com.dalrira.cloudfolder.ui.recommend.model;

import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfo;

import java.util.List;

public interface RecommendCallback {
    void onItemLoaded(CategoryInfo info);

    void onRecommendAppsLoaded(List<AppDetails> list, String title, AppDetails app);
}
