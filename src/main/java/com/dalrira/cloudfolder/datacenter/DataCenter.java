/*
 * Static entry point for category lists, homepage banners, app details, search, hot words, pushed
 * apps and remote settings. Each call reads the "dataSource" setting and builds a
 * DataSourceSelector for the source it names. The work runs off the calling thread, either on a
 * small fixed pool shared by the longer RxJava chains or on Schedulers.io(). Category and banner
 * refreshes are throttled by the "minRequestInterval" hours, measured against separate persisted
 * last-request times. One-shot debug flags force the first request of each kind. initConfig seeds
 * default settings once, and refreshConfig overwrites settings with the cloud "config" response.
 */
package com.dalrira.cloudfolder.datacenter;


import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.common.DebugFlags;
import com.dalrira.cloudfolder.common.LocalPresetLoader;
import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.cloud.CloudManager;
import com.dalrira.cloudfolder.datacenter.cloud.CloudResponseHandler;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.AppDetailsRepository;
import com.dalrira.cloudfolder.datacenter.database.BannerOfHomepage;
import com.dalrira.cloudfolder.datacenter.database.BannerOfHomepageRepository;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfo;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfoManager;
import com.dalrira.cloudfolder.datacenter.database.ConfigDataManager;
import com.dalrira.cloudfolder.datacenter.datasource.AppStoreSupply;
import com.dalrira.cloudfolder.datacenter.datasource.DataSourceSelector;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.ui.push.PushDispatcher;
import com.dalrira.cloudfolder.util2.ChannelNameUtils;
import com.dalrira.cloudfolder.util2.SettingsStore;
import com.dalrira.cloudfolder.util2.ThreadFactoryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DataCenter {
    /**
     * The name format gives each pool thread a numbered "DataCenter-thread-" name, so its work is
     * easy to spot in thread dumps and logs.
     */
    private final static ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("DataCenter-thread-%d").build();
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * The pool size is cpuCount - 1, clamped to 2..4: 8 cores gives min(7,4) = 4, 4 cores gives 3,
     * and 2 cores gives min(1,4) = 1, raised to 2. The category, banner, app detail and config
     * chains all share this pool, while the plain lookups use Schedulers.io().
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(Math.max(2, Math.min(cpuCount - 1, 4)),threadFactory);


    /*****************************
     *Function:get all categories
     *******************************/
    public static List<CategoryInfo> getCategories(final Context context) {
        // The data source name picks which visible categories are queried. "Mixture" is both the
        // default when nothing is stored and the fallback for any unknown name.
        String curDataSource = SettingsStore.getCached(context,"dataSource","Mixture");
        List<CategoryInfo> categoryInfos = null;
        if (TextUtils.equals(curDataSource,"Mixture")) {
            categoryInfos = CategoryInfoManager.getInstance(context).queryVisibleLocalAndPartner();
        } else if (TextUtils.equals(curDataSource,"Partner")) {
            categoryInfos = CategoryInfoManager.getInstance(context).queryVisibleByAdAlliance("Partner");
        } else if (TextUtils.equals(curDataSource,"QIKU")) {
            categoryInfos = CategoryInfoManager.getInstance(context).queryVisibleLocal();
        } else if (TextUtils.equals(curDataSource,"SDK")) {
            //Do not support
        } else {
            categoryInfos = CategoryInfoManager.getInstance(context).queryVisibleLocalAndPartner();
        }

        return categoryInfos;
    }

    /*******************************
     *Function:request data.
     *If the minimum request interval has passed, the categories are
     *loaded from the cloud and passed to the callback.Otherwise only
     *the app store update is started, if enabled.
     *The callback only receives non-empty lists.
     ********************************/
    public static void requestData(final Context context, final ResultCallback<List<CategoryInfo>> callback) {
        Logger.t("DataCenter").w("getData");
        try {
            // Only the application context is handed to the asynchronous work started below, so
            // that work never holds the caller's Activity or Service.
            Context appContext = context.getApplicationContext();
            float minInterval = SettingsStore.getCached(appContext,"minRequestInterval",1f);
            // A zero or negative configured interval falls back to 1 hour. An interval of 0 would
            // let every call reach the cloud.
            minInterval = minInterval <= 0 ? 1 : minInterval;
            long lastRequest = SettingsStore.getPersisted(appContext,"lastCategoryRequest",0L);
            Logger.t("DataCenter").w("lastRequest:" + lastRequest );
            // Hours are converted to milliseconds: 1.5 gives 1.5 * 3600 * 1000 = 5,400,000 ms. The
            // cast to long drops any fraction of a millisecond.
            long interval = (long) (minInterval * 60f * 60f * 1000);
            boolean cloudReq = false;
            // The debug flag forces one cloud request on the first call in the process and is
            // cleared at once, so later calls go through the interval check.
            if (DebugFlags.coldStartForApiRequest) {
                DebugFlags.coldStartForApiRequest = false;
                Logger.t("DataCenter").d("First blood of COLD_START_FOR_API_REQUEST!");
                cloudReq = true;
            } else {
                // Math.abs makes a clock set backwards count as elapsed time too: a last request
                // at 10:00 and a current time of 8:30 gives 1.5 h, which passes a 1 h interval.
                // While lastCategoryRequest is still 0, the difference is the whole epoch time, so
                // the first call on a fresh install goes to the cloud.
                long diff = Math.abs(System.currentTimeMillis() - lastRequest);
                cloudReq = diff >= interval;
            }

            if (cloudReq) {
                // Presets load synchronously on the calling thread, before the cloud chain is
                // started.
                LocalPresetLoader.loadPresets(appContext);
                // The callback is used only on this path. When the call is throttled, the caller
                // receives nothing back.
                loadCloudData(appContext,callback);
            } else {
                boolean appStorePreload = SettingsStore.getCached(appContext,"appStorePreload",true);
                if (appStorePreload) {
                    Logger.t("DataCenter").d("will update from app store");
                    String curDataSource = SettingsStore.getCached(appContext,"dataSource","Mixture");
                    DataSourceSelector dataSourceSelector = new DataSourceSelector(curDataSource);
                    // When throttled, only the app store update runs. It gets a null callback, so
                    // its outcome is not reported to anyone.
                    dataSourceSelector.updateFromAppStore(appContext,null);
                } else {
                    Logger.t("DataCenter").e("will not update from app store");
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The time is written with putPersisted because requestData reads it with getPersisted. It is
     * written only after both the category refresh and the category app refresh succeed. A failure
     * keeps the old time, so the next requestData tries the cloud again.
     */
    private static void recordCategoryRequestTime(Context context) {
        SettingsStore.putPersisted(context,"lastCategoryRequest",System.currentTimeMillis());

    }

    private static void loadCloudData(final Context context,final ResultCallback<List<CategoryInfo>> callback) {
        Logger.t("DataCenter").w("getCloudData");
        String curDataSource = SettingsStore.getCached(context,"dataSource","Mixture");
        // One selector, built from the data source when the chain is set up, serves all three
        // steps. A setting change while the chain runs therefore does not split the work across
        // sources.
        final DataSourceSelector dataSourceSelector = new DataSourceSelector(curDataSource);

        // The chain runs three steps in order: the category refresh, then the category apps'
        // refresh only if the first succeeded, then reading the stored categories.
        Observable.create(new ObservableOnSubscribe<Boolean> () {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> subscriber) throws Exception {
               // refreshCategories answers through a callback, which may run on another thread. A
               // null or false result becomes false here, so the next step always receives a
               // non-null value.
               dataSourceSelector.refreshCategories(context, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result != null && result) {
                            subscriber.onNext(true);
                            Logger.t("DataCenter").d("get all category finish with success");
                        } else {
                            subscriber.onNext(false);
                            Logger.t("DataCenter").d("get all category finish with fail");
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.from(executor))
                .observeOn(Schedulers.from(executor))
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(final Boolean preResult) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(final ObservableEmitter<Boolean> subscriber) throws Exception {
                                // A failed category refresh skips refreshCategoryApps and goes
                                // straight on with false.
                                if (preResult != null && preResult) {
                                    dataSourceSelector.refreshCategoryApps(context, new ResultCallback<Boolean>() {
                                        @Override
                                        public void onResult(Boolean result) {
                                            // The result is passed on unchanged, including null.
                                            // The next step handles null the same way as false.
                                            subscriber.onNext(result);
                                        }
                                    });
                                } else {
                                    subscriber.onNext(false);
                                }
                            }
                        });
                    }
                })
                .observeOn(Schedulers.from(executor))
                .flatMap(new Function<Boolean, ObservableSource<List<CategoryInfo>>>() {
                    @Override
                    public ObservableSource<List<CategoryInfo>> apply(final Boolean preResult) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<List<CategoryInfo>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<CategoryInfo>> subscriber) throws Exception {
                                // Only a full success records the request time and starts the app
                                // store update. Both branches then read the stored categories, so
                                // a failed refresh still yields whatever the table already holds.
                                if (preResult != null && preResult) {
                                    Logger.t("DataCenter").d("get category apps finish with success");
                                    recordCategoryRequestTime(context);

                                    boolean appStorePreload = SettingsStore.getCached(context,"appStorePreload",true);
                                    if (appStorePreload) {
                                        Logger.t("DataCenter").d("will update from app store");
                                        dataSourceSelector.updateFromAppStore(context,null);
                                    } else {
                                        Logger.t("DataCenter").e("will not update from app store");
                                    }
                                    // getCategories reads the "dataSource" setting again. If the
                                    // setting changed after the selector was built, the two can
                                    // differ.
                                    List<CategoryInfo> categoryInfos = getCategories(context);
                                    if (categoryInfos != null && !categoryInfos.isEmpty()) {
                                        subscriber.onNext(categoryInfos);
                                    } else {
                                        // A null or empty table ends the chain with an error.
                                        // onError below only logs it, so the callback is not
                                        // called.
                                        subscriber.onError(new Throwable("getData result is null"));
                                    }
                                } else {
                                    Logger.t("DataCenter").d("get category apps finish with fail");
                               //Do nothing,getting categories table
                                    List<CategoryInfo> categoryInfos = getCategories(context);
                                    if (categoryInfos != null && !categoryInfos.isEmpty()) {
                                        subscriber.onNext(categoryInfos);
                                    } else {
                                        subscriber.onError(new Throwable("getData result is null"));
                                    }

                                }

                                Logger.t("DataCenter").d("getCategoryApps finish");
                                // After onError the emitter is already terminated and RxJava
                                // ignores this onComplete. After onNext, it completes the inner
                                // stream.
                                subscriber.onComplete();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CategoryInfo>>() {

                    @Override
                    public void onNext(List<CategoryInfo> value) {
                        onList(value);
                    }

                    public void onList(List<CategoryInfo> categoryInfos) {
                        Logger.t("DataCenter").w("getCloudData onNext");
                        // The callback receives only non-empty lists. A null callback is allowed
                        // and is simply skipped.
                        if (callback != null && categoryInfos != null && !categoryInfos.isEmpty()) {
                            callback.onResult(categoryInfos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.t("DataCenter").w("getCloudData onError:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });

    }

    /*******************************
     *Function:search
     *Param:
     * context:
     * keyword:The string which will be searched by.
     * callback:Receives the found AppDetails list.
     ********************************/
    public static void search(final Context context, final String keyword, final ResultCallback<List<AppDetails>> callback)  {
        // Observable.just with observeOn(Schedulers.io()) only moves the consumer off the calling
        // thread; the emitted string is ignored. A selector is built on each call, so a changed
        // data source takes effect on the next search.
        Observable.just("search")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String rawData) throws Exception {
                        String curDataSource = SettingsStore.getCached(context,"dataSource","Mixture");
                        DataSourceSelector dataSourceSelector = new DataSourceSelector(curDataSource);
                        dataSourceSelector.search(context, keyword, callback);
                    }
                });
    }

    /*********************************
     *Function:query recommended app details by category and keywords
     *Param:
     * category:
     * keywords:
     * callback:Receives the app details list.
     **********************************/
    public static void getRecommendAppDetails(final Context context, final String category, final String keywords, final ResultCallback<List<AppDetails>> callback) {
        // As in search, the lookup runs on an io thread with a selector for the current data
        // source. The category and keywords are passed through unchanged.
        Observable.just("getRecommendAppDetails")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String rawData) throws Exception {
                        String curDataSource = SettingsStore.getCached(context,"dataSource","Mixture");
                        DataSourceSelector dataSourceSelector = new DataSourceSelector(curDataSource);
                        dataSourceSelector.getRecommendAppDetails(context,category, keywords, callback);
                    }
                });

    }

    /****************************************
     *Function:
     * Returns the stored banners of the homepage and refreshes them
     * from the cloud when the minimum request interval has passed.
     *Params:
     * context:
     * callback:Receives the non-empty banner list after the refresh.
     *Output:
     * A List of banner of homepage would return.
     ****************************************/
    public static List<BannerOfHomepage> getHomepageBanners(final Context context, final ResultCallback<List<BannerOfHomepage>> callback) {
        // The stored banners are read synchronously on the caller's thread and returned at once.
        // The refresh below runs later on the pool, so this list never contains the refreshed
        // banners.
        final List<BannerOfHomepage> existBanners = BannerOfHomepageRepository.getInstance(context).findAll();

        Observable.create(new ObservableOnSubscribe<Boolean> () {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> subscriber) throws Exception {
                boolean cloudReq = false;
                // Banners have their own persisted timestamp and debug flag, so they are throttled
                // apart from categories while sharing the same "minRequestInterval".
                long lastRequest = SettingsStore.getPersisted(context,"lastHomepageBannerRequest", 0L);
                float minInterval;
                minInterval = SettingsStore.getCached(context,"minRequestInterval",1f);
                minInterval = minInterval <= 0 ? 1 : minInterval;

                Logger.t("DataCenter").w("lastRequest:" + lastRequest );
                // The same hours-to-milliseconds conversion as in requestData: the default of 1
                // gives 3,600,000 ms.
                long interval = (long) (minInterval * 60f * 60f * 1000);
                if (DebugFlags.coldStartForApiBannerRequest) {
                    DebugFlags.coldStartForApiBannerRequest = false;
                    cloudReq = true;
                    Logger.t("DataCenter").d("First blood of COLD_START_FOR_API_BANNER_REQUEST!");
                } else {
                    // Math.abs again counts a backwards clock change as elapsed time. A stored 0
                    // makes the first banner request go to the cloud.
                    long diff = Math.abs(System.currentTimeMillis() - lastRequest);
                    cloudReq = diff >= interval;
                }

                if (cloudReq) {
                    String curDataSource = SettingsStore.getCached(context,"dataSource","Mixture");
                    DataSourceSelector dataSourceSelector = new DataSourceSelector(curDataSource);
                    dataSourceSelector.refreshHomepageBanners(context, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            subscriber.onNext(result);
                        }
                    });
                   } else {
                    // A throttled call emits false instead of stopping. The next step then still
                    // reads the stored banners and passes them to the callback.
                    subscriber.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.from(executor))
        .observeOn(Schedulers.from(executor))
        .flatMap(new Function<Boolean, ObservableSource<List<BannerOfHomepage>>>() {
            @Override
            public ObservableSource<List<BannerOfHomepage>> apply(final Boolean preResult) throws Exception {
                return Observable.create(new ObservableOnSubscribe<List<BannerOfHomepage>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<BannerOfHomepage>> subscriber) throws Exception {
                        // The banners are read after the refresh finishes, whether it succeeded or
                        // not, so a refresh that stored new rows is reflected here.
                        List<BannerOfHomepage> bannerOfHomepages = BannerOfHomepageRepository.getInstance(context).findAll();
                        if (preResult != null && preResult) {
                            // The banner request time is stored only when refreshHomepageBanners
                            // reported true. A false or null result leaves it unchanged, so the
                            // refresh is tried again on the next call.
                            SettingsStore.putPersisted(context, "lastHomepageBannerRequest", System.currentTimeMillis());
                        } else {
                            Logger.t("DataCenter").w("getHomepageBanner Request false");
                        }

                        // A null or empty table emits nothing. In that case the callback is not
                        // called at all, rather than receiving an empty list.
                        if (bannerOfHomepages != null && !bannerOfHomepages.isEmpty()) {
                            subscriber.onNext(bannerOfHomepages);
                        }
                    }
                });
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BannerOfHomepage>>() {
                    @Override
                    public void accept(List<BannerOfHomepage> value) throws Exception {
                        // This runs on the main thread. Every call with a non-empty table reaches
                        // this point, throttled or not.
                        if (callback != null) {
                            callback.onResult(value);
                        } else {
                            Logger.t("DataCenter").d("callback is null");
                        }
                    }
                });
        return existBanners;
    }


    /************************************************
     *Function:
     * Requests the directly pushed app, stores it and dispatches
     * the push when all of its entries are filled.
     ************************************************/
    public static void syncPushApp(final Context context) {
        // The request starts on an io thread. Nothing is returned to the caller; the response is
        // handled entirely in onData.
        Observable.just("getPushApp")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String rawData) throws Exception {
                        String requestUrl = "pushAppDirect";
                        CloudManager cloudManager = new CloudManager();
                        cloudManager.requestApi(context, requestUrl, new CloudResponseHandler() {
                            @Override
                            public void onData(String json) {
                                Logger.t("DataCenter").d("pushApp: " + json);
                                if (TextUtils.isEmpty(json)) {
                                    return;
                                }
                                Gson gson = new Gson();
                                // The response is parsed as a JSON array of string-to-string maps.
                                // Only the last element is used, so for [{...},{...}] the second
                                // map counts.
                                ArrayList<Map<String, String>> list = gson.fromJson(json, new TypeToken<ArrayList<Map<String, String>>>() {}.getType());
                                if (list == null || list.isEmpty()) {
                                    return;
                                }

                                Map<String, String> map = list.get(list.size() - 1);

                                if (map == null || map.isEmpty()) {
                                    return;
                                }
                                boolean empty = false;
                                // Every entry must have a non-empty key and value. For example,
                                // {"packageName":"a","pushId":""} stops here without storing or
                                // dispatching anything. An empty map was rejected above, so at
                                // least one entry is checked.
                                for (Map.Entry<String, String> entry : map.entrySet()) {
                                    if (entry == null || TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                                        empty = true;
                                        break;
                                    }
                                }
                                if (empty) {
                                    return;
                                }
                                // Only the chosen map is serialized again, so just the last
                                // element, not the whole response, is stored under
                                // "key_push_app_direct".
                                String pushApp = gson.toJson(map);
                                Logger.t("DataCenter").d("pushApp: " + pushApp);
                                if (!TextUtils.isEmpty(pushApp)) {
                                    SettingsStore.putPersisted(context, "key_push_app_direct", pushApp);
                                    // Storing, dispatching and reporting happen in this order. The
                                    // report reads "packageName" and "pushId", which come back
                                    // null if the map lacks those keys, because the check above
                                    // covers only entries that exist.
                                    PushDispatcher.dispatchPush(context, map);
                                    AppStatsReporter.reportPushAppSuccess(context, map.get("packageName"), map.get("pushId"));
                                }
                            }
                        });
                    }
                });
    }

    /****************************************
     *Function:
     *Params:
     * context:
     * callback:
     *Input:
     * Null
     *Output:
     * List<String> would return
     ****************************************/
    public static void getHotWords(final Context context, final ResultCallback<List<String>> callback) {
        Observable.just("hotWords")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String rawData) throws Exception {
                        // As with the other lookups, the selector comes from the current data
                        // source, and the callback is passed straight to it.
                        String curDataSource = SettingsStore.getCached(context,"dataSource","Mixture");
                        DataSourceSelector dataSourceSelector = new DataSourceSelector(curDataSource);
                        dataSourceSelector.getHotWords(context, callback);
                    }
                });
    }

    /*****************************************
     *Function:
     * Query AppDetails by app store
     *Input param:
     * context:
     * packageName:the package name of the app
     * callback:Receives the AppDetails.
     ******************************************/
    public static void getAppDetailsByAppStore(final Context context, final String packageName, final ResultCallback<AppDetails> callback) {
        Observable.just("getAppDetailsByAppStore")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String rawData) throws Exception {
                        // Unlike the other lookups, this one always goes through AppStoreSupply,
                        // whatever the data source setting says.
                        AppStoreSupply appStoreSupply = new AppStoreSupply();
                        appStoreSupply.fetchEntity(context,packageName,callback);
                    }
                });
    }

    /*******************************
     *Function:
     * Returns the stored AppDetails of the package and, unless its
     * status code is 1, refreshes it in the background and passes the
     * refreshed entity to the callback.
     *Param:
     * packageName: The package of the application
     ********************************/
    public static AppDetails getAppDetails(final Context context, final String packageName, final ResultCallback<AppDetails> callback) {
        final AppDetailsRepository repository = AppDetailsRepository.getInstance(context);
        // The stored entity is looked up by package name, synchronously on the calling thread.
        final AppDetails appDetails = repository.findById(packageName);
        // A missing entity, or one with no package name, gets a synchronous null callback and a
        // null return value. Nothing is refreshed in that case.
        if (appDetails == null || TextUtils.isEmpty(appDetails.getPackageName())) {
            if (callback != null) {
                callback.onResult(null);
            }
            return null;
        } else if (appDetails.getStatusCode() == 1) {
            return appDetails;
        }
        Observable
                .create(new ObservableOnSubscribe<AppDetails>() {
                    @Override
                    public void subscribe(ObservableEmitter<AppDetails> emitter) throws Exception {
                        // The extra info decides the refresh path. When ChannelNameUtils.isYybao
                        // is true, the refresh goes through the data source selector; otherwise it
                        // goes through AppStoreSupply.syncEntity.
                        if (ChannelNameUtils.isYybao(appDetails.getExtraInfo())) {
                            String currentDataSource = SettingsStore.getCached(context,"dataSource","Mixture");
                            DataSourceSelector dataSourceSelector = new DataSourceSelector(currentDataSource);
                            dataSourceSelector.refreshAppDetails(context, appDetails, new ResultCallback<AppDetails>() {
                                @Override
                                public void onResult(AppDetails result) {
                                    // A null result from refreshAppDetails is not passed on, so the
                                    // callback then never fires for this request.
                                    if (result != null) {
                                        emitter.onNext(result);
                                    }
                                }
                            });
                        } else {
                            AppStoreSupply appStoreSupply = new AppStoreSupply();
                            // The boolean from syncEntity is ignored. The entity is read back from
                            // the repository by its app id, so even a failed sync delivers the
                            // stored version if one is found.
                            appStoreSupply.syncEntity(context, appDetails, new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean result) {
                                    try {
                                        AppDetails newAppDetails = repository.findById(appDetails.getAppId());
                                        if (newAppDetails != null) {
                                            emitter.onNext(newAppDetails);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                })
                .subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppDetails>() {
                    @Override
                    public void accept(AppDetails appDetails) throws Exception {
                        if (callback != null) {
                            callback.onResult(appDetails);
                        }
                    }
                });
        // The stored, possibly older, entity is returned right away while the refresh continues.
        // The refreshed entity arrives later through the callback on the main thread.
        return appDetails;

    }

    /*****************************************
     *Function:
     * query recommended apps for download by category and keywords
     *Params:
     * category:
     * keywords:
     * callback:Receives the app details list.
     ******************************************/
    public static void getRecommendAppDownload(final Context context, final String category, final String keywords, final ResultCallback<List<AppDetails>> callback) {
        Observable.just("getRecommendAppDownload")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String rawData) throws Exception {
                        // The same pattern again: an io thread, a selector for the current data
                        // source, and the callback passed straight through.
                        String curDataSource = SettingsStore.getCached(context,"dataSource","Mixture");
                        DataSourceSelector dataSourceSelector = new DataSourceSelector(curDataSource);
                        dataSourceSelector.getRecommendAppDownload(context,category, keywords, callback);
                    }
                });


    }

    public static void refreshConfig(final Context context) {
        Logger.t("DataCenter").w("refreshConfig");
        // Only the application context is captured by the cloud callback and by the settings
        // writes that run later on the pool.
        final Context appContext = context.getApplicationContext();
        Observable.create(new ObservableOnSubscribe<String> () {

            @Override
            public void subscribe(final ObservableEmitter<String> subscriber) throws Exception {
                String requestUrl = "config";
                CloudManager cloudManager = new CloudManager();
                cloudManager.requestApi(appContext, requestUrl,new CloudResponseHandler() {
                    @Override
                    public void onData(String json) {
                        // An empty response completes the stream, and no setting changes.
                        if (TextUtils.isEmpty(json)) {
                            subscriber.onComplete();
                        } else {
                            Logger.t("DataCenter").d(json);
                            subscriber.onNext(json);
                        }
                    }
                });
            }
        })
                .subscribeOn(Schedulers.from(executor))
                .observeOn(Schedulers.from(executor))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {
                        Gson gson = new Gson();
                        // The response is parsed as a list of string maps, so each value is
                        // written back through putCached as a String.
                        List<Map<String,String>> mapList = gson.fromJson(json, new TypeToken<List<Map<String,String>>>(){}.getType());
                        if (mapList != null && mapList.size() > 0) {
                            // Only the last map counts. For example,
                            // [{"dataSource":"Partner"},{"dataSource":"QIKU"}] stores "QIKU". Keys
                            // in that map are overwritten one by one, and keys it lacks keep their
                            // current values.
                            Map<String,String> map = mapList.get(mapList.size() - 1);
                            if (map != null && map.size() > 0) {
                                Set<Map.Entry<String,String>> entrySet = map.entrySet();
                                for (Map.Entry<String,String> entry : entrySet) {
                                    String k = entry.getKey();
                                    String v = entry.getValue();
                                    SettingsStore.putCached(appContext,k,v);
                                }

                            }
                            // reloadCache runs for any non-empty array, even when the last map was
                            // null or empty and nothing was written.
                            SettingsStore.reloadCache(appContext);
                        }
                    }
                });
    }

    /***************************************************
     *Function:get the recommended app list for the hot words.
     *******************************************************/
    public static void getRecommendHotWords(final Context context, final ResultCallback<List<AppDetails>> callback) {
        Observable.just("getRecommendHotWords")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String rawData) throws Exception {
                                String curDataSource = SettingsStore.getCached(context,"dataSource","Mixture");
                                DataSourceSelector dataSourceSelector = new DataSourceSelector(curDataSource);
                                dataSourceSelector.getRecommendHotWords(context,callback);
                            }
                });
    }

    public static void initConfig(final Context context) {
        Logger.t("DataCenter").w("initConfig");
        final Context appContext = context.getApplicationContext();

        // Defaults are seeded on a plain thread outside the shared pool, so initConfig returns at
        // once.
        Thread initConfigThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Background priority keeps this database count and the settings writes from
                // competing with the UI thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                long count = ConfigDataManager.getInstance(appContext).count();
                // Defaults are written only when ConfigDataManager reports no rows. With one or
                // more rows, the thread ends without touching any setting.
                if (count >= 1) {
                    return;
                }
                SettingsStore.putCached(appContext,"downloadThreadNum", 2);
                SettingsStore.putCached(appContext,"fileCacheCycle", 100);
                SettingsStore.putCached(appContext,"maxNumByCategory", 4.5f);
                // These values match the fallbacks that the getCached calls in this class use: 1
                // hour for the interval and "Mixture" for the data source.
                SettingsStore.putCached(appContext,"minRequestInterval", 1f);
                SettingsStore.putCached(appContext,"dataSource", "Mixture");
                SettingsStore.putCached(appContext,"downloadIgnoreNet", false);
                SettingsStore.putCached(appContext,"appStorePreload", true);
                SettingsStore.putCached(appContext,"installWaitDelay", 5);
                SettingsStore.putCached(appContext,"loadingDialogTimeout", 3L);
                SettingsStore.putCached(appContext,"bannerInterval", 4.5f);
                SettingsStore.putCached(appContext,"autoOpenApp", true);
                SettingsStore.putCached(appContext,"autoOpenAppMinMemory", 200);
                SettingsStore.putCached(appContext,"waitWifiDownload", false);
                SettingsStore.putCached(appContext,"bannerFairDisplay", false );
                SettingsStore.putCached(appContext,"maxAdRequestNum",10);
                SettingsStore.putCached(appContext,"adMarkDisplay",false);
            }
        });
        initConfigThread.start();
    }
}
