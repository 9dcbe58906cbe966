/*
 * Fetches folder content from the cloud and mirrors it into local storage. Category lists,
 * per-category app lists and homepage banners are requested through one CloudManager, parsed with
 * Gson on DataSourcePool's executor, and written to their repositories by deleting the old rows
 * and then inserting the new ones. App details, search, recommendations and hot words are passed
 * to a fresh PartnerDataSource on each call. refreshCategoryApps builds its request keys from the
 * categories already stored, so refreshCategories must have stored them first. Results come back
 * through the ResultCallback, usually on an executor thread rather than the caller's thread.
 */
package com.dalrira.cloudfolder.datacenter.datasource;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.dalrira.cloudfolder.report.CategoryRecorder;
import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.cloud.CloudManager;
import com.dalrira.cloudfolder.datacenter.cloud.CloudResponseHandler;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.AppDetailsRepository;
import com.dalrira.cloudfolder.datacenter.database.BannerOfHomepage;
import com.dalrira.cloudfolder.datacenter.database.BannerOfHomepageRepository;
import com.dalrira.cloudfolder.datacenter.database.BehaviorRecordRepository;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfo;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfoManager;
import com.dalrira.cloudfolder.util2.Md5Utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

class CloudDataSource implements DataSource {
    /**
     * Shared by every request this instance makes, and used for single-key and multi-key calls
     * alike.
     */
    private CloudManager cloudManager = new CloudManager();


