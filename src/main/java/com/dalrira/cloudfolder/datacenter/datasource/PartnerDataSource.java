/*
 * Turns partner-endpoint replies into local AppDetails rows and BehaviorInfoRecord tracker rows,
 * and hands the rows back through ResultCallback. Most query methods build a request object, send
 * it as JSON through the PartnerRequest singleton with a RequestType, and on success move the
 * parsing and database writes onto DataSourcePool.executor. Failure, empty and error replies
 * answer the callback directly with null or false. Each parsed app goes through toAppRecord, or
 * through applyExtras for a single detail refresh. Its first TrackInfo goes through
 * buildTrackRecords, which emits one record per non-empty tracker list via addTrackRecord. List
 * queries replace every AppDetails row of their own type code, then clear BehaviorRecordRepository
 * rows for that code and the CategoryRecorder cache; categories and banners are delegated to
 * CloudDataSource.
 */
package com.dalrira.cloudfolder.datacenter.datasource;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalrira.cloudfolder.report.CategoryRecorder;
import com.dalrira.cloudfolder.report.behavior.BehaviorReporter;
import com.dalrira.cloudfolder.datacenter.ad.AdRequest;
import com.dalrira.cloudfolder.datacenter.ad.AppDataMap;
import com.dalrira.cloudfolder.datacenter.ad.AppDlResponse;
import com.dalrira.cloudfolder.datacenter.ad.AppInfo;
import com.dalrira.cloudfolder.datacenter.ad.DeviceAdInfo;
import com.dalrira.cloudfolder.datacenter.ad.PidAppDlData;
import com.dalrira.cloudfolder.datacenter.ad.PidDataResponse;
import com.dalrira.cloudfolder.datacenter.ad.RecommendAppRequest;
import com.dalrira.cloudfolder.datacenter.ad.RequestTimestamp;
import com.dalrira.cloudfolder.datacenter.ad.Screenshot;
import com.dalrira.cloudfolder.datacenter.ad.SearchRequest;
import com.dalrira.cloudfolder.datacenter.ad.SimpleRequest;
import com.dalrira.cloudfolder.datacenter.ad.StringListResponse;
import com.dalrira.cloudfolder.datacenter.ad.TrackInfo;
import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.AppDetailsRepository;
import com.dalrira.cloudfolder.datacenter.database.BehaviorInfoRecord;
import com.dalrira.cloudfolder.datacenter.database.BehaviorInfoRecordRepository;
import com.dalrira.cloudfolder.datacenter.database.BehaviorRecordRepository;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfo;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfoManager;
import com.dalrira.cloudfolder.datacenter.partner.api.client.PartnerCallback;
import com.dalrira.cloudfolder.datacenter.partner.api.client.PartnerRequest;
import com.dalrira.cloudfolder.util2.Md5Utils;

import com.orhanobut.logger.Logger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Data source fed by partner requests. Each query turns the response into AppDetails rows plus
 * BehaviorInfoRecord track rows, stores both, and hands the rows to the callback. Except in
 * refreshCategoryApps and updateFromAppStore, the callback must not be null.
 */
public class PartnerDataSource implements DataSource {
    /**
     * The callback goes unchanged to a CloudDataSource built for this call, so whether it may be
     * null is decided there and not here.
     */
    @Override
    public void refreshCategories(Context context, ResultCallback<Boolean> callback) {
        // The categories come from CloudDataSource, not from the partner endpoint.
        new CloudDataSource().refreshCategories(context, callback);
    }

