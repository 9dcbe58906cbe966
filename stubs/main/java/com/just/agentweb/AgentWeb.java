package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the AgentWeb library, which can't be had here (see the README): the builder and
 * the calls that the in-app browser makes, working on the WebView it is given. The WebView is
 * added to the parent and keeps its navigation to itself; it loads the address, passes each page
 * title to the title callback and the loading progress to the caller's chrome client, reloads,
 * and goes back in its history. The page's progress shows through that WebView.
 */
public final class AgentWeb {

    private final ViewGroup parent;
    private final WebView webView;

    private AgentWeb(ViewGroup parent, WebView webView) {
        this.parent = parent;
        this.webView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public UrlLoader getLoader() {
        return new UrlLoader();
    }

    /** Goes back a page; false when the WebView has no page to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public final class WebCreator {
        public WebView get() {
            return webView;
        }
    }

    public final class UrlLoader {
        public void reload() {
            webView.reload();
        }
    }

    public final class WebLifeCycle {
        public void onDestroy() {
            parent.removeView(webView);
            webView.destroy();
        }
    }

    public static final class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            return new IndicatorBuilder(new Setup(activity, parent, params));
        }
    }

    /** The progress indicator is the WebView's own; these steps choose its defaults. */
    public static final class IndicatorBuilder {
        private final Setup setup;

        IndicatorBuilder(Setup setup) {
            this.setup = setup;
        }

        public IndicatorBuilder useDefaultIndicator() {
            return this;
        }

        public CommonBuilder defaultProgressBarColor() {
            return new CommonBuilder(setup);
        }
    }

    public static final class CommonBuilder {
        private final Setup setup;

        CommonBuilder(Setup setup) {
            this.setup = setup;
        }

        public CommonBuilder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            setup.titleCallback = callback;
            return this;
        }

        public CommonBuilder setWebView(WebView webView) {
            setup.webView = webView;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient chromeClient) {
            setup.chromeClient = chromeClient;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(setup);
        }
    }

    public static final class PreAgentWeb {
        private final Setup setup;
        private AgentWeb agentWeb;

        PreAgentWeb(Setup setup) {
            this.setup = setup;
        }

        /** Puts the WebView into the parent and connects its callbacks. */
        public PreAgentWeb ready() {
            if (agentWeb == null) {
                final Setup s = setup;
                WebView webView = s.webView != null ? s.webView : new WebView(s.activity);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient());
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        view.invalidate();
                        if (s.chromeClient != null) {
                            s.chromeClient.onProgressChanged(view, newProgress);
                        }
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        if (s.titleCallback != null) {
                            s.titleCallback.onReceivedTitle(view, title);
                        }
                        if (s.chromeClient != null) {
                            s.chromeClient.onReceivedTitle(view, title);
                        }
                    }
                });
                s.parent.addView(webView, s.params);
                agentWeb = new AgentWeb(s.parent, webView);
            }
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }

    static final class Setup {
        final Activity activity;
        final ViewGroup parent;
        final ViewGroup.LayoutParams params;
        ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;
        WebView webView;
        WebChromeClient chromeClient;

        Setup(Activity activity, ViewGroup parent, ViewGroup.LayoutParams params) {
            this.activity = activity;
            this.parent = parent;
            this.params = params;
        }
    }
}