    @Override
    public void refreshCategories(Context context, final ResultCallback<Boolean> callback) {
        // The application context is captured so that the asynchronous handler and the
        // repositories never hold on to the caller's Activity.
        final Context appContext = context.getApplicationContext();
        cloudManager.requestApi(appContext, "categoryList",
                new CloudResponseHandler() {
                    @Override
                    public void onData(final String json) {
                        // Parsing and database work are moved onto DataSourcePool.executor instead
                        // of running on whatever thread CloudManager uses to deliver onData.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                // A null or empty body is reported as failure, and the stored
                                // categories are left unchanged.
                                if (TextUtils.isEmpty(json)) {
                                    callback.onResult(false);
                                    return;
                                }
                                final Gson gson = new Gson();
                                Type type = new TypeToken<List<CategoryInfo>>() {
                                }.getType();
                                List<CategoryInfo> data = parseOrNull(gson, json, type);
                                // Only a non-empty parsed list replaces the stored categories. An
                                // empty JSON array or an unparsable body keeps the old ones and
                                // reports false.
                                if(data != null && data.size() > 0) {
                                    try {
                                        // Behaviour records with source -1 are removed before the
                                        // swap. deleteAll must run before insertAll so the table
                                        // ends up holding exactly the new list.
                                        BehaviorRecordRepository.getInstance(appContext).deleteBySource((byte) -1);
                                        CategoryInfoManager.getInstance(appContext).deleteAll();
                                        CategoryInfoManager.getInstance(appContext).insertAll(data);
                                    }catch (Exception e) {
                                        Logger.t("FolderDataSource").d("Exception:" + e.getMessage());
                                    }
                                    // True is reported even if the database step threw, because
                                    // the exception is only logged.
                                    callback.onResult(true);
                                }else{
                                    callback.onResult(false);
                                }
                            }
                        };
                       DataSourcePool.executor.execute(runnable);
                    }
                });
    }


    @Override
    public void refreshAppDetails(Context context,AppDetails entity, ResultCallback<AppDetails> callback) {
        // Each delegating method creates a new PartnerDataSource, so no state carries over between
        // calls.
        new PartnerDataSource().refreshAppDetails(context,entity,callback);
    }

    @Override
    public void search(Context context,String keyword, ResultCallback<List<AppDetails>> callback) {
        new PartnerDataSource().search(context,keyword,callback);
    }

    @Override
    public void getRecommendAppDetails(Context context,String category, String keywords, ResultCallback<List<AppDetails>> callback) {
       new PartnerDataSource().getRecommendAppDetails(context,category,keywords,callback);
    }

    @Override
    public void refreshCategoryApps(final Context context, final ResultCallback<Boolean> callback) {
        final Context appContext = context.getApplicationContext();
        // Two executor hops take place: this one reads the stored categories off the caller's
        // thread, and a second one handles the cloud reply.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<CategoryInfo> categoryInfoList = CategoryInfoManager.getInstance(appContext).queryLocal();
                // With no stored categories there is nothing to request, so the result is false
                // and no network call is made.
                if(categoryInfoList != null && categoryInfoList.size() >= 1) {
                    List<String> keyList = new ArrayList<String>();
                    for (CategoryInfo categoryInfo : categoryInfoList) {
                        // Categories without an API name are skipped. If every category is
                        // skipped, the request still goes out with an empty key list.
                        if (!TextUtils.isEmpty(categoryInfo.getCategoryApiName())) {
                            keyList.add(categoryInfo.getCategoryApiName());
                        }
                    }
                    cloudManager.requestApiList(appContext, keyList, new CloudResponseHandler() {
                        @Override
                        public void onData(final String json) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                    // The reply is expected to map each requested key to its own
                                    // JSON array of apps; see importAppMap.
                                    boolean flag = importAppMap(appContext, json);
                                    // The category cache and the source-0 behaviour records are
                                    // cleared only after an import succeeds.
                                    if(flag){
                                        try {
                                            CategoryRecorder.clearCache();
                                            BehaviorRecordRepository.getInstance(appContext).deleteBySource((byte) 0);
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if(callback != null){
                                        callback.onResult(flag);
                                    }
                                }
                            };
                            DataSourcePool.executor.execute(runnable);
                        }
                    });
                }else if(callback != null){
                    callback.onResult(false);
                }

            }
        };
        DataSourcePool.executor.execute(runnable);

    }

    @Override
    public void getRecommendAppDownload(Context context,String category, String keywords, ResultCallback<List<AppDetails>> callback) {
        new PartnerDataSource().getRecommendAppDownload(context,category,keywords,callback);
    }

    @Override
    public void updateFromAppStore(final Context context, final ResultCallback<Boolean> callback) {
        Context appContext = context.getApplicationContext();
        // Reads the status-0 rows on the caller's thread; importAppMap writes every imported app
        // with status 0.
        List<AppDetails> list = AppDetailsRepository.getInstance(appContext).findByStatus((byte) 0);
        // Having nothing to sync counts as success and returns at once.
        if(list == null || list.isEmpty()){
            if(callback != null){
                callback.onResult(true);
            }
            return;
        }
        // The counter starts at the list size and drops once per result from syncEntities. With 3
        // entities, the caller's callback fires with true on the third result, whatever the
        // individual results were.
        final AtomicInteger remaining = new AtomicInteger(list.size());
        AppStoreSupply supply = new AppStoreSupply();
        supply.syncEntities(appContext, list, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                if (remaining != null && remaining.decrementAndGet() == 0){
                    if (callback != null){
                        callback.onResult(true);
                    }
                }
            }
        });
    }

    /**
     * The server's JSON as the given type, or null when it is not valid JSON for it.
     */
    private static <T> T parseOrNull(Gson gson, String json, Type type) {
        // Only JsonParseException is turned into null. Callers treat null and an empty list the
        // same way.
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects a JSON object whose keys are category API names and whose values are strings that
     * hold JSON arrays of AppDetails. Returns true as soon as that object is non-empty, even if
     * every entry is then skipped.
     */
    private boolean importAppMap(final Context context, String json){
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        Type type = new TypeToken<HashMap<String, String>>(){
        }.getType();
        Gson gson = new Gson();
        HashMap<String, String> apiData = gson.fromJson(json, type);
        if(apiData == null || apiData.isEmpty()){
            return false;
        }

        // All type-0 rows are deleted before the loop. A category whose entry fails to parse
        // therefore ends up with no rows rather than keeping its old ones.
        AppDetailsRepository.getInstance(context).deleteByType((byte)0);
        Set<Map.Entry<String, String>> apiSet = apiData.entrySet();
        for (Map.Entry<String, String> entry : apiSet) {
            if (entry == null) {
                continue;
            }
            String categoryApiName = entry.getKey();
            String res = entry.getValue();
            if (TextUtils.isEmpty(res)) {
                continue;
            }
            // Each value is parsed on its own, so one bad entry skips only its own category.
            List<AppDetails> appDetails = parseOrNull(gson, res, new TypeToken<List<AppDetails>>(){}.getType());
            if (appDetails == null || appDetails.size() <= 0) {
                Logger.t("FolderDataSource").e("result gson to list is null");
                continue;
            }
            for (AppDetails appDetail : appDetails) {
                // The id hashes the package name joined to the key. For example, "com.a" under
                // "games" hashes "com.agames", so the same app in two categories gets two
                // different ids.
                appDetail.setAppId(Md5Utils.md5(appDetail.getPackageName() + categoryApiName));
                appDetail.setCategoryApiName(categoryApiName);
                appDetail.setStatusCode((byte) 0); // 将状态置为未同步
                appDetail.setTypeCode((byte) 0); // 在线应用默认为0
            }
            try {
                // Inserts happen per category. A failure is logged and the loop moves on to the
                // next entry.
                AppDetailsRepository.getInstance(context).insertAll(appDetails);
            }catch (Exception e) {
                Logger.t("FolderDataSource").d("Exception:" + e.getMessage());
            }
        }
        return true;
    }

    @Override
    public void refreshHomepageBanners(final Context context, final ResultCallback<Boolean> callback) {
        final Context appContext = context.getApplicationContext();
        cloudManager.requestApi(appContext, "homepageBanner",
                new CloudResponseHandler() {
                    @Override
                    public void onData(final String json) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The callback may be null on this path, so every report is
                                // guarded.
                                if (TextUtils.isEmpty(json)) {
                                    if(callback != null){
                                        callback.onResult(false);
                                    }
                                    return;
                                }

                                final Gson gson = new Gson();
                                Type type = new TypeToken<List<BannerOfHomepage>>() {
                                }.getType();
                                List<BannerOfHomepage> bannerOfHomepageList = parseOrNull(gson, json, type);
                                if (bannerOfHomepageList != null && !bannerOfHomepageList.isEmpty()) {
                                    for (BannerOfHomepage bannerOfHomepage : bannerOfHomepageList) {
                                        // The banner id is derived from package name plus category
                                        // API name, the same scheme importAppMap uses for app ids.
                                        bannerOfHomepage.setBannerId(
                                                Md5Utils.md5(bannerOfHomepage.getPackageName() + bannerOfHomepage.getCategoryApiName())
                                        );
                                    }
                                    try {
                                        // Clearing before saving means the stored banners are
                                        // exactly the latest non-empty list.
                                        BannerOfHomepageRepository.getInstance(appContext).clearAll();
                                        BannerOfHomepageRepository.getInstance(appContext).saveAll(bannerOfHomepageList);
                                    }catch (Exception e) {
                                        Logger.t("FolderDataSource").d("Exception:" + e.getMessage());
                                    }
                                    if(callback != null){
                                        callback.onResult(true);
                                    }
                                }else{
                                    if(callback != null){
                                        callback.onResult(false);
                                    }
                                }
                            }
                        };
                        DataSourcePool.executor.execute(runnable);
                    }
                });
    }

    @Override
    public void getHotWords(Context context, ResultCallback<List<String>> callback) {
        // Hot words come entirely from PartnerDataSource; the cloud manager is not involved.
        new PartnerDataSource().getHotWords(context,callback);
    }

    @Override
    public void getRecommendHotWords(Context context, ResultCallback<List<AppDetails>> callback) {
        new PartnerDataSource().getRecommendHotWords(context,callback);
    }

}
