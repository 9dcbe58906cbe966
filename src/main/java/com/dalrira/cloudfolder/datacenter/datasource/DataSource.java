/*
 * Declares the operations a data source backend offers; each takes a Context and delivers its
 * outcome through a ResultCallback instead of a return value, so an implementation may finish on
 * another thread. Refresh and update operations report a Boolean success, while lookups hand back
 * records, lists of records or lists of words.
 */
package com.dalrira.cloudfolder.datacenter.datasource;

import android.content.Context;

import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;

import java.util.List;

interface DataSource {
    void refreshCategories(Context context, ResultCallback<Boolean> callback);

    void refreshAppDetails(Context context, AppDetails entity, ResultCallback<AppDetails> callback);

    void search(Context context, String keyword, ResultCallback<List<AppDetails>> callback);

    void getRecommendAppDetails(Context context, String category, String keywords, ResultCallback<List<AppDetails>> callback);

    void refreshCategoryApps(Context context, ResultCallback<Boolean> callback);

    void getRecommendAppDownload(Context context, String category, String keywords, ResultCallback<List<AppDetails>> callback);

    void updateFromAppStore(Context context, ResultCallback<Boolean> callback);

    void refreshHomepageBanners(Context context, ResultCallback<Boolean> callback);

    void getHotWords(Context context, ResultCallback<List<String>> callback);

    void getRecommendHotWords(Context context, ResultCallback<List<AppDetails>> callback);
}
