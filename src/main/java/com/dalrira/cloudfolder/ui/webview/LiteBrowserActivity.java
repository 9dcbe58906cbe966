/*
 * Shows one web page inside a pull-to-refresh container and copies each page title into the top
 * bar. A caller launches it through start, which passes the address as the "url" extra. onCreate
 * reads that extra and builds the AgentWeb instance inside the SwipeRefreshLayout only when the
 * address is non-empty. Pulling down reloads the page through onRefresh, and the chrome client
 * clears the spinner once progress passes 99. The back key walks the page history before closing,
 * and the refresh, back and destroy handlers check agentWeb for null because it stays null when no
 * address was given.
 */
package com.dalrira.cloudfolder.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.ChromeClientCallbackManager;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.ui.base.SourceActivity;
import com.dalrira.cloudfolder.widget.WebProgressIndicator;

public class LiteBrowserActivity extends SourceActivity implements SwipeRefreshLayout.OnRefreshListener, ChromeClientCallbackManager.ReceivedTitleCallback {

    private AgentWeb agentWeb;
    @BindView(R.id.top_app_name)
    TextView title;
    @BindView(R.id.top_go_back)
    ImageView close;
    @BindView(R.id.top_search)
    ImageView search;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * A null or empty address starts nothing, and the "url" key must match the one onCreate reads.
     */
    public static void start(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, LiteBrowserActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    // Stops the pull-to-refresh spinner once the page has finished loading
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100, so this fires only at 100, and posting runs the change
            // later on the layout's message queue.
            if (newProgress > 99) {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }
    };

    private void initWebView(String url) {
        // The back button shows a close icon, and the search icon is hidden but keeps its layout
        // space.
        close.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.lb_close));
        title.setVisibility(View.VISIBLE);
        search.setVisibility(View.INVISIBLE);
        // Final so the scroll-up callback below can read its scroll offset; AgentWeb uses it as
        // the page view.
        final WebProgressIndicator webView = new WebProgressIndicator(this);
        // -1 is MATCH_PARENT, so the page fills the refresh layout; the title callback and chrome
        // client are wired in before url loads.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(mSwipeRefreshLayout, new ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setReceivedTitleCallback(this)
                .setWebView(webView)
                .setWebChromeClient(chromeClient).createAgentWeb()
                .ready()
                .go(url);
        agentWeb.getWebCreator().get().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Returning true means the child can still scroll up, so the pull gesture scrolls the
        // page. Refresh can only trigger when the page's scroll offset is 0.
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return webView.getScrollY() > 0;
            }
        });
        // Set only here, so when no url was given there is no listener and onCreate disables the
        // layout.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The parameter shadows the field, hence this.title.
        this.title.setText(title);
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until the chrome client sees full progress.
        if (agentWeb != null) agentWeb.getLoader().reload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lite_browser);
        // Must run before the view fields below are used, or they are still null.
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            initWebView(url);
        } else {
            // With no page there is nothing to reload, so the pull gesture is turned off.
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Closes the activity whatever the page history, unlike the back key.
     */
    public void goBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Default back handling, which finishes the activity, runs only when there is no agentWeb
        // or back() returns false.
        if (agentWeb == null || !agentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // AgentWeb tears down its page view before the activity's own teardown runs.
        if (agentWeb != null) agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
