/*
 * Shows the details page for one app inside an AppDetailsActivity, filling in the header,
 * screenshots, summary, download button and a grid of recommended apps. onCreate keeps the
 * activity as context and onCreateView binds the views. onViewCreated then reads the arguments and
 * loads the app record in one of two ways: directly by id, or through a deep-link bundle that is
 * stored, fetched and patched first. Both paths end in refreshDetails, which draws the record and
 * then syncs the download button. Asynchronous callbacks write the shared fields appInfo,
 * recommendApps and displayInstall, which scroll listeners and click handlers later read. Several
 * methods cast context to AppDetailsActivity, so the fragment must be hosted by that activity.
 */
package com.dalrira.cloudfolder.ui;


import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.datacenter.DataCenter;
import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.report.behavior.BehaviorReporter;
import com.dalrira.cloudfolder.ui.adapter.AppGridAdapter;
import com.dalrira.cloudfolder.ui.adapter.AppScreenShotAdapter;
import com.dalrira.cloudfolder.ui.download.DownloadStateController;
import com.dalrira.cloudfolder.ui.listener.RecyclerItemClickListener;
import com.dalrira.cloudfolder.ui.recommend.RecommendFilter;
import com.dalrira.cloudfolder.util2.ActiveCountFormatter;
import com.dalrira.cloudfolder.util2.ChannelNameUtils;
import com.dalrira.cloudfolder.util2.Md5Utils;
import com.dalrira.cloudfolder.widget.ProgressButton;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.List;

public class AppDetailsMainFrg extends Fragment {

    @BindView(R.id.details_app_icon)
    ImageView mImageAppIcon;
    @BindView(R.id.details_app_name)
    TextView mTextAppName;
    @BindView(R.id.app_active)
    TextView mTextAppActive;
    @BindView(R.id.details_app_one_word)
    TextView mTextAppOneWord;
    @BindView(R.id.recycler_app_screenshot)
    RecyclerView mRecyclerAppScreenshot;
    @BindView(R.id.text_unfold_fold)
    TextView mTextUnfoldFold;
    @BindView(R.id.image_unfold_fold)
    ImageView mImageUnfoldFold;
    @BindView(R.id.text_summary_content)
    TextView mTextSummaryContent;
    @BindView(R.id.text_developer_content)
    TextView mTextDeveloperContent;
    @BindView(R.id.text_recommend_title)
    TextView mTvRecommendAppDetails;
    @BindView(R.id.recycler_recommend_app)
    RecyclerView mRecyclerRecommendAppDetails;
    @BindView(R.id.layout_recommend_app_details)
    LinearLayout mLayoutRecommendAppDetails;
    @BindView(R.id.details_app_download_progress)
    ProgressButton mAppDownloadProgress;
    @BindView(R.id.scroll_view_app_details)
    ScrollView mScrollView;

    /**
     * Read from "intent_key_detail_source" (empty if missing) and used only in the one-time
     * detail-show report.
     */
    private String detailSource;
    /**
     * Read from the "source" argument and passed to every report, download controller and the
     * recommendation adapter.
     */
    private String source;
    /**
     * Current app record; null until a load succeeds, and replaced whenever a callback delivers a
     * newer one.
     */
    private AppDetails appInfo;
    /**
     * Guards the one-time reports and the recommendation fetch, because bindAppDetails can run
     * more than once for the same record.
     */
    private boolean initialized;
    /**
     * False means the summary is collapsed to two lines.
     */
    private boolean unfolded = false;
    private Context context;
    /**
     * Starts true so the title animation fires only once the name first scrolls out of view.
     */
    private boolean titleVisible = true;
    private AppGridAdapter recommendAdapter;
    /**
     * Last seen visibility of the recommendation grid; it starts false, so the first change is
     * always to visible.
     */
    private boolean recommendVisible;
    private List<AppDetails> recommendApps;
    /**
     * Once set, recommendation exposure is never reported again by this fragment instance.
     */
    private boolean recommendReported;
    /**
     * Set by the deep-link "display_install" action; recommendations that arrive later scroll to
     * the bottom again so the download button stays in view.
     */
    private boolean displayInstall;
    /**
     * The three listener fields are kept so each rebind removes the previous listener before
     * adding a new one, instead of stacking duplicates.
     */
    private RecyclerItemClickListener screenshotClickListener;
    private ViewTreeObserver.OnScrollChangedListener titleScrollListener;
    private ViewTreeObserver.OnScrollChangedListener recommendScrollListener;

