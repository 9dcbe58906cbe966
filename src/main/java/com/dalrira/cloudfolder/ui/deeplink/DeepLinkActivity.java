/*
 * Turns an incoming VIEW link into a launch of one of the app's screens, then always closes
 * itself. onCreate stores the application context and calls handleDeepLink. If DeviceUtils says a
 * network confirmation is needed, routing waits on the dialog's answer; otherwise routeIntent runs
 * at once. routeIntent picks the target from the first path segment, decodes optional parameters
 * from the "params" query, copies them into extras, starts the target, reports the visit to
 * AppStatsReporter and finishes.
 */
package com.dalrira.cloudfolder.ui.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.activities.LauncherActivity;
import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.ui.AppDetailsActivity;
import com.dalrira.cloudfolder.ui.dialog.DialogNormalDisplay;
import com.dalrira.cloudfolder.ui.dialog.DialogResultCallback;
import com.dalrira.cloudfolder.ui.search.AppSearchActivity;
import com.dalrira.cloudfolder.util2.DeviceUtils;
import com.dalrira.cloudfolder.util2.PreferenceUtils;

import java.util.List;

public class DeepLinkActivity extends Activity {

    /**
     * Assigned in onCreate before any routing runs, and read by the device check, the preference
     * write and the stats report.
     */
    private Context appContext;

    private void handleDeepLink() {
        // When the dialog is needed, routing is deferred into the callback, so nothing is started
        // until the user answers.
        if (DeviceUtils.shouldShowNetworkConfirmDialog(appContext)) {
            showNetworkConfirm(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {

                    if (result) {
                        routeIntent();
                    } else {
                        // Declining ends the whole process instead of only finishing this
                        // activity, so no target screen and no stats report follow.
                        System.exit(0);
                    }

                }
            });
        } else
            routeIntent();

    }

    private void showNetworkConfirm(final ResultCallback<Boolean> callback) {
        new DialogNormalDisplay().show(this, getString(R.string.dialog_network_confirm_title),
                getString(R.string.dialog_network_confirm_content), getString(R.string.cancel), getString(R.string.ok), false, false
                , new DialogResultCallback() {
                    @Override
                    public void onResult(boolean isOk) {

                        if (isOk) {
                            // Only the OK path writes false under this key; cancelling leaves the
                            // stored value as it was.
                            PreferenceUtils.putBooleanPreference(appContext, "is_showed_network_confirm_dialog", false);
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                    }
                });
    }

    private void routeIntent() {
        String action = null;
        Intent intent = getIntent();
        if (intent == null) {
            Logger.t("DeepLinkActivity").e("intent is null");
            finish();
            return;
        }

        String intentAction = intent.getAction();
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            Uri data = intent.getData();
            if (data != null) {
                final List<String> pathSegments = data.getPathSegments();
                if (pathSegments == null || pathSegments.isEmpty()) {
                    finish();
                    return;
                }

                final Intent intentVia = new Intent();
                // The first segment names the page. For example, /app_details/open gives page
                // "app_details", and the app_details branch later reads "open" as the action.
                String page = pathSegments.get(0);
                final String params = data.getQueryParameter("params");
                DeepLinkParams deepLinkParams = null;
                try {
                    // the "params" query holds URL-safe Base64 encoded JSON
                    if (!TextUtils.isEmpty(params)) {
                        // The decoded bytes become a String in the platform's default charset. A
                        // bad Base64 string or malformed JSON throws into the catch below, which
                        // leaves deepLinkParams null.
                        String text = new String(Base64.decode(params, Base64.URL_SAFE));
                        if (!TextUtils.isEmpty(text)) {
                            deepLinkParams = new GsonBuilder().disableHtmlEscaping().create().fromJson(text, DeepLinkParams.class);
                        }
                    }
                } catch (Exception e) {
                    Logger.t("DeepLinkActivity").e(e.getMessage());
                    e.printStackTrace();
                }

                // A missing, empty or undecodable params value forces page to "index". A /search
                // link without params therefore opens LauncherActivity with empty parameters and
                // is reported as "index".
                if (deepLinkParams == null) {
                    deepLinkParams = new DeepLinkParams();
                    page = "index";
                }

                // Pages are matched ignoring case. Any page other than search or app_details,
                // "index" included, falls through to LauncherActivity.
                if ("search".equalsIgnoreCase(page)) {
                    intentVia.setClass(this, AppSearchActivity.class);
                    intentVia.putExtra("intent_key_search_source", "3");
                    intentVia.putExtra("keyword", deepLinkParams.getKeyword());
                } else if ("app_details".equalsIgnoreCase(page)) {
                    intentVia.setClass(this, AppDetailsActivity.class);
                    intentVia.putExtra("intent_key_detail_source", "6");

                    intentVia.putExtra("id_mark", deepLinkParams.getIdMark());
                    intentVia.putExtra("app_id", deepLinkParams.getAppId());
                    intentVia.putExtra("data_source", deepLinkParams.getDataSource());
                    intentVia.putExtra("category", deepLinkParams.getCategory());
                    intentVia.putExtra("is_ad", deepLinkParams.getIsAd());
                    intentVia.putExtra("app_name", deepLinkParams.getAppName());
                    intentVia.putExtra("download_url", deepLinkParams.getDownloadUrl());
                    intentVia.putExtra("behavior", deepLinkParams.getBehavior());

                    try {
                        // The second segment is optional. With only one segment, get(1) throws and
                        // the action stays null. Only this branch sets action, so the other pages
                        // always report a null action.
                        action = pathSegments.get(1);
                    } catch (Exception e) {
                        Logger.t("DeepLinkActivity").e("action is null");
                        action = null;
                    }

                    intentVia.putExtra("action_key", action);
                } else
                    intentVia.setClass(this, LauncherActivity.class);

                intentVia.putExtra("intent_key_is_deep_link", true);
                // Records whether the caller set FLAG_ACTIVITY_NEW_TASK on the incoming intent, so
                // the target screen can tell how it was launched.
                intentVia.putExtra("has_flag_new_task", (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
                final String source = deepLinkParams.getSource();
                intentVia.putExtra("source", source);
                startActivity(intentVia);

                // Reported after startActivity, and with the page as rewritten above, so a bad
                // params value is counted as "index".
                AppStatsReporter.reportDeepLink(appContext, page, action, source);
            }

        }
        // Every path ends here, including non-VIEW actions and a null data URI, so this activity
        // never stays on screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before handleDeepLink, because both the dialog path and the direct path read
        // appContext.
        appContext = getApplicationContext();
        handleDeepLink();
    }
}