    @Override
    public void refreshAppDetails(final Context context, final AppDetails appRecord, final ResultCallback<AppDetails> callback) {
        // DeviceAdInfo is filled with a one-element package list and the record's last interface
        // name; the reply's map is later searched for this same package, so the request and the
        // lookup must agree on pkg.
        DeviceAdInfo deviceAdInfo = new DeviceAdInfo();
        // pkg is final because the anonymous callback and runnable read it after this method has
        // returned; a null appRecord fails here with a NullPointerException before any request is
        // sent.
        final String pkg = appRecord.getPackageName();
        List<String> pkgList = new ArrayList<>();
        pkgList.add(pkg);

        deviceAdInfo.fill(context, pkgList, appRecord.getLastInterfaceName());
        // The body is the default Gson JSON of deviceAdInfo, and the anonymous PartnerCallback is
        // the only way the result reaches the caller: each of its four branches ends by calling
        // callback.onResult.
        PartnerRequest.getInstance().request(PartnerRequest.RequestType.APP_DETAIL, new Gson().toJson(deviceAdInfo), new PartnerCallback() {
            @Override
            public void onFailure() {
                // Failure, empty and error replies report null right away on whatever thread
                // PartnerRequest calls back on, without the executor hop that the success path
                // takes.
                callback.onResult(null);
            }

            @Override
            public void onSuccess(final String result) {
                Logger.t("PartnerDataSource").d("getAppDetails: " + result);

                // Parsing and the database write run on DataSourcePool.executor, so on success
                // callback.onResult is called from an executor thread, and callers must not assume
                // the main thread.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            callback.onResult(null);
                            return;
                        }
                        // disableHtmlEscaping only changes serialization and has no effect on this
                        // parse; any JsonSyntaxException, or any other exception below, ends in
                        // the catch and yields null.
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        try {
                            final AppDataMap appDataMap = gson.fromJson(result, AppDataMap.class);
                            if (appDataMap == null) {
                                callback.onResult(null);
                                return;
                            }
                            // The data map is keyed by package name; a missing or empty map gives
                            // null even though the JSON itself parsed.
                            final Map<String, AppInfo> map = appDataMap.getData();
                            if (map != null && !map.isEmpty()) {
                                // From here on, result names the AppDetails being built and hides
                                // the response string of the same name captured from onSuccess.
                                AppDetails result = null;
                                List<BehaviorInfoRecord> trackRecords = new ArrayList<>();
                                Set<String> packageNames = map.keySet();
                                // Only the entry whose key equals the requested package is used,
                                // and break stops at the first match whose AppInfo is non-null.
                                // Example: with keys {"a","b"} and pkg "b", "a" is skipped and "b"
                                // is applied.
                                for (String key : packageNames) {
                                    if (!pkg.equals(key)) {
                                        continue;
                                    }
                                    AppInfo appInfo = map.get(key);
                                    if (appInfo == null) {
                                        continue;
                                    }
                                    // applyExtras changes and returns the caller's own appRecord,
                                    // so the object passed to the callback is the same instance
                                    // that came in, now with status code 2.
                                    result = applyExtras(appRecord, appInfo);
                                    List<TrackInfo> trackInfos = appInfo.getTrack();
                                    if (trackInfos != null && !trackInfos.isEmpty()) {
                                        // Only the first TrackInfo becomes records; srcType 6 goes
                                        // into each record key and also becomes its priority.
                                        TrackInfo trackInfo = trackInfos.get(0);
                                        List<BehaviorInfoRecord> trackRecordList = buildTrackRecords(trackInfo, result.getAppId(), (byte) 6);
                                        trackRecords.addAll(trackRecordList);
                                    }
                                    break;
                                }

                                if (result == null) {
                                    callback.onResult(null);
                                    return;
                                }
                                // Only the tracker rows are written here; the updated AppDetails
                                // is returned to the caller but is not saved by this method.
                                if (!trackRecords.isEmpty()) {
                                    // 保存各type的trackinfo
                                    BehaviorInfoRecordRepository.getInstance(context).saveAll(trackRecords);
                                }

                                callback.onResult(result);
                                return;
                            }
                            callback.onResult(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }
                };
                DataSourcePool.executor.execute(runnable);
            }

            @Override
            public void onEmpty() {
                callback.onResult(null);
            }

            @Override
            public void onError(String s) {
                callback.onResult(null);
            }
        });
    }

    /**
     * Copies the description, joined screenshot URLs, download count and corp name only when each
     * is non-empty, so blank fields in the reply keep the record's existing values; the status
     * code is set to 2 in every case.
     */
    private AppDetails applyExtras(AppDetails appRecord, AppInfo appInfo) {
        if (!TextUtils.isEmpty(appInfo.getDescription())) {
            appRecord.setIntroduction(appInfo.getDescription());
        }

        // joinNames returns "" when no usable screenshot exists, and the check below treats that
        // as nothing to copy.
        String screenshotNames = joinNames(appInfo.getScreenshots());
        if (!TextUtils.isEmpty(screenshotNames)) {
            appRecord.setIntroductionImg(screenshotNames);
        }

        if (!TextUtils.isEmpty(appInfo.getDownloadTimes())) {
            appRecord.setDownloadTimes(appInfo.getDownloadTimes());
        }

        if (!TextUtils.isEmpty(appInfo.getSoftCorpName())) {
            appRecord.setCorpName(appInfo.getSoftCorpName());
        }

        appRecord.setStatusCode((byte) 2);
        return appRecord;
    }

    /**
     * Appends each non-empty original URL followed by "|", so the result always ends with a
     * separator: URLs "u1" and "u2" give "u1|u2|". A null list, null entries and empty URLs add
     * nothing, so they can produce "".
     */
    private String joinNames(List<Screenshot> screenshotList) {
        StringBuilder builder = new StringBuilder();
        if (screenshotList != null) {
            for (Screenshot screenshot : screenshotList) {
                if (screenshot == null || TextUtils.isEmpty(screenshot.getOriginalUrl())) {
                    continue;
                }
                builder.append(screenshot.getOriginalUrl());
                builder.append("|");
            }
        }

        return builder.toString();
    }

    /**
     * Adds nothing when buildRecordKey returns an empty key. The list is stored as UTF-8 bytes of
     * the text gson.toJson returns, so readers must decode the payload as UTF-8. srcType is used
     * both in the key and as the priority.
     */
    private void addTrackRecord(List<BehaviorInfoRecord> records, Gson gson, List<String> trackList, byte trackType, String appId, byte srcType) {
        // The key is built from appId, trackType and srcType, so two records differ only if one of
        // the three differs; TextUtils.isEmpty below also treats a null key as empty.
        String key = BehaviorReporter.buildRecordKey(appId, trackType, srcType);
        if (!TextUtils.isEmpty(key)) {
            BehaviorInfoRecord trackRecord = new BehaviorInfoRecord();
            trackRecord.setKey(key);
            trackRecord.setType(trackType);
            // The value repeats appId, which is also part of the key, so readers can find the app
            // without parsing the key.
            trackRecord.setValue(appId);
            trackRecord.setPayload(gson.toJson(trackList).getBytes(Charset.forName("UTF-8")));
            trackRecord.setPriority(srcType);
            records.add(trackRecord);
        }
    }

    /**
     * Builds a new row from one AppInfo; the type, sort and last interface name come from the
     * caller. The id is Md5Utils.md5 of apkId concatenated with categoryApiName, so the same
     * package fetched by search and by a recommend call is hashed from different strings. Example:
     * apkId "com.x" under "JUST_FOR_SEARCH" hashes "com.xJUST_FOR_SEARCH".
     */
    private AppDetails toAppRecord(AppInfo appInfo, byte type, int sort, String categoryApiName, String lastInterfaceName) {
        AppDetails record = new AppDetails();
        record.setAppId(Md5Utils.md5(appInfo.getApkId() + categoryApiName));
        record.setCategoryApiName(categoryApiName);
        record.setStatusCode((byte) 2);
        record.setTypeCode(type);
        record.setSortId(sort);
        record.setAppName(appInfo.getName());
        record.setCorpName(appInfo.getSoftCorpName());
        record.setDownloadTimes(appInfo.getDownloadTimes());
        record.setCategory(appInfo.getCategory());
        record.setDownloadUrl(appInfo.getDownloadUrl());
        record.setFileMd5(appInfo.getApkMd5());
        record.setAppIcon(appInfo.getLogoUrl());
        // The package name and the id input both come from apkId, so rows for the same package
        // share packageName while their appIds differ by category name.
        record.setPackageName(appInfo.getApkId());
        // enabled is true only when isAd() equals the string "1"; null, or any other value such as
        // "true", gives false.
        record.setEnabled("1".equals(appInfo.isAd()));
        record.setExtraInfo(appInfo.getAdvSource());
        record.setLastInterfaceName(lastInterfaceName);

        // Long.valueOf throws NumberFormatException for a null, empty or non-numeric size such as
        // "12MB"; the catch then prints it and leaves pkgSize unset, and the row is still
        // returned.
        try {
            long pkgSize = Long.valueOf(appInfo.getSize());
            record.setPkgSize(pkgSize);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return record;
    }

    /**
     * Returns false without touching the database when the body fails to parse or holds no slot
     * data; otherwise returns true once the delete, the insert and the tracker save have all
     * returned, and false if any of them throws.
     */
    private boolean saveCategoryApps(Context context, String body) {
        boolean ok = false;
        PidDataResponse response = null;
        try {
            response = new Gson().fromJson(body, PidDataResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return ok;
        }
        if (response == null || response.getDatas() == null || response.getDatas().isEmpty()) {
            return ok;
        }
        List<PidAppDlData> responseDatas = response.getDatas();
        List<AppDetails> appDetailsList = new ArrayList<>();
        List<BehaviorInfoRecord> trackRecords = new ArrayList<>();
        // Each slot is tied to a category through its pid; slots with no apps, no pid or no
        // matching category are skipped, and only the first matching category's api name is used.
        for (PidAppDlData data : responseDatas) {
            List<AppInfo> appInfos = data.getAppDlDatas();
            if (appInfos == null || appInfos.isEmpty()) {
                continue;
            }
            String adSlotId = data.getPid();
            if (TextUtils.isEmpty(adSlotId)) {
                continue;
            }
            List<CategoryInfo> categoryInfos = CategoryInfoManager.getInstance(context).queryByAdSlotId(adSlotId);
            if (categoryInfos == null || categoryInfos.isEmpty()) {
                continue;
            }
            String categoryApiName = categoryInfos.get(0).getCategoryApiName();
            // sort restarts at 0 for every slot, so two slots with three apps each both yield sort
            // ids 0, 1 and 2; the order holds within one category, not across the whole response.
            for (int sort = 0; sort < appInfos.size(); sort++) {
                AppInfo info = appInfos.get(sort);
                // Category rows carry type code 2 and a null last interface name, and their
                // tracker records use srcType 0, which differs from every other caller in this
                // class.
                AppDetails record = toAppRecord(info, (byte) 2, sort, categoryApiName, null);
                appDetailsList.add(record);

                List<TrackInfo> trackInfos = info.getTrack();
                if (trackInfos != null && !trackInfos.isEmpty()) {
                    TrackInfo trackInfo = trackInfos.get(0);
                    List<BehaviorInfoRecord> trackList = buildTrackRecords(trackInfo, record.getAppId(), (byte) 0);
                    trackRecords.addAll(trackList);
                }
            }
        }

        try {
            // Delete comes before insert because every row built here carries type 2, so the rows
            // just inserted would also match this delete. It still runs when every slot was
            // skipped and appDetailsList is empty: a response with no usable slot clears the type-2
            // rows and returns true.
            AppDetailsRepository.getInstance(context).deleteByType((byte) 2);
            AppDetailsRepository.getInstance(context).insertAll(appDetailsList);

            BehaviorInfoRecordRepository.getInstance(context).saveAll(trackRecords);
            // ok turns true only after all three writes return; an exception in any of them is
            // logged with its message and the method returns false.
            ok = true;
        } catch (Exception e) {
            Logger.t("PartnerDataSource").d("Exception:" + e.getMessage());
        }

        return ok;
    }

    /**
     * Touches no instance state and makes a fresh Gson per call; a null track gives an empty list.
     * It emits one record for each non-empty tracker list, at most eight, in the order install,
     * active, click, impression, click info, download begin, download end, download finish, with
     * trackType codes 4, 1, 2, 3, 5, 6, 7 and 8. Example: with only click and impression lists
     * set, two records come back, of types 2 and then 3.
     */
    public List<BehaviorInfoRecord> buildTrackRecords(TrackInfo track, String appId, byte srcType) {
        List<BehaviorInfoRecord> result = new ArrayList<>();
        if (track == null) {
            return result;
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        List<String> installTrack = track.getInstallTrackers();
        List<String> activationTrack = track.getActiveTrackers();
        List<String> clickTrack = track.getClickTrackers();
        List<String> impressionTrack = track.getImpressionTrackers();
        List<String> clickInfoTrack = track.getClickInfoTrackers();
        // The local names do not follow the getters: downloadTrack holds the begin trackers,
        // startTrack the end trackers and endTrack the finish trackers. The type codes below
        // follow the getters, not these names.
        List<String> downloadTrack = track.getDownloadBeginTrackers();
        List<String> startTrack = track.getDownloadEndTrackers();
        List<String> endTrack = track.getDownloadFinishTrackers();

        if (installTrack != null && !installTrack.isEmpty()) {
            addTrackRecord(result, gson, installTrack, (byte) 4, appId, srcType);
        }

        if (activationTrack != null && !activationTrack.isEmpty()) {
            addTrackRecord(result, gson, activationTrack, (byte) 1, appId, srcType);
        }

        if (clickTrack != null && !clickTrack.isEmpty()) {
            addTrackRecord(result, gson, clickTrack, (byte) 2, appId, srcType);
        }

        if (impressionTrack != null && !impressionTrack.isEmpty()) {
            addTrackRecord(result, gson, impressionTrack, (byte) 3, appId, srcType);
        }

        if (clickInfoTrack != null && !clickInfoTrack.isEmpty()) {
            addTrackRecord(result, gson, clickInfoTrack, (byte) 5, appId, srcType);
        }

        if (downloadTrack != null && !downloadTrack.isEmpty()) {
            addTrackRecord(result, gson, downloadTrack, (byte) 6, appId, srcType);
        }

        if (startTrack != null && !startTrack.isEmpty()) {
            addTrackRecord(result, gson, startTrack, (byte) 7, appId, srcType);
        }

        if (endTrack != null && !endTrack.isEmpty()) {
            addTrackRecord(result, gson, endTrack, (byte) 8, appId, srcType);
        }

        return result;
    }

    /**
     * Search results replace the stored search set on each call that returns apps; the callback
     * must not be null and receives either the freshly built list or null.
     */
    @Override
    public void search(Context context, String keyword, final ResultCallback<List<AppDetails>> callback) {
        SearchRequest searchRequest = new SearchRequest();
        // The keyword is set after populate and is not checked here, so a null or empty keyword is
        // sent as given.
        searchRequest.populate(context);
        searchRequest.setKeyword(keyword);
        PartnerRequest.getInstance().request(PartnerRequest.RequestType.SEARCH, new Gson().toJson(searchRequest), new PartnerCallback() {
            @Override
            public void onFailure() {
                callback.onResult(null);
            }

            @Override
            public void onSuccess(final String result) {
                Logger.t("PartnerDataSource").d("searchKeyWords:" + result);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            callback.onResult(null);
                            return;
                        }
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        try {
                            AppDlResponse response = gson.fromJson(result, AppDlResponse.class);
                            if (response == null) {
                                callback.onResult(null);
                                return;
                            }
                            List<AppInfo> responseDatas = response.getAppDlDatas();
                            if (responseDatas == null || responseDatas.isEmpty()) {
                                callback.onResult(null);
                                return;
                            }

                            List<AppDetails> appDetails = new ArrayList<>();
                            List<BehaviorInfoRecord> trackRecords = new ArrayList<>();
                            // lastInterfaceName is read once from the reply and stamped on every
                            // row built from it.
                            String lastInterfaceName = response.getLastInterfaceName();
                            for (int sort = 0; sort < responseDatas.size(); sort++) {
                                AppInfo info = responseDatas.get(sort);
                                // Search rows use type 3, the category name "JUST_FOR_SEARCH" and
                                // tracker srcType 1; sort is the position in the reply, so the
                                // first hit has sort 0.
                                AppDetails appRecord = toAppRecord(info, (byte) 3, sort, "JUST_FOR_SEARCH", lastInterfaceName);
                                appDetails.add(appRecord);
                                List<TrackInfo> trackInfos = info.getTrack();
                                if (trackInfos != null && !trackInfos.isEmpty()) {
                                    TrackInfo trackInfo = trackInfos.get(0);
                                    List<BehaviorInfoRecord> trackList = buildTrackRecords(trackInfo, appRecord.getAppId(), (byte) 1);
                                    trackRecords.addAll(trackList);
                                }
                            }
                            // Every type-3 row is deleted before the insert, so only the latest
                            // search's rows remain. A reply with a missing or empty list has
                            // already returned null above, before this delete, so in that case the
                            // previous search's rows stay.
                            AppDetailsRepository.getInstance(context).deleteByType((byte) 3);
                            AppDetailsRepository.getInstance(context).insertAll(appDetails);
                            BehaviorInfoRecordRepository.getInstance(context).saveAll(trackRecords);
                            // Clearing source-3 behavior rows and the CategoryRecorder cache sits
                            // in its own try, so a failure there is only printed and the caller
                            // still gets the new list.
                            try {
                                BehaviorRecordRepository.getInstance(context).deleteBySource((byte) 3);
                                CategoryRecorder.clearCache();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onResult(appDetails);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }
                };
                DataSourcePool.executor.execute(runnable);
            }

            @Override
            public void onEmpty() {
                callback.onResult(null);
            }

            @Override
            public void onError(String s) {
                callback.onResult(null);
            }
        });
    }

    /**
     * Fetches recommended apps for the detail screen and replaces the stored type-6 set; the
     * callback must not be null, and context is captured by the runnable as passed in, not as its
     * application context.
     */
    @Override
    public void getRecommendAppDetails(final Context context, String category, String keywords, final ResultCallback<List<AppDetails>> callback) {
        RecommendAppRequest request = new RecommendAppRequest();
        request.populate(context);
        // A non-empty category replaces keywords as the category sent.
        if (!TextUtils.isEmpty(category)) {
            keywords = category;
        }
        Logger.t("PartnerDataSource").d("getRecommendAppDetails category: " + keywords);
        // Example of the override above: category "game" with keywords "puzzle" sends "game",
        // category "" keeps "puzzle", and when both are empty keywords is sent as given, null
        // included.
        request.setCategory(keywords);
        PartnerRequest.getInstance().request(PartnerRequest.RequestType.RECOMMEND_APP_DETAILS, new Gson().toJson(request), new PartnerCallback() {
            @Override
            public void onFailure() {
                callback.onResult(null);
            }

            @Override
            public void onSuccess(final String result) {
                Logger.t("PartnerDataSource").d("getRecommendAppDetails: " + result);

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            callback.onResult(null);
                            return;
                        }
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        try {
                            AppDlResponse response = gson.fromJson(result, AppDlResponse.class);
                            if (response == null) {
                                callback.onResult(null);
                                return;
                            }
                            List<AppInfo> responseDatas = response.getAppDlDatas();
                            if (responseDatas == null || responseDatas.isEmpty()) {
                                callback.onResult(null);
                                return;
                            }

                            List<AppDetails> appDetails = new ArrayList<>();
                            List<BehaviorInfoRecord> trackRecords = new ArrayList<>();
                            String lastInterfaceName = response.getLastInterfaceName();
                            for (int sort = 0; sort < responseDatas.size(); sort++) {
                                AppInfo info = responseDatas.get(sort);
                                // Recommend-detail rows use type 6, the category name
                                // "recommend_app_details" and tracker srcType 4.
                                AppDetails appRecord = toAppRecord(info, (byte) 6, sort, "recommend_app_details", lastInterfaceName);
                                appDetails.add(appRecord);
                                List<TrackInfo> trackInfos = info.getTrack();
                                if (trackInfos != null && !trackInfos.isEmpty()) {
                                    TrackInfo trackInfo = trackInfos.get(0);
                                    List<BehaviorInfoRecord> trackList = buildTrackRecords(trackInfo, appRecord.getAppId(), (byte) 4);
                                    trackRecords.addAll(trackList);
                                }
                            }
                            // The same replace pattern as search, with code 6: a reply with apps
                            // fully replaces the previous recommend-detail set, while an empty
                            // reply returns null earlier and leaves that set in place.
                            AppDetailsRepository.getInstance(context).deleteByType((byte) 6);
                            AppDetailsRepository.getInstance(context).insertAll(appDetails);
                            BehaviorInfoRecordRepository.getInstance(context).saveAll(trackRecords);
                            try {
                                // deleteBySource takes the same number as the type code, 6, so
                                // behavior rows and app rows for this query are cleared together.
                                BehaviorRecordRepository.getInstance(context).deleteBySource((byte) 6);
                                CategoryRecorder.clearCache();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onResult(appDetails);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }
                };
                DataSourcePool.executor.execute(runnable);
            }

            @Override
            public void onEmpty() {
                callback.onResult(null);
            }

            @Override
            public void onError(String s) {
                callback.onResult(null);
            }
        });
    }

    @Override
    public void refreshCategoryApps(final Context context, final ResultCallback<Boolean> callback) {
        // Only the application context is captured by the runnables, so the caller's Context is
        // not referenced while the request and the later save are pending.
        final Context appContext = context.getApplicationContext();

        // Two executor hops: this runnable reads the categories and sends the request, and the
        // success reply schedules a second runnable that saves, so neither step runs on the
        // caller's thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Lowers the pooled executor thread to background priority; the setting applies to
                // that thread, so it stays in force for later tasks that run on it.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // 获取categories
                List<CategoryInfo> categoryInfos = CategoryInfoManager.getInstance(appContext).queryByAdAlliance("Partner");
                // Having no partner categories means there is nothing to fetch, and that counts as
                // success: the callback gets true and no request is made.
                if (categoryInfos == null || categoryInfos.isEmpty()) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    Logger.t("PartnerDataSource").d("");
                    return;
                }
                // Categories without an ad slot id are left out; if none of them has one, the
                // request still goes out with an empty slot list.
                List<String> adSlots = new ArrayList<>();
                for (CategoryInfo category: categoryInfos) {
                    if (!TextUtils.isEmpty(category.getAdSlotId())) {
                        adSlots.add(category.getAdSlotId());
                    }
                }
                AdRequest adRequest = new AdRequest();
                adRequest.setupRequest(appContext, adSlots);
                // The callback may be null in this method, so every branch checks it before
                // answering; failure, empty and error all report false.
                PartnerRequest.getInstance().request(PartnerRequest.RequestType.GET_AD, new Gson().toJson(adRequest), new PartnerCallback() {
                    @Override
                    public void onFailure() {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onSuccess(final String result) {
                        Logger.t("PartnerDataSource").d("getCategoryApps: " + result);
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                // On success the CategoryRecorder cache is cleared and source-2
                                // behavior rows are deleted; a failure there is only printed and
                                // does not change ok, which is what the callback receives.
                                boolean ok = saveCategoryApps(appContext, result);
                                if (ok) {
                                    try {
                                        CategoryRecorder.clearCache();
                                        BehaviorRecordRepository.getInstance(appContext).deleteBySource((byte) 2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (callback != null) {
                                    callback.onResult(ok);
                                }
                            }
                        };
                        DataSourcePool.executor.execute(runnable);
                    }
                    @Override
                    public void onEmpty() {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onError(String s) {
                        // Only the error branch logs; the failure and empty branches report false
                        // without logging.
                        Logger.t("PartnerDataSource").e("Get ad error:" + s);
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
            }
        };
        DataSourcePool.executor.execute(runnable);
    }

    /**
     * Works like getRecommendAppDetails, with its own request type and type code 8; the callback
     * must not be null and gets the new list or null.
     */
    @Override
    public void getRecommendAppDownload(Context context, String category, String keywords, final ResultCallback<List<AppDetails>> callback) {
        RecommendAppRequest request = new RecommendAppRequest();
        request.populate(context);
        // A non-empty category replaces keywords as the category sent.
        if (!TextUtils.isEmpty(category)) {
            keywords = category;
        }
        Logger.t("PartnerDataSource").d("getRecommendAppDownload category: " + keywords);
        // The category override above applies here too: a non-empty category wins over keywords,
        // and the value logged is the value sent.
        request.setCategory(keywords);
        PartnerRequest.getInstance().request(PartnerRequest.RequestType.RECOMMEND_APP_DOWNLOAD, new Gson().toJson(request), new PartnerCallback() {
            @Override
            public void onFailure() {
                callback.onResult(null);
            }

            @Override
            public void onSuccess(final String result) {
                Logger.t("PartnerDataSource").d("getRecommendAppDownload: " + result);

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            callback.onResult(null);
                            return;
                        }
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        try {
                            AppDlResponse response = gson.fromJson(result, AppDlResponse.class);
                            if (response == null) {
                                callback.onResult(null);
                                return;
                            }
                            List<AppInfo> responseDatas = response.getAppDlDatas();
                            if (responseDatas == null || responseDatas.isEmpty()) {
                                callback.onResult(null);
                                return;
                            }

                            List<AppDetails> appDetails = new ArrayList<>();
                            List<BehaviorInfoRecord> trackRecords = new ArrayList<>();
                            String lastInterfaceName = response.getLastInterfaceName();
                            for (int sort = 0; sort < responseDatas.size(); sort++) {
                                AppInfo info = responseDatas.get(sort);
                                // Recommend-download rows use type 8, the category name
                                // "recommend_app_download" and tracker srcType 5.
                                AppDetails appRecord = toAppRecord(info, (byte) 8, sort, "recommend_app_download", lastInterfaceName);
                                appDetails.add(appRecord);
                                List<TrackInfo> trackInfos = info.getTrack();
                                if (trackInfos != null && !trackInfos.isEmpty()) {
                                    TrackInfo trackInfo = trackInfos.get(0);
                                    List<BehaviorInfoRecord> trackList = buildTrackRecords(trackInfo, appRecord.getAppId(), (byte) 5);
                                    trackRecords.addAll(trackList);
                                }
                            }
                            // The type-8 set is replaced only when the reply has apps; source-8
                            // behavior rows and the cache are then cleared in the inner try, whose
                            // failure does not change the result.
                            AppDetailsRepository.getInstance(context).deleteByType((byte) 8);
                            AppDetailsRepository.getInstance(context).insertAll(appDetails);
                            BehaviorInfoRecordRepository.getInstance(context).saveAll(trackRecords);
                            try {
                                BehaviorRecordRepository.getInstance(context).deleteBySource((byte) 8);
                                CategoryRecorder.clearCache();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onResult(appDetails);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }
                };
                DataSourcePool.executor.execute(runnable);
            }

            @Override
            public void onEmpty() {
                callback.onResult(null);
            }

            @Override
            public void onError(String s) {
                callback.onResult(null);
            }
        });
    }

    @Override
    public void updateFromAppStore(Context context, final ResultCallback<Boolean> callback) {
        final Context appContext = context.getApplicationContext();
        // The repository query for status-2 rows, the status that toAppRecord and applyExtras
        // assign, runs on the calling thread, not on the executor.
        List<AppDetails> records = AppDetailsRepository.getInstance(appContext).findByStatus((byte) 2);
        // With no such rows there is nothing to sync; the callback, which may be null, gets true
        // at once.
        if (records == null || records.isEmpty()) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        // reports success once every record has answered
        final AtomicInteger remaining = new AtomicInteger(records.size());
        // remaining starts at records.size() and drops by one on each onResult call from
        // syncEntities, whatever Boolean it carries. The caller is answered only on the call that
        // takes it to zero, always with true and never with false. Example: three records give
        // true after the third call.
        new AppStoreSupply().syncEntities(appContext, records, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (remaining != null && remaining.decrementAndGet() == 0 && callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * Nothing here checks the callback; the banner refresh and its null handling are entirely
     * CloudDataSource's.
     */
    @Override
    public void refreshHomepageBanners(Context context, ResultCallback<Boolean> callback) {
        // The banner refresh is handed to CloudDataSource as is.
        new CloudDataSource().refreshHomepageBanners(context, callback);
    }

    /**
     * Returns the hot-word strings as parsed and writes nothing to the database; the callback must
     * not be null.
     */
    @Override
    public void getHotWords(Context context, final ResultCallback<List<String>> callback) {
        // RequestTimestamp is sent without any context or populate step, unlike the other requests
        // in this class.
        RequestTimestamp timestamp = new RequestTimestamp();
        PartnerRequest.getInstance().request(PartnerRequest.RequestType.HOT_WORDS, new Gson().toJson(timestamp), new PartnerCallback() {
            @Override
            public void onFailure() {
                callback.onResult(null);
            }

            @Override
            public void onSuccess(final String result) {
                Logger.t("PartnerDataSource").d("hotWords:" + result);

                // Here the empty-body check runs on the network callback's thread before the
                // executor hop, so an empty reply is answered on that thread.
                if (TextUtils.isEmpty(result)) {
                    callback.onResult(null);
                    return;
                }

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A plain Gson is used, since escaping settings do not affect parsing;
                            // getData() is passed through as is, so a reply without data also
                            // gives the caller null.
                            StringListResponse listResponse = new Gson().fromJson(result, StringListResponse.class);
                            if (listResponse == null) {
                                callback.onResult(null);
                                return;
                            }
                            callback.onResult(listResponse.getData());
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }
                };
                DataSourcePool.executor.execute(runnable);
            }

            @Override
            public void onEmpty() {
                callback.onResult(null);
            }

            @Override
            public void onError(String s) {
                callback.onResult(null);
            }
        });
    }

    /**
     * Fetches the apps behind the recommended hot words and replaces the stored type-5 set; the
     * callback must not be null.
     */
    @Override
    public void getRecommendHotWords(Context context, final ResultCallback<List<AppDetails>> callback) {
        SimpleRequest simpleRequest = new SimpleRequest();
        // SimpleRequest is populated from context only, and no keyword or category is sent.
        simpleRequest.populate(context);
        PartnerRequest.getInstance().request(PartnerRequest.RequestType.RECOMMEND_HOT_WORDS, new Gson().toJson(simpleRequest), new PartnerCallback() {
            @Override
            public void onFailure() {
                callback.onResult(null);
            }

            @Override
            public void onSuccess(final String result) {
                Logger.t("PartnerDataSource").d("getRecommendHotWords: " + result);

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            callback.onResult(null);
                            return;
                        }
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        try {
                            AppDlResponse response = gson.fromJson(result, AppDlResponse.class);
                            if (response == null) {
                                callback.onResult(null);
                                return;
                            }
                            List<AppInfo> responseDatas = response.getAppDlDatas();
                            if (responseDatas == null || responseDatas.isEmpty()) {
                                callback.onResult(null);
                                return;
                            }

                            List<AppDetails> appDetails = new ArrayList<>();
                            List<BehaviorInfoRecord> trackRecords = new ArrayList<>();
                            String lastInterfaceName = response.getLastInterfaceName();
                            for (int sort = 0; sort < responseDatas.size(); sort++) {
                                AppInfo info = responseDatas.get(sort);
                                // Hot-word rows use type 5, the category name
                                // "recommend_hot_words" and tracker srcType 3.
                                AppDetails appRecord = toAppRecord(info, (byte) 5, sort, "recommend_hot_words", lastInterfaceName);
                                appDetails.add(appRecord);
                                List<TrackInfo> trackInfos = info.getTrack();
                                if (trackInfos != null && !trackInfos.isEmpty()) {
                                    TrackInfo trackInfo = trackInfos.get(0);
                                    List<BehaviorInfoRecord> trackList = buildTrackRecords(trackInfo, appRecord.getAppId(), (byte) 3);
                                    trackRecords.addAll(trackList);
                                }
                            }
                            // The type-5 rows are replaced and source-5 behavior rows cleared only
                            // when the reply has apps; an empty reply has already returned null
                            // and left the stored set in place.
                            AppDetailsRepository.getInstance(context).deleteByType((byte) 5);
                            AppDetailsRepository.getInstance(context).insertAll(appDetails);
                            BehaviorInfoRecordRepository.getInstance(context).saveAll(trackRecords);
                            try {
                                BehaviorRecordRepository.getInstance(context).deleteBySource((byte) 5);
                                CategoryRecorder.clearCache();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onResult(appDetails);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }
                };
                DataSourcePool.executor.execute(runnable);
            }

            @Override
            public void onEmpty() {
                callback.onResult(null);
            }

            @Override
            public void onError(String s) {
                callback.onResult(null);
            }
        });
    }
}