    private void showLoadError() {}

    /**
     * The first call sends the show reports and requests recommendations by category and app name;
     * every call redraws all sections and re-registers the click and scroll listeners.
     */
    private void bindAppDetails() {
        if (!initialized) {
            initialized = true;
            AppStatsReporter.reportAppDetailShow(context, appInfo, detailSource, source);
            loadRecommendApps(appInfo.getCategory(), appInfo.getAppName());
            AppStatsReporter.reportAppDetailsShow(context, appInfo);
        }
        fillBasicInfo();
        loadAppIcon();
        loadActiveText();
        initScreenshots();
        setupDownloadClick();
        watchTitleScroll();
        watchRecommendScroll();
    }

    /**
     * Empty name, summary or developer fields leave whatever text the views already hold; only the
     * one-word line is hidden when empty.
     */
    private void fillBasicInfo() {
        String title = appInfo.getAppName();
        if (!TextUtils.isEmpty(title)) {
            ((AppDetailsActivity) context).setTopAppName(title);
            mTextAppName.setText(title);
        }

        String oneWord = appInfo.getSingleWord();
        boolean empty = TextUtils.isEmpty(oneWord);
        // Hidden and cleared together so a value from an earlier bind cannot linger.
        mTextAppOneWord.setVisibility(empty ? View.GONE : View.VISIBLE);
        mTextAppOneWord.setText(empty ? "" : oneWord);

        String summary = appInfo.getIntroduction();
        if (!TextUtils.isEmpty(summary)) {
            mTextSummaryContent.setText(summary);
        }

        String developer = appInfo.getCorpName();
        if (!TextUtils.isEmpty(developer)) {
            mTextDeveloperContent.setText(developer);
        }
    }

