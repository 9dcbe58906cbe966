/*
 * Shows search results as a vertical app list, with an exception panel in place of the list on
 * failure and a blocking progress dialog while a search runs. search(content) is the public entry
 * point: it clears the list, hides the panel and calls loadAppList, which checks the network,
 * opens the dialog and asks DataCenter for results. A delayed handler message acts as a timeout
 * that shows a failure and sets timedOut, so a result that arrives later is logged and dropped.
 * Taps on the panel ask AppSearchActivity to search again. onCreate must run first, since it
 * caches the context and source that every other method uses.
 */
package com.dalrira.cloudfolder.ui.search.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.datacenter.DataCenter;
import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.ui.adapter.AppVerticalAdapter;
import com.dalrira.cloudfolder.ui.adapter.ListDividerDecoration;
import com.dalrira.cloudfolder.ui.search.AppSearchActivity;
import com.dalrira.cloudfolder.util2.NetworkUtils;
import com.dalrira.cloudfolder.util2.SettingsStore;

import java.util.List;

public class AppListFragment extends Fragment {

    @BindView(R.id.recycler_app_list)
    RecyclerView mRecyclerAppList;

    @BindView(R.id.layout_exception)
    LinearLayout mLayoutException;

    @BindView(R.id.button_exception)
    Button mButtonException;

    @BindView(R.id.text_exception)
    TextView mTextException;

    private Context context;
    private AppVerticalAdapter adapter;
    private ProgressDialog progressDialog;
    private long lastClickTime;
    /**
     * Read inside the result Runnable to tell whether the timeout already ran; it is reset to
     * false at the start of each load and each dialog.
     */
    private volatile boolean timedOut;

    /**
     * Comes from the "source" argument in onCreate and stays null without arguments; it goes to
     * the adapter and the timeout report.
     */
    private String source;

    /**
     * Message what 0 is the load timeout: showLoadingDialog posts it, and dismissLoadingDialog or
     * an arriving result removes it. Returning false also lets the Handler's own handleMessage
     * run, which does nothing for a plain Handler.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissLoadingDialog();
            timedOut=true;
            // The timeout shows the same failure text as an empty result, so the user sees one
            // message for both cases.
            showErrorMessage(R.string.exception_failure);
            AppStatsReporter.reportSearchLoadTimeOut(context, source);
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views are bound by now, so the list and its adapter are set up before the activity
        // is asked to start a search that will fill them.
        setupViews();

        ((AppSearchActivity) context).searchParamWord();
    }

    private void setupViews() {
        setupRecyclerView();
        bindExceptionClicks();
    }

    private void setupRecyclerView() {
        adapter = new AppVerticalAdapter(context, "6", source);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerAppList.setLayoutManager(layoutManager);
        ListDividerDecoration itemDecoration = new ListDividerDecoration(context, LinearLayoutManager.VERTICAL);
        // The int casts drop any fraction of the dimension values to whole pixels.
        itemDecoration.setInsets(
                (int) getResources().getDimension(R.dimen.recycler_vertical_dividing_margin_left),
                (int) getResources().getDimension(R.dimen.layout_margin));
        itemDecoration.setDrawLastItem(true);
        mRecyclerAppList.addItemDecoration(itemDecoration);
        mRecyclerAppList.setAdapter(adapter);
    }

    private void bindExceptionClicks() {
        // The panel and its button both route to exceptionRefresh, so one debounce covers taps on
        // either.
        mLayoutException.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    exceptionRefresh();
                                                }
                                            });
        mButtonException.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    exceptionRefresh();
                                                }
                                            });
    }

    private void showLoadingDialog() {
        // Clearing first leaves at most one dialog and one pending timeout message when loads
        // overlap.
        dismissLoadingDialog();
        timedOut = false;
        progressDialog = new ProgressDialog(context, R.style.Theme_Dialog);
        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.progress));
        // Back presses and outside touches cannot close the dialog; only a result, the timeout or
        // onDestroy does.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The timeout is in seconds, with a default of 3, and a zero or negative setting also
        // falls back to 3. For example, a setting of 5 posts the message with a 5000 ms delay.
        long loadingDialogTimeoutSecond = SettingsStore.getCached(context.getApplicationContext(),
                                          "loadingDialogTimeout",
                                          3L);
        if (loadingDialogTimeoutSecond <= 0) {
            loadingDialogTimeoutSecond = 3L;
        }
        timeoutHandler.sendEmptyMessageDelayed(0, loadingDialogTimeoutSecond * 1000);
    }

    private void dismissLoadingDialog() {
        // Removing the message first means closing the dialog also cancels its timeout. With no
        // dialog, only the removal happens.
        timeoutHandler.removeMessages(0);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void loadAppList(String content) {
        // Without a network no dialog is opened; the network error text shows at once and
        // DataCenter is not called.
        timedOut = false;
        if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            showLoadingDialog();
            DataCenter.search(context.getApplicationContext(), content, new ResultCallback<List<AppDetails>>() {
                @Override
                public void onResult(final List<AppDetails> results) {
                    // The result is applied only while the fragment is still attached to its
                    // activity. Otherwise it is ignored and no view is touched.
                    if (context != null && !isDetached() && isAdded() && !isRemoving()) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removing the timeout before checking timedOut stops it from
                                // firing after this result has been handled.
                                timeoutHandler.removeMessages(0);
                                if(!timedOut){
                                    // A null or empty list counts as a failure and shows the same
                                    // text as a timeout.
                                    if (results != null && !results.isEmpty()) {
                                        toggleExceptionView(false);
                                        if (adapter != null) {
                                            adapter.setData(results, -1);
                                        }
                                    } else {
                                        showErrorMessage(R.string.exception_failure);
                                    }
                                }else{
                                    Logger.t("AppListFragment").d("load data time out");
                                }
                                // This runs in every branch, including after a timeout when the
                                // dialog is already closed.
                                dismissLoadingDialog();
                            }
                        });
                    }
                }
            });
        } else {
            showErrorMessage(R.string.exception_network_exception);
        }
    }

    private void toggleExceptionView(boolean showException) {
        // Exactly one of the panel and the list is visible at any time.
        mLayoutException.setVisibility(showException ? View.VISIBLE : View.GONE);
        mRecyclerAppList.setVisibility(showException ? View.GONE : View.VISIBLE);
    }

    private void showErrorMessage(int resId) {
        toggleExceptionView(true);
        mTextException.setText(getString(resId));
    }

    public void search(String content) {
        if (adapter != null) {
            // Clearing old rows first keeps earlier results from showing while the new load runs
            // or behind an error.
            adapter.setData(null, -1);
        }
        toggleExceptionView(false);
        loadAppList(content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached activity is cast to Activity and AppSearchActivity elsewhere, so the host
        // must be an AppSearchActivity.
        context = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            source = bundle.getString("source");
        }
    }

    public void exceptionRefresh() {
        // Taps less than 350 ms apart are ignored. For example, with lastClickTime at 1000, a tap
        // at 1300 gives 300 and is dropped, while a tap at 1400 gives 400, goes through and sets
        // lastClickTime to 1400.
        if (SystemClock.elapsedRealtime() - lastClickTime > 350) {
            lastClickTime = SystemClock.elapsedRealtime();
            ((AppSearchActivity) context).searchWithText("4");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws the rows the list already holds each time the fragment comes back to the
            // foreground.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Closes the dialog and cancels any pending timeout, so the timeout cannot touch views
        // after the fragment is destroyed.
        dismissLoadingDialog();
        super.onDestroy();
    }

}
