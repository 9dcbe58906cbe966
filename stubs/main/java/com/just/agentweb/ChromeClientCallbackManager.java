package com.just.agentweb;

import android.webkit.WebView;

/**
 * Part of the stand-in for the AgentWeb library (see AgentWeb): the page-title callback.
 */
public class ChromeClientCallbackManager {

    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