    /**
     * observeOn(io) moves the work off the calling thread; the emitted string is only a label. The
     * key is the MD5 of "deep_link" + appId + category, e.g. appId "42" and category "game" hash
     * "deep_link42game". The behavior is stored before the record is fetched, and the same key
     * later becomes the record's app id.
     */
    private void saveDeepLinkBehavior(final String appId, final Bundle bundle) {
        Observable.just("storageDeepLinkBehavior").observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        String category = bundle.getString("category", "");
                        String key = Md5Utils.md5("deep_link" +
                                appId + category);
                        String behavior = bundle.getString("behavior",
                                "");
                        BehaviorReporter.saveBehavior(context.getApplicationContext(),
                                key, behavior);
                        loadDeepLinkApp(appId, key, bundle);
                    }
                });
    }

    /**
     * The callback drops the result once the fragment is detached, removed or has no context. The
     * filter receives the current package name, which is still null when the deep-link path calls
     * this before any record has loaded. An empty or fully filtered list is only logged, and
     * showRecommendApps is not called.
     */
    private void loadRecommendApps(String category, String keyWords) {
        Logger.t("AppDetailsMainFrg").d("getRecommendAppDetails category：" + category +
                " keyWords: " + keyWords);
        final Context appContext = context.getApplicationContext();
        DataCenter.getRecommendAppDetails(appContext, category, keyWords,
                new ResultCallback<List<AppDetails>>() {
                    @Override
                    public void onResult(List<AppDetails> list) {
                        if (context != null && !isDetached() && isAdded() && !isRemoving()) {
                            if (list != null && !list.isEmpty()) {
                                List<AppDetails> filtered = RecommendFilter.
                                        filterRecommendApps(appContext, list,
                                                appInfo == null ? null : appInfo.getPackageName());
                                if (!filtered.isEmpty()) {
                                    showRecommendApps(filtered);
                                } else {
                                    Logger.t("AppDetailsMainFrg").d("getRecommendAppDetails " +
                                            "result filtered is null");
                                }
                            } else {
                                Logger.t("AppDetailsMainFrg").d("getRecommendAppDetails " +
                                        "result is null");
                            }
                        }
                    }
                });
    }

    /**
     * A null result calls showLoadError. A result that arrives after the fragment is gone is
     * dropped. The deep-link parameters are applied before handleDeepLink so that the redraw shows
     * the overridden values.
     */
    private void loadDeepLinkApp(final String appId, final String key, final Bundle bundle) {
        DataCenter.getAppDetailsByAppStore(context.getApplicationContext(),
                appId, new ResultCallback<AppDetails>() {
                    @Override
                    public void onResult(AppDetails appDetails) {
                        if (appDetails != null) {
                            if (context != null && !isDetached()
                                    && isAdded() && !isRemoving()) {
                                appInfo = appDetails;
                                applyDeepLinkParams(key, bundle);
                                handleDeepLink(bundle.getString("action_key", ""));
                            }
                        } else {
                            showLoadError();
                        }
                    }
                });
    }

    /**
     * Views are touched on the main thread because the data callback's thread is not fixed here.
     * recommendApps is set only after the grid is built, which is what lets the scroll listener
     * report it.
     */
    private void showRecommendApps(final List<AppDetails> apps) {
        Observable.just("initRecommendAppDetailsView").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mTvRecommendAppDetails.setText(R.string.recommend_app_details_title);
                        mLayoutRecommendAppDetails.setVisibility(View.VISIBLE);
                        setupRecommendGrid(apps);
                        recommendApps = apps;
                        if (displayInstall) {
                            scrollToBottom();
                        }
                    }
                });
    }

    /**
     * The icon is requested at the icon view's current size with rounded corners and no animation,
     * and a color placeholder shows until it loads.
     */
    private void loadAppIcon() {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transform(new RoundedCorners(6));
        requestOptions.override(mImageAppIcon.getWidth(),
                mImageAppIcon.getHeight());
        requestOptions.dontAnimate();
        requestOptions.placeholder(ContextCompat.getDrawable(context, R.color.image_empty));

        Glide.with(context).load(appInfo.getAppIcon()).apply(requestOptions).into(mImageAppIcon);
    }

    /**
     * The active-count text is formatted on the computation scheduler and applied on the main
     * thread; an empty result hides the label.
     */
    private void loadActiveText() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String value = ActiveCountFormatter.formatActiveCount(
                        context.getApplicationContext(), appInfo);
                emitter.onNext(value);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        boolean empty = TextUtils.isEmpty(s);
                        mTextAppActive.setVisibility(empty ? View.GONE : View.VISIBLE);
                        mTextAppActive.setText(empty ? "" : s);
                    }
                });
    }

    private void initScreenshots() {
        String screenshotsStr = appInfo.getIntroductionImg();
        if (!TextUtils.isEmpty(screenshotsStr)) {
            // Splits on either ';' or '|', so "a.jpg;b.jpg|c.jpg" gives three screenshots.
            final String[] screenshots = screenshotsStr.split(";|\\|");
            if (screenshots.length > 0) {
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mRecyclerAppScreenshot.setLayoutManager(manager);
                mRecyclerAppScreenshot.setHasFixedSize(true);
                AppScreenShotAdapter adapter = new AppScreenShotAdapter(context, screenshots);
                Resources resources = getResources();
                float gap = resources.getDimension(R.dimen.layout_margin);
                // The header spacer is one layout margin wide. The footer is that margin minus the
                // screenshot gap, e.g. 16px and 4px give a 12px footer.
                adapter.setHeaderView(createSpacer((int) gap));
                float tail = gap - resources.getDimension(R.dimen.app_screen_short_gap);
                adapter.setFooterView(createSpacer((int) tail));
                mRecyclerAppScreenshot.setAdapter(adapter);
                // Removes the listener from any earlier bind so taps are not handled twice.
                mRecyclerAppScreenshot.removeOnItemTouchListener(screenshotClickListener);
                mRecyclerAppScreenshot.addOnItemTouchListener(screenshotClickListener = new RecyclerItemClickListener(mRecyclerAppScreenshot,
                        new RecyclerItemClickListener.ItemClickCallback() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position 0 is the header spacer
                        ((AppDetailsActivity) context).showScreenshots(screenshots, position - 1);
                        AppStatsReporter.reportAppScreenShotClick(context, appInfo, source);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {}
                }));
            }
        }
    }

    /**
     * Each tap scrolls to the bottom and builds a fresh DownloadStateController for the current
     * record. A tap before any record has loaded is only logged.
     */
    private void setupDownloadClick() {
        mAppDownloadProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appInfo != null) {
                    scrollToBottom();
                    new DownloadStateController(context, mAppDownloadProgress, appInfo,
                            "1", -1, -1, source).onButtonClick(context, false);
                } else {
                    Logger.t("AppDetailsMainFrg").d("mAppDetails is null");
                }
            }
        });
    }

    /**
     * Wired by the generated binding class. Each call flips between two lines with a "more" label
     * and fifty lines with a "pack up" label.
     */
    @OnClick(R.id.unfold_fold_summary)
    public void unfoldFoldSummary() {
        unfolded = !unfolded;
        mTextUnfoldFold.setText(getString(unfolded ? R.string.pack_up : R.string.unfold_more));
        mImageUnfoldFold.setImageResource(unfolded ? R.mipmap.cf_ic_arrows_packup :
                R.mipmap.cf_ic_arrows_more);
        mTextSummaryContent.setMaxLines(unfolded ? 50 : 2);
    }

    /**
     * Polls the name view's visibility on every scroll and tells the activity to animate only when
     * the state actually changes.
     */
    private void watchTitleScroll() {
        ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                boolean visible = isViewVisible(mTextAppName);
                if (titleVisible != visible) {
                    titleVisible = visible;
                    ((AppDetailsActivity) context).playTitleAnimation(visible);
                }
            }
        };
        mTextAppName.getViewTreeObserver().removeOnScrollChangedListener(titleScrollListener);
        mTextAppName.getViewTreeObserver().addOnScrollChangedListener(titleScrollListener = listener);
    }

    /**
     * Reports the recommendation list once, on the first visibility change that happens after
     * recommendApps has been set.
     */
    private void watchRecommendScroll() {
        ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                boolean visible = isViewVisible(mRecyclerRecommendAppDetails);
                if (recommendVisible != visible) {
                    recommendVisible = visible;
                    if (!recommendReported && recommendApps != null) {
                        recommendReported = true;
                        RecommendFilter.reportRecommendApps(context.getApplicationContext(),
                                recommendApps, "8", source);
                    }
                }
            }
        };
        mRecyclerRecommendAppDetails.getViewTreeObserver()
                .removeOnScrollChangedListener(recommendScrollListener);
        mRecyclerRecommendAppDetails.getViewTreeObserver()
                .addOnScrollChangedListener(recommendScrollListener = listener);
    }

    /**
     * Screen size in pixels from the current display metrics.
     */
    private Point getScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_app_details_frg_main, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * With no arguments nothing is loaded. A deep link goes through parseDeepLink; otherwise a
     * non-empty "intent_key_app_id" is required, and an empty one is only logged.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean isDeepLink = arguments.getBoolean(
                    "intent_key_is_deep_link", false);
            detailSource = arguments.getString(
                    "intent_key_detail_source", "");
            source = arguments.getString(
                    "source", "");
            if (isDeepLink) {
                parseDeepLink(arguments);
            } else {
                String appId = arguments.getString("intent_key_app_id", "");
                if (!TextUtils.isEmpty(appId)) {
                    loadAppById(appId);
                } else {
                    Logger.t("AppDetailsMainFrg").d("appId is null");
                }
            }
        }
    }

    /**
     * The activity is captured here and reused as context everywhere, including the casts to
     * AppDetailsActivity.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = getActivity();
    }

    /**
     * Order matters: the views are bound first, then the download button is synced to the same
     * record.
     */
    private void refreshDetails() {
        bindAppDetails();
        updateDownloadState();
    }

    /**
     * Only syncs the button with the current download status; no download is started.
     */
    private void updateDownloadState() {
        new DownloadStateController(context, mAppDownloadProgress,
                appInfo, "1", -1, -1, source)
                .refreshButtonState();
    }

    /**
     * Posted so the scroll runs after pending layout, for example after the recommendation grid
     * has been added.
     */
    private void scrollToBottom() {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * The value returned by getAppDetails is drawn at once if it is non-null. A non-null callback
     * result, while the fragment is still attached, replaces it and redraws, and the initialized
     * flag keeps the one-time reports from repeating. A null callback result is ignored.
     */
    private void loadAppById(final String appId) {
        final Context appContext = context.getApplicationContext();
        appInfo = DataCenter.getAppDetails(appContext, appId,
                new ResultCallback<AppDetails>() {
                    @Override
                    public void onResult(AppDetails appDetails) {
                        if (appDetails == null) {
                            return;
                        }
                        if (context != null && !isDetached()
                                && isAdded() && !isRemoving()) {
                            appInfo = appDetails;
                            refreshDetails();
                            if (ChannelNameUtils.isYybao(appInfo.getExtraInfo())) {
                                AppStatsReporter.reportJumpAppDetails(appContext, appInfo);
                            }
                        }
                    }
                });
        if (appInfo != null) {
            refreshDetails();
        }
    }

    /**
     * Patches the fetched record with deep-link data. The app id becomes the MD5 key, and the type
     * code and extra info get fixed values. Download URL and name are replaced only when
     * non-empty. enabled is true only when "is_ad" equals "1" exactly.
     */
    private void applyDeepLinkParams(String key, Bundle bundle) {
        Logger.t("AppDetailsMainFrg").d("deepLink param: " + bundle);
        appInfo.setAppId(key);
        appInfo.setTypeCode((byte) 4);
        appInfo.setExtraInfo("zhushou");
        appInfo.setCategoryApiName(bundle.getString("category", ""));
        String downloadUrl = bundle.getString("download_url", "");
        if (!TextUtils.isEmpty(downloadUrl)) {
            appInfo.setDownloadUrl(downloadUrl);
        }
        appInfo.setEnabled("1".equals(bundle.getString("is_ad", "")));
        String appName = bundle.getString("app_name", "");
        if (!TextUtils.isEmpty(appName)) {
            appInfo.setAppName(appName);
        }
    }

    /**
     * Four columns with item animation off. A new adapter is built on every call, so the grid
     * shows exactly the list passed in.
     */
    private void setupRecommendGrid(List<AppDetails> list) {
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        mRecyclerRecommendAppDetails.setLayoutManager(manager);
        mRecyclerRecommendAppDetails.setHasFixedSize(true);
        mRecyclerRecommendAppDetails.setItemAnimator(null);
        recommendAdapter = new AppGridAdapter(context, "8", source);
        recommendAdapter.setData(list);
        mRecyclerRecommendAppDetails.setAdapter(recommendAdapter);
    }

    /**
     * The download state may have changed while the page was in the background, so the button and
     * the grid items are refreshed on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (appInfo != null) {
            updateDownloadState();
        }

        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * getLocalVisibleRect overwrites the rectangle and returns true if any part of the view is on
     * screen.
     */
    private boolean isViewVisible(View view) {
        Point screen = getScreenSize();
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        Rect visible = new Rect(0, 0, screen.x, screen.y);
        return view.getLocalVisibleRect(visible);
    }

    /**
     * Runs on the main thread and rechecks that the fragment is attached. For "display_install"
     * (any case) it scrolls down, triggers the download button with true, and sets displayInstall
     * so late recommendations keep the scroll at the bottom.
     */
    private void handleDeepLink(final String action) {
        Observable.just("handleDeepLinkData").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) throws Exception {
                        if (context != null && !isDetached()
                                && isAdded() && !isRemoving()) {
                            refreshDetails();
                            if ("display_install".equalsIgnoreCase(action)) {
                                scrollToBottom();
                                new DownloadStateController(context, mAppDownloadProgress,
                                        appInfo, "1", -1, -1, source).onButtonClick(context, true);
                                displayInstall = true;
                            }
                        }
                    }
                });
    }

    /**
     * A blank full-height view of the given pixel width, used as the screenshot list's header and
     * footer.
     */
    private View createSpacer(int width) {
        View spacer = new View(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT);
        spacer.setLayoutParams(lp);
        return spacer;
    }

    /**
     * Requires a non-empty "app_id" and an "id_mark" of "pkg" or "zs_id" (any case); anything else
     * calls showLoadError. Recommendations come from the bundle's category and name, because the
     * record is not loaded yet, while saveDeepLinkBehavior stores the behavior and fetches it.
     */
    private void parseDeepLink(Bundle bundle) {
        String idMark = bundle.getString("id_mark", "");
        String appId = bundle.getString("app_id", "");
        if (!TextUtils.isEmpty(appId)) {
            if ("pkg".equalsIgnoreCase(idMark) || "zs_id".equalsIgnoreCase(idMark)) {
                loadRecommendApps(bundle.getString("category", ""),
                        bundle.getString("app_name", ""));
                saveDeepLinkBehavior(appId, bundle);
            } else {
                Logger.t("AppDetailsMainFrg").d("idMark is Invalid " + idMark);
                showLoadError();
            }
        } else {
            Logger.t("AppDetailsMainFrg").d("paramAppId is null");
            showLoadError();
        }
    }
}
