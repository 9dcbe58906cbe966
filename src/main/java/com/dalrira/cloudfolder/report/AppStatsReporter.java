/*
 * Records user actions around app listings, downloads, installs, banners, searches and push
 * notices as analytics events. Most public methods check their input on the calling thread and
 * then queue a Runnable on one shared single-thread executor, so the caller returns at once and
 * the work runs later in submission order. Inside the task, the fields come from helpers such as
 * buildBaseInfo, putDataSourceInfo and putStartupSource, and the map goes to
 * AnalyticsReporter.logEvent. Many tasks also call a BehaviorReporter method for partner-sourced
 * apps and skip their work during an Android monkey test run. CategoryRecorder and
 * DownloadBehaviorManager act as gates that decide whether some calls produce an event at all.
 */
package com.dalrira.cloudfolder.report;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.AppDetailsRepository;
import com.dalrira.cloudfolder.datacenter.database.BannerOfHomepage;
import com.dalrira.cloudfolder.datacenter.database.DownloadBehaviorManager;
import com.dalrira.cloudfolder.datacenter.database.InstallerRecord;
import com.dalrira.cloudfolder.report.behavior.BehaviorReporter;
import com.dalrira.cloudfolder.util2.ChannelNameUtils;
import com.dalrira.cloudfolder.util2.ThreadFactoryBuilder;
import com.dalrira.cloudfolder.util2.TimeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AppStatsReporter {
    /**
     * The factory gives the pool's worker thread a name from this pattern, so these tasks can be
     * told apart in thread dumps and logs.
     */
    private static final ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("BehaviorPool-thread-%d").build();
    /**
     * One worker thread means every queued report runs one after another, in the order the
     * executor received it. Two tasks from this class never run at the same time, so the
     * check-then-save steps in the download reports are not interleaved with each other. A fixed
     * pool from Executors queues extra tasks without a size limit instead of rejecting them.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(1, threadFactory);

    /**
     * Adds the app's data source code to the map and returns the same map so calls can be chained.
     * For example, typeCode 3 with isEnabled true and extraInfo "x" adds info_data_source "3",
     * info_partner_data_is_ad "1" and info_partner_data_source "x". For typeCode 1, only
     * info_data_source "1" is added.
     */
    private static HashMap<String, String> putDataSourceInfo(HashMap<String, String> behaviorMap, final AppDetails appDetails) {
        final byte typeCode = appDetails.getTypeCode();
        behaviorMap.put("info_data_source", String.valueOf(typeCode));

        if (isPartnerSource(typeCode)) {
            // The ad flag is read from isEnabled and written as "1" or "0", because every value in
            // the map is a string.
            behaviorMap.put("info_partner_data_is_ad", appDetails.isEnabled() ? "1" : "0");
            behaviorMap.put("info_partner_data_source", appDetails.getExtraInfo());
        }

        return behaviorMap;
    }

    /**
     * Logs event_get_custom_channel_error with an empty field map. There is no monkey check, so
     * the event is logged during test runs too.
     */
    public static void reportCustomChannelError(Context context) {
        // Only the application context is captured. A queued task therefore does not hold the
        // caller's context, which may be an Activity, alive until the task runs.
        final Context appContext = context.getApplicationContext();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The pool's only thread is reused, so each task sets background priority again
                // before it does any work. This keeps report work from competing with UI threads.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HashMap<String, String> behaviorMap = new HashMap<>();
                AnalyticsReporter.logEvent(appContext, "event_get_custom_channel_error", behaviorMap, false);
                Logger.t("BehaviorUtils").d("event_get_custom_channel_error");
            }
        };
        // execute only queues the task. A failure inside run() is not seen by the caller, and the
        // call never blocks on the logging.
        executor.execute(run);
    }

    /**
     * Sends no analytics event. It only calls BehaviorReporter.reportBehaviorType3 for
     * partner-sourced apps, with the flag set to true. reportAppShow makes the same call with
     * false. A null appDetails is logged and nothing is queued.
     */
    public static void reportAppDetailsShow(final Context context, final AppDetails appDetails) {
        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    // ActivityManager.isUserAMonkey is true while the Android monkey test tool
                    // drives the UI. The behavior report is skipped then, so random test taps are
                    // not reported.
                    if (!isUserMonkey()) {
                        if (isPartnerSource(appDetails.getTypeCode())) {
                            BehaviorReporter.reportBehaviorType3(appContext, appDetails.getAppId(), appDetails.getPackageName(), true);
                        }
                    } else {
                        Logger.t("BehaviorUtils").d("BehaviorInfoRecord of behaviorAppDetailsShow isTesting");
                    }
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails is null");
        }
    }

    /**
     * Logs event_cover_h_click with the package, the category api, the startup source and a
     * "list,item" position string. There is no monkey check and no partner check.
     */
    public static void reportCoverHClick(Context context, final AppDetails appDetails, final int listPosition, final int itemPosition, final String startupSource) {
        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    HashMap<String, String> behaviorMap = buildBaseInfo(appDetails);
                    putStartupSource(behaviorMap, startupSource);
                    // For example, listPosition 0 and itemPosition 4 store
                    // info_position_main_cover_h "0,4".
                    behaviorMap.put("info_position_main_cover_h", formatPosition(listPosition, itemPosition));

                    AnalyticsReporter.logEvent(appContext, "event_cover_h_click", behaviorMap, false);

                    Logger.t("BehaviorUtils").d("event_cover_h_click behavior: " + behaviorMap);
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails null");
        }
    }

    /**
     * Logs event_app_screen_shot_click with only the base fields and the startup source. There is
     * no gating of any kind.
     */
    public static void reportAppScreenShotClick(Context context, final AppDetails appDetails, final String startupSource) {
        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    HashMap<String, String> behaviorMap = buildBaseInfo(appDetails);
                    putStartupSource(behaviorMap, startupSource);

                    AnalyticsReporter.logEvent(appContext, "event_app_screen_shot_click", behaviorMap, false);

                    Logger.t("BehaviorUtils").d("event_app_screen_shot_click behavior: " + behaviorMap);
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails null");
        }
    }

    /**
     * Reports a single app appearing in a list. Two checks are made one after the other: the show
     * event, which is skipped in monkey runs, and the slide event, which is not. The scenes,
     * listPosition and itemPosition values are forwarded to reportAppShowEvent.
     */
    public static void reportAppShow(Context context, final AppDetails appDetails, final String scenes, final int listPosition, final int itemPosition, final int slidePosition,
                              final String startupSource) {
        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    if (!isUserMonkey()) {
                        // The show event and the partner behavior report are sent only when
                        // CategoryRecorder.recordKeyed returns true for this appId, category api
                        // and type code. When it returns false, the call produces nothing, apart
                        // from the slide check below.
                        if (CategoryRecorder.recordKeyed(appContext,
                                appDetails.getAppId(), appDetails.getCategoryApiName(), appDetails.getTypeCode())) {
                            if (isPartnerSource(appDetails.getTypeCode())) {
                                BehaviorReporter.reportBehaviorType3(appContext, appDetails.getAppId(), appDetails.getPackageName(), false);
                            }

                            // Runs on this executor thread directly instead of queuing again. That
                            // keeps the show event in order with the behavior report above.
                            reportAppShowEvent(appContext, appDetails, scenes, startupSource, listPosition, itemPosition);
                        }
                    } else {
                        Logger.t("BehaviorUtils").d("BehaviorInfoRecord of event_app_show isTesting");
                    }

                    // A slidePosition of -1 turns the slide check off. Otherwise the slide event
                    // needs itemPosition to equal slidePosition and recordSlideCategory to accept
                    // the api. This check runs even when isUserMonkey is true.
                    if (slidePosition != -1 && itemPosition == slidePosition) {
                        if (CategoryRecorder.recordSlideCategory(appContext, appDetails.getCategoryApiName())) {
                            reportLeftSlideScreen(appContext, appDetails.getCategoryApiName(), startupSource);
                        }
                    }
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails is null");
        }
    }

    /**
     * Called only from inside a task in reportAppShow, so it already runs on the executor thread.
     * An empty or null api is logged and dropped, with no event.
     */
    private static void reportLeftSlideScreen(final Context context,
                                              final String api, final String startupSource) {
        if (!TextUtils.isEmpty(api)) {
            HashMap<String, String> behaviorMap = new HashMap<>();
            behaviorMap.put("info_api", api);
            putStartupSource(behaviorMap, startupSource);

            AnalyticsReporter.logEvent(context.getApplicationContext(), "event_left_slide_screen", behaviorMap, false);

            Logger.t("BehaviorUtils").d("event_left_slide_screen behavior: " + behaviorMap);
        } else {
            Logger.t("BehaviorUtils").d("api null");
        }
    }

    /**
     * Marks the first start of a download for each appId. The analytics event and the partner
     * behavior report are sent only the first time DownloadBehaviorManager has no first record for
     * that app. Later calls for the same appId do nothing, and monkey runs skip everything.
     */
    public static void reportStartDownload(final Context context, final AppDetails appDetails,
            final String scenes, final int listPosition, final int itemPosition, final String startupSource) {
        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    if (isUserMonkey()) {
                        Logger.t("BehaviorUtils").d("BehaviorInfoRecord of event_start_download_2 isTesting");
                    } else {
                        DownloadBehaviorManager behaviorManager = DownloadBehaviorManager
                                .getInstance(appContext);
                        // The record is saved before anything is reported. A second call queued
                        // for the same appId then finds it and stops. Because only one worker
                        // thread runs these tasks, no other task from this class can run between
                        // this check and the save.
                        if (!behaviorManager.hasFirstRecord(appDetails.getAppId())) {
                            behaviorManager.saveFirstRecord(appDetails.getAppId(), null);
                            if (isPartnerSource(appDetails.getTypeCode())) {
                                // The last argument is true only when scenes is "1" and
                                // ChannelNameUtils.isYybao accepts the app's extraInfo.
                                BehaviorReporter.reportBehaviorType2(appContext,appDetails.getAppId(), appDetails.getPackageName(), isSourceValid(scenes, appDetails.getExtraInfo()));
                            }

                            reportStartDownloadEvent(appContext, appDetails, scenes, listPosition, itemPosition, startupSource);
                        }
                    }
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails is null");
        }
    }

    /**
     * Follows the same pattern as reportStartDownload but uses the second record in
     * DownloadBehaviorManager and reportBehaviorType6. Each appId therefore produces
     * event_start_downloading at most once, no matter how often this is called.
     */
    public static void reportStartDownloading(final Context context, final AppDetails appDetails,
                                              final String scenes, final String startupSource) {
        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    if (isUserMonkey()) {
                        Logger.t("BehaviorUtils").d("BehaviorInfoRecord of event_start_downloading isTesting");
                    } else {
                        DownloadBehaviorManager behaviorManager = DownloadBehaviorManager
                                .getInstance(appContext);
                        if (!behaviorManager.hasSecondRecord(appDetails.getAppId())) {
                            behaviorManager.saveSecondRecord(appDetails.getAppId(), null);
                            if (isPartnerSource(appDetails.getTypeCode())) {
                                BehaviorReporter.reportBehaviorType6(appContext, appDetails.getAppId(), appDetails.getPackageName(), isSourceValid(scenes, appDetails.getExtraInfo()));
                            }

                            reportStartDownloadingEvent(appContext, appDetails, scenes, startupSource);
                        }
                    }
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails is null");
        }
    }

    /**
     * Logs event_mobile_net_dialog with the scenes value and the given dialog value. Null strings
     * are stored as null map values, because HashMap allows them.
     */
    public static void reportMobileNetDialog(final Context context,
            final AppDetails appDetails, final String scenes, final String mobileNetDialog, final String startupSource) {

        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    HashMap<String, String> behaviorMap = buildBaseInfo(appDetails);
                    behaviorMap.put("info_scenes", scenes);
                    behaviorMap.put("info_mobile_net_dialog", mobileNetDialog);
                    putStartupSource(behaviorMap, startupSource);

                    AnalyticsReporter.logEvent(appContext, "event_mobile_net_dialog", behaviorMap, false);
                    Logger.t("BehaviorUtils").d("event_mobile_net_dialog behavior: " + behaviorMap);
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails null");
        }
    }

    /**
     * Logs event_install_failure with the failure value and a description of the package file
     * path. Its logcat line is written at error level, unlike the debug lines elsewhere.
     */
    public static void reportInstallFailure(final Context context,
            final AppDetails appDetails, final String scenes, final String installFailure, final String installFailureUri, final String startupSource) {

        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    HashMap<String, String> behaviorMap = buildBaseInfo(appDetails);
                    behaviorMap.put("info_scenes", scenes);
                    behaviorMap.put("info_install_failure", installFailure);
                    // This value is always a string: a file URI, or one of the marker texts from
                    // toUriString when the path is empty, missing or cannot be converted.
                    behaviorMap.put("info_install_failure_uri", toUriString(installFailureUri));
                    putStartupSource(behaviorMap, startupSource);

                    AnalyticsReporter.logEvent(appContext, "event_install_failure", behaviorMap, true);
                    Logger.t("BehaviorUtils").e("event_install_failure behavior: " + behaviorMap);
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails null");
        }
    }

    /**
     * Sends the partner behavior report type 8 and event_download_error on every call. Unlike the
     * start-download reports, there is no first-time record here. Monkey runs skip both.
     */
    public static void reportDownloadError(Context context, final AppDetails appDetails, final String scenes,
                                           final String downloadError, final Throwable throwable, final String startupSource) {
        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    if (isUserMonkey()) {
                        Logger.t("BehaviorUtils").d("BehaviorInfoRecord of event_download_error isTesting");
                    } else {
                        if (isPartnerSource(appDetails.getTypeCode())) {
                            BehaviorReporter.reportBehaviorType8(appContext, appDetails.getAppId(), appDetails.getPackageName(), isSourceValid(scenes, appDetails.getExtraInfo()));
                        }

                        reportDownloadErrorEvent(appContext, appDetails, scenes, downloadError, throwable, startupSource);
                    }
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails is null");
        }
    }

    /**
     * The analytics event is sent for every check outside monkey runs. The partner report type 8
     * is sent only when the check failed and the source is "1".
     */
    public static void reportApkCheck(final Context context,
            final AppDetails appDetails, final String scenes, final boolean isApkCheckSuccess, final String apkCheckSource,
                                      final Throwable throwable, final String startupSource) {

        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    if (isUserMonkey()) {
                        Logger.t("BehaviorUtils").d("BehaviorInfoRecord of event_apk_check isTesting");
                    } else {
                        // All three conditions are needed. For example, a partner app whose check
                        // succeeded, or one that failed with apkCheckSource "2", sends only the
                        // analytics event.
                        if (isPartnerSource(appDetails.getTypeCode()) && !isApkCheckSuccess && "1".equals(apkCheckSource)) {
                            BehaviorReporter.reportBehaviorType8(appContext, appDetails.getAppId(), appDetails.getPackageName(), isSourceValid(scenes, appDetails.getExtraInfo()));
                        }

                        reportApkCheckEvent(appContext, appDetails, scenes, isApkCheckSuccess, apkCheckSource, throwable, startupSource);
                    }
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails is null");
        }
    }

    /**
     * The analytics event records success and failure alike. The partner report type 1 is sent
     * only for a partner app that actually opened.
     */
    public static void reportOpenApp(Context context, final AppDetails appDetails,
            final boolean isOpenApp, final String openAppWay, final String scenes, final String startupSource) {

        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    if (isUserMonkey()) {
                        Logger.t("BehaviorUtils").d("BehaviorInfoRecord of event_open_app isTesting");
                    } else {
                        if (isPartnerSource(appDetails.getTypeCode()) && isOpenApp) {
                            BehaviorReporter.reportBehaviorType1(appContext, appDetails.getAppId(), appDetails.getPackageName(), isSourceValid(scenes, appDetails.getExtraInfo()));
                        }

                        reportOpenAppEvent(appContext, appDetails, isOpenApp, openAppWay, startupSource);
                    }
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails is null");
        }
    }

    /**
     * Builds its map by hand with only the package name instead of using buildBaseInfo, so
     * info_api is absent. The two booleans become "1" or "0". There is no monkey check.
     */
    public static void reportMoreMinAvailMemory(Context context,
            final AppDetails appDetails, final boolean isAutoOpenApp,final boolean isMinAvailMemory, final String startupSource) {
        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    HashMap<String, String> behaviorMap = new HashMap<>();
                    behaviorMap.put("info_pkg_name", appDetails.getPackageName());
                    behaviorMap.put("info_auto_open_app", isAutoOpenApp ? "1" : "0");
                    behaviorMap.put("info_more_min_avail_memory", isMinAvailMemory ? "1" : "0");
                    putStartupSource(behaviorMap, startupSource);

                    AnalyticsReporter.logEvent(appContext, "event_more_min_avail_memory", behaviorMap, true);
                    Logger.t("BehaviorUtils").d("event_more_min_avail_memory behavior: " + behaviorMap);
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails null");
        }
    }

    /**
     * Unlike most methods here, the null checks run inside the task, so a task is always queued
     * even when the banner is null. Both null cases log the same message.
     */
    public static void reportBannerAppShow(Context context,
                                           final BannerOfHomepage bannerOfHomepage, final String startupSource) {
        final Context appContext = context.getApplicationContext();
        Runnable run = new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                if (bannerOfHomepage != null) {
                    AppDetails appDetails = bannerOfHomepage.getAppDetails();
                    if (appDetails != null) {
                        String bannerId = bannerOfHomepage.getBannerId();
                        // A fixed key is passed to recordKeyed in the category api position, with
                        // the bannerId in the appId position. This keeps banner shows gated apart
                        // from app shows.
                        String key = "behavior_banner_app_show_api";
                        // The app's type code is taken from the banner's AppDetails, but the event
                        // itself reads its fields from the banner object.
                        if (CategoryRecorder.recordKeyed(appContext, bannerId, key, appDetails.getTypeCode())) {
                            reportBannerAppShowEvent(appContext, bannerOfHomepage, startupSource);
                        }
                    } else {
                        Logger.t("BehaviorUtils").d("bannerOfHomepage null or bannerOfHomepage.getAppDetails() null");
                    }
                } else {
                    Logger.t("BehaviorUtils").d("bannerOfHomepage null or bannerOfHomepage.getAppDetails() null");
                }
            }
        };
        executor.execute(run);
    }

    /**
     * Handles an install success known only from an InstallerRecord. The AppDetails is looked up
     * by the record's appId on the executor thread, and the lookup may return null. The analytics
     * event is sent even when the lookup fails. The partner report needs the lookup to succeed.
     */
    public static void reportInstallSuccess(Context context, final InstallerRecord installerRecord) {
        if (installerRecord != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    if (isUserMonkey()) {
                        Logger.t("BehaviorUtils").d("BehaviorInfoRecord of event_install_success1 is Testing");
                    } else {
                        // Reading the repository here keeps the database access off the caller's
                        // thread. The result is null for an empty appId, an unknown appId, or an
                        // exception.
                        AppDetails appDetails = queryAppDetails(appContext, installerRecord.getAppId());
                        if (appDetails != null &&  isPartnerSource(appDetails.getTypeCode())) {
                            BehaviorReporter.reportBehaviorType4(appContext, appDetails.getAppId(), appDetails.getPackageName(),
                                    isSourceValid(installerRecord.getScenes(), appDetails.getExtraInfo()));
                        }

                        // Called even with a null appDetails. reportInstallSuccessReceiver then
                        // leaves out the data source fields but keeps the record's own fields.
                        AppStatsReporter.reportInstallSuccessReceiver(appContext, appDetails, installerRecord);
                    }
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("installerRecord is null");
        }
    }

    /**
     * Every field comes from the InstallerRecord, including both install counts turned into
     * strings, for example 2 becomes "2". There is no monkey check.
     */
    public static void reportInstallFailureOther(Context context, final InstallerRecord installerRecord, final String installFailureOther) {
        if (installerRecord != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    HashMap<String, String> behaviorMap = new HashMap<>();
                    behaviorMap.put("info_api", installerRecord.getApi());
                    behaviorMap.put("info_pkg_name", installerRecord.getPackageName());
                    behaviorMap.put("info_scenes", installerRecord.getScenes());
                    behaviorMap.put("info_install_failure_other", installFailureOther);
                    behaviorMap.put("info_start_install_way", installerRecord.getStartInstallWay());
                    behaviorMap.put("info_install_count_silent", String.valueOf(installerRecord.getInstallCountSilent()));
                    behaviorMap.put("info_install_count_view", String.valueOf(installerRecord.getInstallCountView()));

                    AnalyticsReporter.logEvent(appContext, "event_install_failure_other", behaviorMap, true);
                    Logger.t("BehaviorUtils").d("event_install_failure_other behavior: " + behaviorMap);
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("installerRecord null");
        }
    }

    /**
     * Logs event_main_activity_create with the startup source as its only field. No input is
     * checked, so a task is queued on every call.
     */
    public static void reportMainActivityCreate(Context context, final String startupSource) {
        final Context appContext = context.getApplicationContext();
        Runnable run = new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HashMap<String, String> behaviorMap = new HashMap<>();

                putStartupSource(behaviorMap, startupSource);
                AnalyticsReporter.logEvent(appContext, "event_main_activity_create", behaviorMap, false);

                Logger.t("BehaviorUtils").d("event_main_activity_create behavior: " + behaviorMap);
            }
        };
        executor.execute(run);
    }

    /**
     * An empty api is dropped on the caller's thread before anything is queued.
     */
    public static void reportCategoryShow(Context context, final String api, final String startupSource) {
        if (!TextUtils.isEmpty(api)) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    // The event is sent only when CategoryRecorder.recordOnce returns true for
                    // this api. Otherwise the call is silent.
                    if (CategoryRecorder.recordOnce(appContext, api)) {
                        reportCategoryShowEvent(appContext, api, startupSource);
                    }
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("api is null");
        }
    }

    /**
     * Logs event_deep_link on every call with the command and the startup source. No input is
     * checked.
     */
    public static void reportDeepLink(Context context, final String cmd, final String action, final String startupSource) {
        final Context appContext = context.getApplicationContext();
        Runnable run = new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HashMap<String, String> behaviorMap = new HashMap<>();
                behaviorMap.put("info_deep_link_cmd", cmd);

                // equalsIgnoreCase makes "APP_DETAILS" match as well. A null cmd gives false, so
                // no action field is added.
                if ("app_details".equalsIgnoreCase(cmd)) {
                    behaviorMap.put("info_deep_link_action", action);
                }

                putStartupSource(behaviorMap, startupSource);
                AnalyticsReporter.logEvent(appContext, "event_deep_link", behaviorMap, true);

                Logger.t("BehaviorUtils").d("event_deep_link behavior: " + behaviorMap);
            }
        };
        executor.execute(run);
    }

    /**
     * For example, list position 3 and item position 5 give "3,5". Negative values are passed
     * through unchanged, such as "-1,2".
     */
    private static String formatPosition(int listPosition, int itemPosition) {
        return listPosition + "," + itemPosition;
    }

    private static String toUriString(String appPath) {
        if (TextUtils.isEmpty(appPath)) {
            return "app_path_is_null";
        } else {
            File appFile = new File(appPath);

            if (!appFile.exists()) {
                return "app_path_no_exists, " + appPath;
            } else {
                try {
                    return Uri.fromFile(appFile).toString();
                } catch (Exception e) {
                    Logger.t("BehaviorUtils").d("appPath: " + appPath + ", " + e.getMessage());
                    return "to_uri_exception, " + appPath;
                }
            }
        }
    }

    /**
     * Starts a new map with the package name and the category api. appDetails must not be null,
     * and every caller checks that first.
     */
    private static HashMap<String, String> buildBaseInfo(final AppDetails appDetails) {
        HashMap<String, String> behaviorMap = new HashMap<>();
        behaviorMap.put("info_pkg_name", appDetails.getPackageName());
        behaviorMap.put("info_api", appDetails.getCategoryApiName());
        return behaviorMap;
    }

    /**
     * Overwrites any earlier startup source in the map and returns the same map. A null source is
     * stored as a null value.
     */
    private static HashMap<String, String> putStartupSource(HashMap<String, String> behaviorMap, String startupSource) {
        behaviorMap.put("info_startup_source", startupSource);
        return behaviorMap;
    }

    /**
     * Like reportAppDetailsShow, this sends no analytics event. It only calls
     * BehaviorReporter.reportBehaviorType5 for partner apps, with no source-valid flag, and it is
     * skipped in monkey runs.
     */
    public static void reportJumpAppDetails(Context context, final AppDetails appDetails) {
        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    if (!isUserMonkey()) {
                        if (isPartnerSource(appDetails.getTypeCode())) {
                            BehaviorReporter.reportBehaviorType5(appContext, appDetails.getAppId(), appDetails.getPackageName());
                        }
                    } else {
                        Logger.t("BehaviorUtils").d("BehaviorInfoRecord of behaviorJumpAppDetails isTesting");
                    }
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails is null");
        }
    }

    /**
     * Sends the partner report type 7 and event_download_success on every call outside monkey
     * runs. There is no once-per-app record here.
     */
    public static void reportDownloadSuccess(Context context, final AppDetails appDetails, final String scenes, final String startupSource) {
        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    if (isUserMonkey()) {
                        Logger.t("BehaviorUtils").d("BehaviorInfoRecord of event_download_success isTesting");
                    } else {
                        if (isPartnerSource(appDetails.getTypeCode())) {
                            BehaviorReporter.reportBehaviorType7(appContext, appDetails.getAppId(), appDetails.getPackageName(), isSourceValid(scenes, appDetails.getExtraInfo()));
                        }

                        reportDownloadSuccessEvent(appContext, appDetails, scenes, startupSource);
                    }
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails is null");
        }
    }

    /**
     * Logs event_start_install with the scenes value and the install way. There is no monkey or
     * partner check.
     */
    public static void reportStartInstall(final Context context,
            final AppDetails appDetails, final String scenes, final String startInstallWay, final String startupSource) {
        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    HashMap<String, String> behaviorMap = buildBaseInfo(appDetails);
                    behaviorMap.put("info_scenes", scenes);
                    behaviorMap.put("info_start_install_way", startInstallWay);
                    putStartupSource(behaviorMap, startupSource);

                    AnalyticsReporter.logEvent(appContext, "event_start_install", behaviorMap, true);
                    Logger.t("BehaviorUtils").d("event_start_install behavior: " + behaviorMap);
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails null");
        }
    }

    /**
     * Builds event_app_show on the executor thread. The position field depends on scenes, and the
     * data source fields are always added.
     */
    private static void reportAppShowEvent(Context context,
            final AppDetails appDetails, final String scenes, final String startupSource,  final int listPosition,  final int itemPosition) {
        if (appDetails != null) {
            HashMap<String, String> behaviorMap = buildBaseInfo(appDetails);
            behaviorMap.put("info_scenes", scenes);
            putDataSourceInfo(behaviorMap, appDetails);
            putStartupSource(behaviorMap, startupSource);

            // scenes "0" writes the position under info_position_main_hv, and "12" writes it under
            // info_position_main_cover_h. For example, scenes "12" with 1 and 3 gives "1,3". Any
            // other scenes value adds no position.
            if ("0".equals(scenes)) {
                behaviorMap.put("info_position_main_hv", formatPosition(listPosition, itemPosition));
            } else if ("12".equals(scenes)) {
                behaviorMap.put("info_position_main_cover_h", formatPosition(listPosition, itemPosition));
            }

            AnalyticsReporter.logEvent(context.getApplicationContext(), "event_app_show", behaviorMap, true);
            Logger.t("BehaviorUtils").d("event_app_show behavior: " + behaviorMap);
        } else {
            Logger.t("BehaviorUtils").d("appDetails null");
        }
    }

    /**
     * Writes the open result as "1" or "0" and adds the data source fields, but not the category
     * api from buildBaseInfo.
     */
    private static void reportOpenAppEvent(Context context,
            final AppDetails appDetails, final boolean isOpenApp, final String openAppWay, final String startupSource) {
        if (appDetails != null) {
            HashMap<String, String> behaviorMap = new HashMap<>();
            behaviorMap.put("info_pkg_name", appDetails.getPackageName());
            behaviorMap.put("info_is_open_app_success", isOpenApp ? "1" : "0");
            behaviorMap.put("info_open_app_way", openAppWay);
            putDataSourceInfo(behaviorMap, appDetails);
            putStartupSource(behaviorMap, startupSource);

            AnalyticsReporter.logEvent(context.getApplicationContext(), "event_open_app", behaviorMap, true);
            Logger.t("BehaviorUtils").d("event_open_app behavior: " + behaviorMap);
        } else {
            Logger.t("BehaviorUtils").d("appDetails null");
        }
    }

    /**
     * The event stores the banner's key as info_banner_name. No AppDetails is needed, and there is
     * no gating.
     */
    public static void reportBannerClick(Context context, final BannerOfHomepage bannerOfHomepage, final String startupSource) {
        if (bannerOfHomepage != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    HashMap<String, String> behaviorMap = new HashMap<>();
                    behaviorMap.put("info_banner_name", bannerOfHomepage.getKey());
                    putStartupSource(behaviorMap, startupSource);

                    AnalyticsReporter.logEvent(appContext, "event_banner_click", behaviorMap, false);
                    Logger.t("BehaviorUtils").d("event_banner_click behavior: " + behaviorMap);
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("bannerOfHomepage null");
        }
    }

    /**
     * Logs event_show_exception_load with only the startup source, on every call.
     */
    public static void reportShowExceptionLoad(Context context, final String startupSource) {
        final Context appContext = context.getApplicationContext();
        Runnable run = new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HashMap<String, String> behaviorMap = new HashMap<>();

                putStartupSource(behaviorMap, startupSource);
                AnalyticsReporter.logEvent(appContext, "event_show_exception_load", behaviorMap, false);
                Logger.t("BehaviorUtils").d("event_show_exception_load behavior: " + behaviorMap);
            }
        };
        executor.execute(run);
    }

    /**
     * An empty api is dropped before queuing. Otherwise, event_main_more_click is logged with the
     * api and the startup source.
     */
    public static void reportMainMoreClick(Context context, final String api, final String startupSource) {
        if (!TextUtils.isEmpty(api)) {
            final Context appContext = context.getApplicationContext();

            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    HashMap<String, String> behaviorMap = new HashMap<>();
                    behaviorMap.put("info_api", api);
                    putStartupSource(behaviorMap, startupSource);

                    AnalyticsReporter.logEvent(appContext, "event_main_more_click", behaviorMap, false);
                    Logger.t("BehaviorUtils").d("event_main_more_click behavior: " + behaviorMap);
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("api null");
        }
    }

    /**
     * This wraps the platform check, so every monkey gate in this class reads the same value.
     */
    private static boolean isUserMonkey() {
        return ActivityManager.isUserAMonkey();
    }

    // Data source type codes 2 to 8 are partner sources
    private static boolean isPartnerSource(byte typeCode) {
        // Type codes are compared as bytes. For example, 2 and 8 count as partner sources, while
        // 1, 9 and 0 do not.
        return typeCode == 2 || typeCode == 3
                || typeCode == 4 || typeCode == 5
                || typeCode == 6
                || typeCode == 7
                || typeCode == 8;
    }

    /**
     * Shared by the three push reports. info_time is read when the task runs, not when the report
     * method was called, so a busy queue can make it later than the action.
     */
    private static HashMap<String, String> buildPushMap(String packageName, String appId) {
        HashMap<String, String> behaviorMap = new HashMap<>();
        behaviorMap.put("info_pkg_name", packageName);
        behaviorMap.put("info_push_app_id", appId);
        behaviorMap.put("info_time", TimeUtils.getCurrentTime());

        return behaviorMap;
    }

    /**
     * Used only for the first start of a download. Only scenes "0" gets a position field here;
     * scenes "12" gets none, unlike the app show event.
     */
    private static void reportStartDownloadEvent(Context context,
            final AppDetails appDetails, final String scenes, final int listPosition, final int itemPosition, final String startupSource) {
        if (appDetails != null) {
            HashMap<String, String> behaviorMap = AppStatsReporter.buildBaseInfo(appDetails);
            behaviorMap.put("info_scenes", scenes);
            AppStatsReporter.putDataSourceInfo(behaviorMap, appDetails);
            AppStatsReporter.putStartupSource(behaviorMap, startupSource);

            if ("0".equals(scenes)) {
                behaviorMap.put("info_position_main_hv", formatPosition(listPosition, itemPosition));
            }

            AnalyticsReporter.logEvent(context.getApplicationContext(), "event_start_download_2", behaviorMap, true);
            Logger.t("BehaviorUtils").d("event_start_download_2 behavior: " + behaviorMap);
        } else {
            Logger.t("BehaviorUtils").d("appDetails is null");
        }
    }

    /**
     * The install-success event sent when AppDetails is known. It writes "0" for both the success
     * way and the start-install way, with no InstallerRecord involved.
     */
    private static void reportInstallSuccessDefault(final Context context,
                                             final AppDetails appDetails, final String scenes, final String startupSource) {
        if (appDetails != null) {
            HashMap<String, String> behaviorMap = AppStatsReporter.buildBaseInfo(appDetails);
            behaviorMap.put("info_scenes", scenes);
            // "0" here and "1" in reportInstallSuccessReceiver are the only way the two
            // install-success paths can be told apart in the event data.
            behaviorMap.put("info_install_success_way", "0");
            behaviorMap.put("info_start_install_way", "0");
            AppStatsReporter.putDataSourceInfo(behaviorMap, appDetails);
            AppStatsReporter.putStartupSource(behaviorMap, startupSource);

            AnalyticsReporter.logEvent(context.getApplicationContext(), "event_install_success", behaviorMap, true);

            Logger.t("BehaviorUtils").d("event_install_success behavior: " + behaviorMap);
        } else {
            Logger.t("BehaviorUtils").d("appDetails null");
        }
    }

    /**
     * Writes the same event_install_success name as reportInstallSuccessDefault. Here,
     * info_install_success_way is "1", and the api, package, scenes and start-install way are
     * taken from the InstallerRecord. installerRecord must not be null, which the caller has
     * already checked.
     */
    private static void reportInstallSuccessReceiver(Context context,
                                                    AppDetails appDetails,
                                                    InstallerRecord installerRecord) {
        HashMap<String, String> behaviorMap = new HashMap<>();
        behaviorMap.put("info_api", installerRecord.getApi());
        behaviorMap.put("info_pkg_name", installerRecord.getPackageName());
        behaviorMap.put("info_scenes", installerRecord.getScenes());
        behaviorMap.put("info_install_success_way", "1");
        behaviorMap.put("info_start_install_way", installerRecord.getStartInstallWay());

        // The data source fields are added only when the repository lookup found the app.
        // Otherwise the event has no info_data_source.
        if (null != appDetails) {
            putDataSourceInfo(behaviorMap, appDetails);
        }

        AnalyticsReporter.logEvent(context.getApplicationContext(), "event_install_success", behaviorMap, true);
        Logger.t("BehaviorUtils").d("receiver event_install_success behavior: " + behaviorMap);
    }

    /**
     * Takes the AppDetails path to install success. Unlike the InstallerRecord overload, no lookup
     * is needed, and the default event always writes "0" for the install ways.
     */
    public static void reportInstallSuccess(Context context, final AppDetails appDetails, final String scenes, final String startupSource) {
        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    if (isUserMonkey()) {
                        Logger.t("BehaviorUtils").d("BehaviorInfoRecord of event_install_success isTesting");
                    } else {
                        if (isPartnerSource(appDetails.getTypeCode())) {
                            BehaviorReporter.reportBehaviorType4(appContext, appDetails.getAppId(), appDetails.getPackageName(),
                                    isSourceValid(scenes, appDetails.getExtraInfo()));

                        }

                        AppStatsReporter.reportInstallSuccessDefault(appContext, appDetails, scenes, startupSource);
                    }
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails is null");
        }
    }

    /**
     * Logs event_load_time_out with only the startup source, on every call.
     */
    public static void reportLoadTimeOut(Context context, final String startupSource) {
        final Context appContext = context.getApplicationContext();
        Runnable run = new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HashMap<String, String> behaviorMap = new HashMap<>();
                putStartupSource(behaviorMap, startupSource);

                AnalyticsReporter.logEvent(appContext, "event_load_time_out", behaviorMap, false);
                Logger.t("BehaviorUtils").d("event_load_time_out behavior: " + behaviorMap);
            }
        };
        executor.execute(run);
    }

    /**
     * Logs event_app_search_show with the search source value and the startup source. Null values
     * are kept as null.
     */
    public static void reportAppSearchShow(Context context, final String searchSource, final String startupSource) {
        final Context appContext = context.getApplicationContext();
        Runnable run = new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HashMap<String, String> behaviorMap = new HashMap<>();
                behaviorMap.put("info_search_source", searchSource);
                putStartupSource(behaviorMap, startupSource);

                AnalyticsReporter.logEvent(appContext, "event_app_search_show", behaviorMap, false);
                Logger.t("BehaviorUtils").d("event_app_search_show behavior: " + behaviorMap);
            }
        };
        executor.execute(run);
    }

    /**
     * Adds the thrown message only for the error code "6". Other codes carry only the code itself.
     */
    private static void reportDownloadErrorEvent(Context context,
            final AppDetails appDetails, final String scenes, final String downloadError, final Throwable throwable, final String startupSource) {
        if (appDetails != null) {
            HashMap<String, String> behaviorMap = AppStatsReporter.buildBaseInfo(appDetails);
            behaviorMap.put("info_scenes", scenes);
            behaviorMap.put("info_download_error", downloadError);

            // A null throwable is recorded as "throwable_is_null". A throwable with a null message
            // gives the text "null" through string concatenation.
            if ("6".equals(downloadError)) {
                behaviorMap.put("info_download_error_other",
                        throwable == null ? "throwable_is_null" : "" + throwable.getMessage());
            }

            AppStatsReporter.putDataSourceInfo(behaviorMap, appDetails);
            AppStatsReporter.putStartupSource(behaviorMap, startupSource);

            AnalyticsReporter.logEvent(context.getApplicationContext(), "event_download_error", behaviorMap, true);
            Logger.t("BehaviorUtils").d("event_download_error behavior: " + behaviorMap);
        } else {
            Logger.t("BehaviorUtils").d("appDetails null");
        }
    }

    /**
     * Records the check result as "1" or "0" along with the source. A failure reason is added only
     * when the check did not succeed.
     */
    private static void reportApkCheckEvent(Context context,
            final AppDetails appDetails, final String scenes, final boolean isApkCheckSuccess, final String apkCheckSource,
                                            final Throwable throwable , final String startupSource) {
        if (appDetails != null) {
            HashMap<String, String> behaviorMap = AppStatsReporter.buildBaseInfo(appDetails);
            behaviorMap.put("info_scenes", scenes);
            behaviorMap.put("info_is_apk_check_success", isApkCheckSuccess ? "1" : "0");
            behaviorMap.put("info_apk_check_source", apkCheckSource);

            // The same null rules apply here as in the download error: "throwable_is_null" for a
            // missing throwable, and "null" for a missing message.
            if (!isApkCheckSuccess) {
                behaviorMap.put("info_apk_check_failure",
                        throwable == null ? "throwable_is_null" : "" + throwable.getMessage());
            }

            AppStatsReporter.putDataSourceInfo(behaviorMap, appDetails);
            AppStatsReporter.putStartupSource(behaviorMap, startupSource);

            AnalyticsReporter.logEvent(context.getApplicationContext(), "event_apk_check", behaviorMap, true);
            Logger.t("BehaviorUtils").d("event_apk_check behavior: " + behaviorMap);
        } else {
            Logger.t("BehaviorUtils").d("appDetails null");
        }
    }

    /**
     * Logs event_search_load_time_out with only the startup source, on every call.
     */
    public static void reportSearchLoadTimeOut(Context context, final String startupSource) {
        final Context appContext = context.getApplicationContext();
        Runnable run = new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HashMap<String, String> behaviorMap = new HashMap<>();
                putStartupSource(behaviorMap, startupSource);

                AnalyticsReporter.logEvent(appContext, "event_search_load_time_out", behaviorMap, false);
                Logger.t("BehaviorUtils").d("event_search_load_time_out behavior: " + behaviorMap);
            }
        };
        executor.execute(run);
    }

    /**
     * Logs event_search_app with the search app source value and the startup source.
     */
    public static void reportSearchApp(Context context, final String searchAppSource, final String startupSource) {
        final Context appContext = context.getApplicationContext();
        Runnable run = new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HashMap<String, String> behaviorMap = new HashMap<>();
                behaviorMap.put("info_search_app_source", searchAppSource);
                putStartupSource(behaviorMap, startupSource);

                AnalyticsReporter.logEvent(appContext, "event_search_app", behaviorMap, false);
                Logger.t("BehaviorUtils").d("event_search_app behavior: " + behaviorMap);
            }
        };
        executor.execute(run);
    }

    /**
     * Sends only an analytics event with the detail source, and no behavior report. This is unlike
     * the similarly named reportAppDetailsShow, which sends only the behavior report.
     */
    public static void reportAppDetailShow(Context context,
                                           final AppDetails appDetails, final String detailSource, final String startupSource) {
        if (appDetails != null) {
            final Context appContext = context.getApplicationContext();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    HashMap<String, String> behaviorMap = buildBaseInfo(appDetails);
                    behaviorMap.put("info_detail_source", detailSource);
                    putStartupSource(behaviorMap, startupSource);

                    AnalyticsReporter.logEvent(appContext, "event_app_detail_show", behaviorMap, false);
                    Logger.t("BehaviorUtils").d("event_app_detail_show behavior: " + behaviorMap);
                }
            };
            executor.execute(run);
        } else {
            Logger.t("BehaviorUtils").d("appDetails null");
        }
    }

    /**
     * Called only from reportBannerAppShow after the recordKeyed gate passes. The api and the
     * package are read from the banner itself, not from its AppDetails.
     */
    private static void reportBannerAppShowEvent(Context context, BannerOfHomepage bannerOfHomepage, String startupSource) {
        if (bannerOfHomepage != null) {
            HashMap<String, String> behaviorMap = new HashMap<>();
            behaviorMap.put("info_api", bannerOfHomepage.getCategoryApiName());
            behaviorMap.put("info_pkg_name", bannerOfHomepage.getPackageName());
            // The scenes value is fixed at "2" for every banner show event.
            behaviorMap.put("info_scenes", "2");
            putStartupSource(behaviorMap, startupSource);

            AnalyticsReporter.logEvent(context.getApplicationContext(), "event_banner_app_show", behaviorMap, false);
            Logger.t("BehaviorUtils").d("event_banner_app_show behavior: " + behaviorMap);
        } else {
            Logger.t("BehaviorUtils").d("bannerOfHomepage null");
        }
    }

    /**
     * Both conditions must hold. For example, scenes "0" gives false whatever extraInfo holds, and
     * so does a null scenes.
     */
    private static boolean isSourceValid(String scenes, String extraInfo) {
         return "1".equals(scenes) && ChannelNameUtils.isYybao(extraInfo);
    }

    /**
     * Logs event_exception_refresh with only the startup source, on every call.
     */
    public static void reportExceptionRefresh(Context context, final String startupSource) {
        final Context appContext = context.getApplicationContext();
        Runnable run = new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HashMap<String, String> behaviorMap = new HashMap<>();
                putStartupSource(behaviorMap, startupSource);

                AnalyticsReporter.logEvent(appContext, "event_exception_refresh", behaviorMap, false);
                Logger.t("BehaviorUtils").d("event_exception_refresh behavior: " + behaviorMap);
            }
        };
        executor.execute(run);
    }

    /**
     * Sends event_push_app_success with the package, the push appId and the time from
     * buildPushMap. There is no monkey or partner check.
     */
    public static void reportPushAppSuccess(Context context, final String packageName, final String appId) {
        final Context appContext = context.getApplicationContext();
        Runnable run = new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HashMap<String, String> behaviorMap = buildPushMap(packageName, appId);

                AnalyticsReporter.logEvent(appContext, "event_push_app_success", behaviorMap, true);
                Logger.t("BehaviorUtils").d("event_push_app_success behavior: " + behaviorMap); }
        };
        executor.execute(run);
    }

    /**
     * Uses the same map layout as the other push reports, under the event name
     * event_push_app_notify_click.
     */
    public static void reportPushAppNotifyClick(Context context, final String packageName, final String appId) {
        final Context appContext = context.getApplicationContext();
        Runnable run = new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HashMap<String, String> behaviorMap = buildPushMap(packageName, appId);
                AnalyticsReporter.logEvent(appContext, "event_push_app_notify_click", behaviorMap, true);
                Logger.t("BehaviorUtils").d("event_push_app_notify_click behavior: " + behaviorMap);
            }
        };
        executor.execute(run);
    }

    /**
     * Returns null instead of throwing. An empty appId skips the query, and any exception from the
     * repository is logged and swallowed.
     */
    private static AppDetails queryAppDetails(final Context context, final String appId) {
        AppDetails appDetails = null;

        if (!TextUtils.isEmpty(appId)) {
            try {
                appDetails = AppDetailsRepository.getInstance(context.getApplicationContext()).findById(appId);
            } catch (Exception e) {
                Logger.t("BehaviorUtils").d("getAppDetails exception: " + e.getMessage());
            }
        }

        return appDetails;
    }

    /**
     * Uses the same push map and flag as the other push reports, under the event name
     * event_push_app_show.
     */
    public static void reportPushAppShow(Context context, final String packageName, final String appId) {
        final Context appContext = context.getApplicationContext();
        Runnable run = new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                HashMap<String, String> behaviorMap = buildPushMap(packageName, appId);
                AnalyticsReporter.logEvent(appContext, "event_push_app_show", behaviorMap, true);
                Logger.t("BehaviorUtils").d("event_push_app_show behavior: " + behaviorMap);
            }
        };
        executor.execute(run);
    }

    /**
     * Used only on the first downloading record for each app. It carries scenes, the data source
     * and the startup source, but no position.
     */
    private static void reportStartDownloadingEvent(final Context context,
            final AppDetails appDetails, final String scenes, final String startupSource) {
        if (appDetails != null) {
            HashMap<String, String> behaviorMap = AppStatsReporter.buildBaseInfo(appDetails);
            behaviorMap.put("info_scenes", scenes);
            AppStatsReporter.putDataSourceInfo(behaviorMap, appDetails);
            AppStatsReporter.putStartupSource(behaviorMap, startupSource);

            AnalyticsReporter.logEvent(context.getApplicationContext(), "event_start_downloading", behaviorMap, true);
            Logger.t("BehaviorUtils").d("event_start_downloading behavior: " + behaviorMap);
        } else {
            Logger.t("BehaviorUtils").d("appDetails is null");
        }
    }

    /**
     * Called for every download success outside monkey runs. Its fields match
     * reportStartDownloadingEvent under a different event name.
     */
    private static void reportDownloadSuccessEvent(final Context context,
            final AppDetails appDetails, final String scenes, final String startupSource) {
        if (appDetails != null) {
            HashMap<String, String> behaviorMap = AppStatsReporter.buildBaseInfo(appDetails);
            behaviorMap.put("info_scenes", scenes);
            AppStatsReporter.putDataSourceInfo(behaviorMap, appDetails);
            AppStatsReporter.putStartupSource(behaviorMap, startupSource);

            AnalyticsReporter.logEvent(context.getApplicationContext(), "event_download_success", behaviorMap, true);
            Logger.t("BehaviorUtils").d("event_download_success behavior: " + behaviorMap);
        } else {
            Logger.t("BehaviorUtils").d("appDetails null");
        }
    }

    /**
     * Reached only after recordOnce returns true. The empty check repeats the one in
     * reportCategoryShow, so a direct call with an empty api is dropped too.
     */
    private static void reportCategoryShowEvent(Context context, String api, String startupSource) {
        if (!TextUtils.isEmpty(api)) {
            HashMap<String, String> behaviorMap = new HashMap<>();
            behaviorMap.put("info_api", api);
            putStartupSource(behaviorMap, startupSource);

            AnalyticsReporter.logEvent(context.getApplicationContext(), "event_category_show", behaviorMap, false);
            Logger.t("BehaviorUtils").d("event_category_show behavior: " + behaviorMap);
        } else {
            Logger.t("BehaviorUtils").d("api null");
        }
    }


}
