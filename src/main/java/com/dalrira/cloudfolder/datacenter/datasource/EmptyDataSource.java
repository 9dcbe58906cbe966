/*
 * A DataSource that does nothing: every method returns immediately without touching the context or
 * calling its callback, so a caller waiting for a result never gets one.
 */
package com.dalrira.cloudfolder.datacenter.datasource;

import android.content.Context;

import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;

import java.util.List;

class EmptyDataSource implements DataSource {


    /**
     * The callback is never invoked, not even with false or null.
     */
    @Override
    public void refreshCategories(Context context, ResultCallback<Boolean> callback) {
    }

    @Override
    public void refreshAppDetails(Context context,AppDetails entity, ResultCallback<AppDetails> callback) {
    }

    @Override
    public void search(Context context,String keyword, ResultCallback<List<AppDetails>> callback) {
    }

    @Override
    public void getRecommendAppDetails(Context context,String category, String keywords, ResultCallback<List<AppDetails>> callback) {
    }

    @Override
    public void refreshCategoryApps(Context context, ResultCallback<Boolean> callback) {
    }

    @Override
    public void getRecommendAppDownload(Context context,String category, String keywords, ResultCallback<List<AppDetails>> callback) {
    }

    /**
     * Unlike the cloud source, an empty sync does not report true here.
     */
    @Override
    public void updateFromAppStore(Context context, ResultCallback<Boolean> callback) {
    }

    @Override
    public void refreshHomepageBanners(Context context, ResultCallback<Boolean> callback) {
    }

    @Override
    public void getHotWords(Context context, ResultCallback<List<String>> callback) {
        
    }

    @Override
    public void getRecommendHotWords(Context context, ResultCallback<List<AppDetails>> callback) {
        
    }
}
