/*
 * Shows the home screen's category list, loading cached categories first and then asking for fresh
 * data, while it rotates hot search words in the search bar. loadData reads local categories on an
 * I/O thread, then decides on the main thread whether to show them, show a loading dialog or show
 * a network error, and after that asks DataCenter for network data. Each list shown goes through
 * showCategories, which drops installed apps on a computation thread before updating the views. A
 * loading dialog arms a timeout message on dataHandler, and the volatile loadTimedOut flag makes
 * late network results be dropped after a timeout that found no data. When a network confirmation
 * dialog is required, loading on resume and the background tasks wait until the user accepts it.
 */
package com.dalrira.cloudfolder.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.bumptech.glide.Glide;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.datacenter.DataCenter;
import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfo;
import com.dalrira.cloudfolder.common.DebugFlags;
import com.dalrira.cloudfolder.download.DownloadManager2;
import com.dalrira.cloudfolder.service.AllInOneIntentService;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.ui.adapter.CategoryAdapter;
import com.dalrira.cloudfolder.ui.deeplink.DeepLinkFlags;
import com.dalrira.cloudfolder.ui.dialog.DialogNormalDisplay;
import com.dalrira.cloudfolder.ui.dialog.DialogResultCallback;
import com.dalrira.cloudfolder.ui.search.AppSearchActivity;
import com.dalrira.cloudfolder.util2.DeviceUtils;
import com.dalrira.cloudfolder.util2.NetworkUtils;
import com.dalrira.cloudfolder.util2.PackageUtils;
import com.dalrira.cloudfolder.util2.PreferenceUtils;
import com.dalrira.cloudfolder.util2.SettingsStore;
import com.dalrira.growth.core.GrowthChecker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/*
* 主界面
* */

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.layout_exception)
    LinearLayout mLayoutException;

    @BindView(R.id.text_exception)
    TextView mTextException;

    @BindView(R.id.main_search_word)
    TextView mTextSearchWord;

    @BindView(R.id.layout_main)
    CoordinatorLayout mLayoutMain;

    @BindView(R.id.recycler_category)
    RecyclerView mRecyclerCategory;

    /**
     * Created in setupCategoryList during onCreate; onPause and showCategories use it without a
     * null check.
     */
    private CategoryAdapter categoryAdapter;
    /**
     * The dialog currently or last shown, replaced on each showLoadingDialog and kept so
     * dismissLoadingDialog can close it.
     */
    private ProgressDialog loadingDialog;

    private Context appContext;
    /**
     * elapsedRealtime of the last accepted retry click, used to ignore clicks that come within 350
     * ms of it.
     */
    private long lastClickTime;
    /**
     * Written on the main thread and read in the DataCenter network callback, whose thread the
     * code does not fix; it becomes true only after a timeout found no local data.
     */
    private volatile boolean loadTimedOut;
    private List<String> hotWords;
    /**
     * Starts at -1 so the first rotation increments it to 0 and shows the first word.
     */
    private int hotWordIndex = -1;
    /**
     * Stays empty until hot words load; while it is empty, jumpSearchUI passes no keyword.
     */
    private String hotWordPrefix = "";

    protected String source;

    /**
     * Handles the loading timeout (message 0) armed by showLoadingDialog. It rereads local
     * categories on an I/O thread and, back on the main thread, closes the dialog and either shows
     * them or marks the load as timed out and shows the failure message.
     */
    private Handler dataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Observable.create(new ObservableOnSubscribe<List<CategoryInfo>>() {
                @Override
                public void subscribe(ObservableEmitter<List<CategoryInfo>> emitter) throws Exception {
                    final List<CategoryInfo> items = DataCenter.getCategories(appContext);
                    // A null result becomes an empty list, because RxJava 2 rejects null items in
                    // onNext.
                    emitter.onNext(items == null ? new ArrayList<CategoryInfo>() : items);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<CategoryInfo>>() {
                @Override
                public void accept(List<CategoryInfo> items) throws Exception {
                    dismissLoadingDialog();
                    if (items != null && !items.isEmpty()) {
                        showCategories(items);
                    } else {
                        // Once this is set, a network result that arrives later is ignored in
                        // loadData's callback.
                        loadTimedOut = true;
                        showExceptionMessage(R.string.exception_failure);
                        AppStatsReporter.reportShowExceptionLoad(appContext, source);
                    }
                }
            });
            // The timeout is reported as soon as the message fires, before the local read has
            // finished.
            AppStatsReporter.reportLoadTimeOut(appContext, source);
            // Returning false lets the Handler's own handleMessage run as well; it does nothing
            // here because the Handler is not subclassed.
            return false;
        }
    });

    /**
     * Shows the next hot word (message 1) and reschedules itself every 4 s; with three words the
     * index runs 0, 1, 2, 0. While hotWords is null it does nothing and the rotation stops.
     */
    private Handler hotWordHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (hotWords != null) {
                hotWordIndex++;
                if (hotWordIndex > hotWords.size() - 1) {
                    hotWordIndex = 0;
                }
                // Prefix and word are joined into the displayed text, which jumpSearchUI later
                // splits again.
                mTextSearchWord.setText(hotWordPrefix + hotWords.get(hotWordIndex));
                scheduleHotWordRotation(true);
            }
            return false;
        }
    });

    /**
     * Keeps the first 12 non-empty words in their order; null or empty entries are skipped and not
     * counted. For example, from 15 words with two blanks among the first 14, it keeps the 12
     * non-blank words of those 14.
     */
    private List<String> filterHotWords(List<String> hotWordList) {
        final List<String> list = new ArrayList<>(12);
        int i = 0;
        for (String word : hotWordList) {
            if (i>=12)
                break;
            if (!TextUtils.isEmpty(word)) {
                list.add(word);
                i++;
            }
        }
        return list;
    }

    /**
     * Retry action for the error layout. Accepted clicks reload with refresh set, so the dialog
     * also appears when cached categories exist.
     */
    public void exceptionRefresh(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime > 350) {
            lastClickTime = SystemClock.elapsedRealtime();

            loadData(true);

            AppStatsReporter.reportExceptionRefresh(appContext, source);
        }
    }

    /**
     * Opens search with the hot word currently displayed as its keyword; jumpSearchUI(View) opens
     * search without one.
     */
    public void jumpSearchAppUI(View view) {
        jumpSearchUI(true);
    }

    public void jumpSearchUI(View view) {
        jumpSearchUI(false);
    }

    /**
     * Set in checkNetworkConfirm and cleared when the user accepts the dialog; while it is true,
     * onResume neither loads data nor resumes downloads.
     */
    private volatile boolean needNetworkConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();
        // Binding must follow setContentView so the views exist, and initViews needs the bound
        // RecyclerView.
        ButterKnife.bind(this);

        initViews();

        // Runs before the first onResume, so needNetworkConfirm is already set when onResume
        // checks it.
        checkNetworkConfirm();

        // Static flag marking that this activity exists; onDestroy clears it.
        DeepLinkFlags.mainActivityAlive = true;
    }


    @Override
    protected void onDestroy() {
        DeepLinkFlags.mainActivityAlive = false;
        // Closing the dialog also removes any pending timeout message, so dataHandler does not
        // fire after destruction.
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops hot-word rotation while the screen is hidden; onResume schedules it again.
        cancelHotWordRotation();
        categoryAdapter.pauseBanner();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!needNetworkConfirm) {
            scheduleHotWordRotation(true);
            loadData(false);

            // On a lowered-priority I/O thread, downloads are resumed once per cold start, with
            // the one-shot DebugFlags flag cleared afterwards, and partner behaviour is started on
            // every resume.
            Observable.just("ThreadDo").observeOn(Schedulers.io()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String value) throws Exception {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    if (DebugFlags.coldStartForDownloadResume) {
                        DownloadManager2.resumeAll(appContext, source);
                        DebugFlags.coldStartForDownloadResume = false;
                    }

                    AllInOneIntentService.startResumePartnerBehavior(appContext);
                }
            });
        }
    }

    /**
     * Accepting stores false for the dialog preference and clears needNetworkConfirm before
     * reporting true; declining reports false and leaves the flag set.
     */
    private void showNetworkConfirmDialog(final ResultCallback<Boolean> callback) {
        final DialogNormalDisplay dialog = new DialogNormalDisplay();
        dialog.show(this, getString(R.string.dialog_network_confirm_title),
                getString(R.string.dialog_network_confirm_content), getString(R.string.cancel),
                getString(R.string.ok), false, false, new DialogResultCallback() {
                    @Override
                    public void onResult(boolean isOk) {
                        if (isOk) {
                            PreferenceUtils.putBooleanPreference(appContext,
                                    "is_showed_network_confirm_dialog", false);
                            needNetworkConfirm = false;
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                    }
                });
    }

    private void showExceptionMessage(int message) {
        showExceptionLayout(true);

        mTextException.setText(getString(message));
    }

    /**
     * Filters on a computation thread, then touches the views on the main thread only if the
     * activity is still alive. An empty filtered list shows the no-apps message when installed
     * apps were removed and the failure message otherwise; the adapter is updated even with an
     * empty list.
     */
    private void showCategories(final List<CategoryInfo> categories) {
        Observable
                .create(new ObservableOnSubscribe<CategoryResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<CategoryResult> emitter) throws Exception {
                        emitter.onNext(buildCategoryData(categories));
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CategoryResult>() {

                    @Override
                    public void accept(CategoryResult result) throws Exception {
                        if (!isFinishing() && !isDestroyed()) {
                            List<CategoryInfo> items = result.getCategories();
                            if (items.isEmpty()) {
                                if (result.getHasFilteredApps()) {
                                    showExceptionMessage(R.string.exception_no_apps);
                                } else {
                                    showExceptionMessage(R.string.exception_failure);
                                }
                            } else {
                                showExceptionLayout(false);
                            }

                            categoryAdapter.updateCategories(items);

                            // The dialog is closed only after the adapter has the new list.
                            dismissLoadingDialog();
                        } else {
                            Logger.t("MainActivity").d("activity is invalid");
                        }
                    }
                });
    }

    /**
     * Resets the timeout flag, then reads cached categories off the main thread; the map step runs
     * on the main thread because it touches views, and a true result sends a network request from
     * an I/O thread.
     */
    private void loadData(final boolean refresh) {
        loadTimedOut = false;
        Observable
                .create(new ObservableOnSubscribe<List<CategoryInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<CategoryInfo>> emitter) throws Exception {
                        final List<CategoryInfo> items = DataCenter.getCategories(appContext);
                        emitter.onNext(items == null ? new ArrayList<CategoryInfo>() : items);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<CategoryInfo>, Boolean>() {

                    @Override
                    public Boolean apply(List<CategoryInfo> values) throws Exception {
                        boolean result;
                        // With no cache, the dialog is shown if the network is up and the network
                        // error if it is not. With a cache, the list is shown at once and the
                        // dialog only on refresh, and the result is always true, so fresh data is
                        // still requested.
                        if (values.isEmpty()) {
                            result = NetworkUtils.isNetworkAvailable(appContext);

                            if (result) {
                                showLoadingDialog();
                            } else {
                                showExceptionMessage(R.string.exception_network_exception);
                            }
                        } else {
                            if (refresh) {
                                showLoadingDialog();
                            }

                            showCategories(values);
                            result = true;
                        }

                        return result;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean requestNetwork) throws Exception {
                        // Checked for null before the Boolean is unboxed.
                        if (requestNetwork != null && requestNetwork) {
                            DataCenter.requestData(appContext, new ResultCallback<List<CategoryInfo>>() {
                                @Override
                                public void onResult(List<CategoryInfo> result) {

                                    Logger.t("MainActivity").w("DataCenter.getData network result:" + (result == null ? "null" : result.size()));

                                    // The loading timeout is cancelled as soon as any network
                                    // answer arrives, whatever its content.
                                    dataHandler.removeMessages(0);

                                    // An empty answer only closes the dialog, leaving the cached
                                    // list or error already on screen.
                                    if (result == null || result.isEmpty()) {
                                        dismissLoadingDialog();
                                    } else {
                                        // Skipped when the timeout already fired with no local
                                        // data, so late data does not replace the failure screen.
                                        if (!loadTimedOut) {
                                            showCategories(result);
                                        } else {
                                            Logger.t("MainActivity").d("load data time out");
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Synchronized so overlapping showCategories calls on the computation pool build their results
     * one at a time. For each non-null category, it keeps the non-null apps that are either in a
     * cover_horizontal category or not installed; other installed apps are dropped and recorded in
     * hasFilteredApps.
     */
    private synchronized CategoryResult buildCategoryData(List<CategoryInfo> categories) {
        List<CategoryInfo> result = new ArrayList<>();
        CategoryInfo info = null;
        List<AppDetails> details;
        int position = 0;
        boolean hasFilteredApps = false;

        for (int i = 0; i < categories.size(); i++) {
            info = categories.get(i);
            if (info != null) {
                List<AppDetails> appDetails = info.getAppDetails();
                if (appDetails == null || appDetails.isEmpty()) {
                    details = null;
                } else {
                    details = new ArrayList<>();
                    for (AppDetails detail : appDetails) {
                        if (detail != null) {
                            if ("cover_horizontal".equals(info.getStyle())
                                    || !PackageUtils.isPackageInstalled(appContext, detail.getPackageName())) {
                                details.add(detail);
                            } else {
                                hasFilteredApps = true;
                            }
                        }
                    }
                }

                // Categories left with no apps are omitted. Kept ones are copied into a new
                // CategoryInfo, so setAppDetails and setPosition act on the copy, not the input.
                // Positions count from 1 over kept categories; for example, if the first of three
                // is dropped, the others get 1 and 2.
                if (details != null && !details.isEmpty()) {
                    info = new CategoryInfo(info.getCategoryApiName(),
                                    info.getSortId(),
                                    info.getNameZhCn(),
                                    info.getNameEn(),
                                    info.getNameZhTw(),
                                    info.getNameZhHk(),
                                    info.getStyle(),
                                    info.getAdAlliance(),
                                    info.getAdSlotId(),
                                    info.isHidden(),
                                    info.getMaxDisplayNum());
                    info.setAppDetails(details);
                    position++;
                    info.setPosition(position);
                    result.add(info);
                }
            }
        }

        return new CategoryResult(result, hasFilteredApps);
    }

    /**
     * The error layout and the main layout are never visible together.
     */
    private void showExceptionLayout(boolean show) {
        mLayoutException.setVisibility(show ? View.VISIBLE : View.GONE);
        mLayoutMain.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Removes any pending message 1 first, so at most one rotation is queued; the delay is 4000 ms
     * or none.
     */
    private void scheduleHotWordRotation(boolean hasDelay) {
        hotWordHandler.removeMessages(1);

        final int delay = hasDelay ? 4000 : 0;
        hotWordHandler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Without the confirmation, only the background tasks start here and onResume loads the data.
     * With it, both wait for the user, and declining closes the activity.
     */
    private void checkNetworkConfirm() {
        needNetworkConfirm = DeviceUtils.shouldShowNetworkConfirmDialog(appContext);
        if (needNetworkConfirm) {
            showNetworkConfirmDialog(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        startBackgroundTasks();
                        loadData(false);
                    } else {
                        finish();
                    }
                }
            });
        } else {
            startBackgroundTasks();
        }
    }

    /**
     * Always passes the fixed search source and source. With searchEnable, the displayed text with
     * every match of hotWordPrefix (as a regular expression) removed becomes the keyword, unless
     * it is empty or equals the search label; nothing is passed before hot words load, because the
     * prefix is still empty then.
     */
    private void jumpSearchUI(boolean searchEnable) {
        Intent intent = new Intent(this, AppSearchActivity.class);
        intent.putExtra("intent_key_search_source", "0");
        intent.putExtra("source", source);

        if (searchEnable) {
            final String wordWithPrefix = mTextSearchWord.getText().toString().trim();
            if (!TextUtils.isEmpty(wordWithPrefix) && !TextUtils.isEmpty(hotWordPrefix)) {
                final String word = wordWithPrefix.replaceAll(hotWordPrefix, "");
                if (!TextUtils.isEmpty(word) && !word.equals(getString(R.string.search))) {
                    intent.putExtra("keyword", word);
                }
            }
        }

        startActivity(intent);
    }

    /**
     * Loads hot words, reports creation, refreshes config and starts cache cleanup; the update
     * check runs on a low-priority I/O thread only when GrowthChecker.isGrownUp returns true.
     */
    private void startBackgroundTasks() {
        loadHotWords();

        AppStatsReporter.reportMainActivityCreate(appContext, source);

        DataCenter.refreshConfig(appContext);

        AllInOneIntentService.startCleanCache(appContext);

        Observable.just("hasGrownUp").observeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String value) throws Exception {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                if (GrowthChecker.isGrownUp(appContext)) {
                    AllInOneIntentService.startCheckUpdate(appContext);
                }
            }
        });
    }

    private void initViews() {
        setupCategoryList();
    }

    /**
     * The adapter's more threshold is the icon count that fits one screen row. Glide requests are
     * paused while the list scrolls and resumed when it goes idle; this is skipped once the
     * activity is finishing or destroyed.
     */
    private void setupCategoryList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerCategory.setLayoutManager(layoutManager);
        mRecyclerCategory.setHasFixedSize(true);

        categoryAdapter = new CategoryAdapter(this, source);
        categoryAdapter.setMoreThreshold(calculateIconCount());
        mRecyclerCategory.setAdapter(categoryAdapter);

        mRecyclerCategory.setItemViewCacheSize(10);

        mRecyclerCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!isFinishing() && !isDestroyed()) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(MainActivity.this).resumeRequests();
                    } else {
                        Glide.with(MainActivity.this).pauseRequests();
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                } else {
                    Logger.t("MainActivity").d("activity is invalid");
                }
            }
        });
    }

    /**
     * Uses the application context for the request. The callback checks that the activity is
     * alive, keeps up to 12 non-empty words and starts rotation at once with the search hint as
     * prefix; with no usable words, hotWords keeps its previous value.
     */
    private void loadHotWords() {
        DataCenter.getHotWords(getApplicationContext(), new ResultCallback<List<String>>() {
            @Override
            public void onResult(List<String> result) {
                if (!isFinishing() && !isDestroyed()) {
                    if (result != null && !result.isEmpty()) {
                        final List<String> filteredResult = filterHotWords(result);
                        if(!filteredResult.isEmpty()) {
                            hotWords = filteredResult;
                            hotWordPrefix = getString(R.string.search_main_hint);
                            scheduleHotWordRotation(false);
                        }else{
                        	Logger.t("MainActivity") .d("hotWords result filtered is null");
                        }
                    } else {
                    	Logger.t("MainActivity") .d("hotWords result is null");
                    }
                } else {
                    Logger.t("MainActivity").d("activity is invalid");
                }
            }
        });
    }

    /**
     * Closes any previous dialog first, which also drops its pending timeout, so at most one
     * dialog and one timeout exist.
     */
    private void showLoadingDialog() {
        dismissLoadingDialog();

        // Reset so that a timeout from an earlier load does not block this one.
        loadTimedOut = false;

        loadingDialog = new ProgressDialog(this, R.style.Theme_Dialog);
        loadingDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.progress));
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        // The cached value is in seconds, defaults to 3 and falls back to 3 when zero or negative;
        // for example, 5 gives a 5000 ms delay.
        long timeoutSeconds = SettingsStore.getCached(getApplication(), "loadingDialogTimeout", 3L);
        if (timeoutSeconds <= 0) {
            timeoutSeconds = 3L;
        }

        dataHandler.sendEmptyMessageDelayed(0, timeoutSeconds * 1000);
    }

    /**
     * Removing message 0 cancels the timeout even when no dialog is showing.
     */
    private void dismissLoadingDialog() {
        dataHandler.removeMessages(0);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 计算1屏中的Icon数量
     */
    private int calculateIconCount() {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        Logger.t("MainActivity").w("screenSize:" + screenWidth + "-" + screenHeight);
        float appIconSize = getResources().getDimension(R.dimen.app_icon_size);
        float appGap = getResources().getDimension(R.dimen.app_gap);
        // Adding one gap lets n icons with n-1 gaps fit when n*(icon+gap) <= width+gap. Example in
        // pixels: screen 1080, margin 16, gap 10 and icon 100 give 1058 / 110 = 9.6, so 9, plus 1
        // = 10.
        float layoutWidth = screenWidth - getResources().getDimension(R.dimen.layout_margin) * 2 + appGap;
        float eachWidth = appIconSize + appGap;
        float shouldIconCount = layoutWidth / eachWidth;
        int iconCount = (int) shouldIconCount;
        //如果有小数则+1
        if (layoutWidth % eachWidth > 0) iconCount++;
        Logger.t("MainActivity").w("screenSize:shouldIconCount" + iconCount);
        return iconCount;
    }

    private void cancelHotWordRotation() {
        hotWordHandler.removeMessages(1);
    }

}
