/*
 * Fetches apps recommended alongside a given app, filters them, and hands them to a
 * RecommendCallback. They arrive either as a horizontal category item or as a titled list. The
 * request goes through DataCenter with the app's category and name. When the result arrives, the
 * callback is read from a weak reference, so a listener that has been collected gets nothing.
 * Empty or fully filtered results are only logged.
 */
package com.dalrira.cloudfolder.ui.recommend.model;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.datacenter.DataCenter;
import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfo;
import com.dalrira.cloudfolder.ui.recommend.RecommendFilter;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecommendAppDownloadLoader {

    private Context context;
    /**
     * Held weakly so a pending request does not keep the listener alive; the context, by contrast,
     * is held strongly.
     */
    private WeakReference<RecommendCallback> callback;

    public RecommendAppDownloadLoader(Context context, RecommendCallback callback) {
        this.context = context;
        this.callback = new WeakReference<>(callback);
    }

    public void loadRecommendApps(final AppDetails app, final boolean horizontal) {
        String category = app.getCategory();
        // A missing app name becomes an empty keyword, which is both sent as the search term and
        // inserted into the title.
        final String keywords = TextUtils.isEmpty(app.getAppName()) ? "" : app.getAppName();
        final  String pkgName =  app.getPackageName();
        Logger.t("RecommendAppDownloadLoader").d("getRecommendAppDownload category: " + category + " keyWords: " + keywords + " pkgName: " + pkgName);
        DataCenter.getRecommendAppDownload(context, category, keywords,
                new ResultCallback<List<AppDetails>>() {
                    @Override
                    public void onResult(List<AppDetails> appList) {
                        RecommendCallback recommendCallback = callback.get();
                        if (recommendCallback == null) {
                            Logger.t("RecommendAppDownloadLoader").d("getRecommendAppDownload recommendAppDownloadCallback is null");
                            return;
                        }
                        if (appList == null || appList.isEmpty()) {
                            Logger.t("RecommendAppDownloadLoader").d("getRecommendAppDownload result is null");
                            return;
                        }
                        // The source app's own package is passed so it is excluded from its own
                        // recommendations, and at most four apps remain.
                        List<AppDetails> filtered = RecommendFilter.filterRecommendApps(context, appList, pkgName);
                        if (!filtered.isEmpty()) {
                            if (horizontal) {
                                // Horizontal results are wrapped in a CategoryInfo of type
                                // "recommend_horizontal", keyed by the source app's category api name and
                                // carrying the keyword title.
                                CategoryInfo info = new CategoryInfo(app.getCategoryApiName(), 0L,
                                        String.format("安装%1$s的人还喜欢", keywords),
                                        "", "", "", "recommend_horizontal",
                                        "", "", false, 0);
                                info.setAppDetails(filtered);
                                recommendCallback.onItemLoaded(info);
                            } else {
                                // The vertical form passes the filtered list, the same
                                // keyword-based title and the source app itself, instead of
                                // wrapping them in a CategoryInfo.
                                recommendCallback.onRecommendAppsLoaded(filtered,
                                        String.format("安装%1$s的人还喜欢", keywords), app);
                            }
                        } else {
                            Logger.t("RecommendAppDownloadLoader").d("getRecommendAppDownload result filtered is null");
                        }
                    }
                });
    }
}
