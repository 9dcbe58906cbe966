/*
 * Chooses one DataSource implementation from a model string at construction and forwards every
 * call to it unchanged, so callers depend only on the interface. The choice is fixed for the
 * object's life, and switching backends needs a new selector.
 */
package com.dalrira.cloudfolder.datacenter.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;

import java.util.List;

public class DataSourceSelector implements DataSource {
    /**
     * It is assigned in every constructor branch, so it is never null after construction.
     */
    private DataSource delegate;

    /**
     * Matching is exact and case-sensitive through the null-tolerant TextUtils.equals. Null,
     * "qiku" or any other unmatched string falls back to MixtureDataSource, the same as "Mixture",
     * and "SDK" selects EmptyDataSource.
     */
    public DataSourceSelector(String model) {
        if (TextUtils.equals(model, "QIKU")) {
            delegate = new CloudDataSource();
        } else if (TextUtils.equals(model, "SDK")) {
            delegate = new EmptyDataSource();
        } else if (TextUtils.equals(model, "Mixture")) {
            delegate = new MixtureDataSource();
        } else if (TextUtils.equals(model, "Partner")) {
            delegate = new PartnerDataSource();
        } else {
            delegate = new MixtureDataSource();
        }
    }

    @Override
    public void refreshCategories(Context context, ResultCallback<Boolean> callback) {
        // Each method passes its arguments through untouched, so threading and callback behaviour
        // are whatever the chosen delegate does.
        delegate.refreshCategories(context, callback);
    }

    @Override
    public void refreshAppDetails(Context context, AppDetails entity, ResultCallback<AppDetails> callback) {
        delegate.refreshAppDetails(context, entity, callback);
    }

    @Override
    public void search(Context context,
                       String keyword,
                       ResultCallback<List<AppDetails>> callback) {
        delegate.search(context, keyword, callback);
    }

    @Override
    public void getRecommendAppDetails(Context context,
                                       String category,
                                       String keywords,
                                       ResultCallback<List<AppDetails>> callback) {
        delegate.getRecommendAppDetails(context, category, keywords, callback);
    }

    @Override
    public void refreshCategoryApps(Context context, ResultCallback<Boolean> callback) {
        delegate.refreshCategoryApps(context, callback);
    }

    @Override
    public void getRecommendAppDownload(Context context,
                                        String category,
                                        String keywords,
                                        ResultCallback<List<AppDetails>> callback) {
        delegate.getRecommendAppDownload(context, category, keywords, callback);
    }

    @Override
    public void updateFromAppStore(Context context, ResultCallback<Boolean> callback) {
        delegate.updateFromAppStore(context, callback);
    }

    @Override
    public void refreshHomepageBanners(Context context, ResultCallback<Boolean> callback) {
        delegate.refreshHomepageBanners(context, callback);
    }

    @Override
    public void getHotWords(Context context, ResultCallback<List<String>> callback) {
        delegate.getHotWords(context, callback);
    }

    @Override
    public void getRecommendHotWords(Context context, ResultCallback<List<AppDetails>> callback) {
        delegate.getRecommendHotWords(context, callback);
    }
}
