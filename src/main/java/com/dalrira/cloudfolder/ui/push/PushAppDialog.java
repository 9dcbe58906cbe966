/*
 * Shows a dialog recommending a pushed app, with its texts, icon and a download button.
 * loadPushApp reads the push, stored as JSON in persisted settings, on an IO thread. It deletes
 * the stored push, withdraws the bubble or notification that announced it, and hands the parsed
 * map to showDialog on the main thread. showDialog replaces any open dialog, fills it through
 * setupDialog and reports the display. The activity is held only weakly and checked for being
 * alive before the dialog is built and before each download click, while the application context
 * serves Glide, settings and the download controller.
 */
package com.dalrira.cloudfolder.ui.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.ui.download.DownloadStateController;
import com.dalrira.cloudfolder.util2.Md5Utils;
import com.dalrira.cloudfolder.util2.SettingsStore;
import com.dalrira.cloudfolder.widget.ProgressButton;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.Map;

public class PushAppDialog {
    private Context context;
    /**
     * The current dialog, or null after dismissDialog. Every setup helper reads views from it, so
     * it must already exist with its content view set.
     */
    private Dialog dialog;
    private WeakReference<Activity> activityRef;
    /**
     * Recreated for each dialog in setupDownloadButton; loadPushApp refreshes it only while a
     * dialog is showing.
     */
    private DownloadStateController downloadController;
    private String pushSource;

    public PushAppDialog(Activity activity, String pushSource) {
        context = activity.getApplicationContext();
        activityRef = new WeakReference<>(activity);
        this.pushSource = pushSource;
    }

    private void showDialog(Map<String, String> pushApp) {
        Activity activity = getAliveActivity();
        if (activity == null) {
            Logger.t("PushAppDisplay").d("activity is invalid");
            return;
        }

        // Dismissing first keeps a new push from opening a second dialog over one whose reference
        // would then be lost.
        dismissDialog();

        dialog = new Dialog(activity, R.style.DialogTranslucent);
        dialog.setContentView(R.layout.dialog_push_app);
        // Must follow setContentView, because every helper looks up views inside the dialog's
        // layout.
        setupDialog(pushApp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The show is reported only after dialog.show(); the early return above skips the report
        // when the activity is gone.
        AppStatsReporter.reportPushAppShow(context, pushApp.get("packageName"), pushApp.get("pushId"));
    }

    private void setupDialog(Map<String, String> pushApp) {
        bindTexts(pushApp);
        loadIcon(pushApp);
        bindExitButton();
        setupDownloadButton(pushApp);
    }

    /**
     * Each field is set only when its key holds a non-empty string, so a missing value leaves the
     * layout's default text in place.
     */
    private void bindTexts(Map<String, String> pushApp) {
        String text = pushApp.get("title");
        if (!TextUtils.isEmpty(text)) {
            TextView titleView = dialog.findViewById(R.id.push_app_title);
            titleView.setText(text);
        }

        text = pushApp.get("appName");
        if (!TextUtils.isEmpty(text)) {
            TextView appNameView = dialog.findViewById(R.id.push_app_name);
            appNameView.setText(text);
        }

        text = pushApp.get("score");
        if (!TextUtils.isEmpty(text)) {
            TextView scoreView = dialog.findViewById(R.id.push_app_score);
            scoreView.setText(text);
        }

        text = pushApp.get("usersNum");
        if (!TextUtils.isEmpty(text)) {
            TextView usersNumView = dialog.findViewById(R.id.push_app_users_num);
            usersNumView.setText(text);
        }

        text = pushApp.get("recommendReason");
        if (!TextUtils.isEmpty(text)) {
            TextView reasonView = dialog.findViewById(R.id.push_app_recommend_reason);
            reasonView.setText(text);
        }
    }

    private void loadIcon(Map<String, String> pushApp) {
        String iconUri = pushApp.get("appIconUri");
        if (!TextUtils.isEmpty(iconUri)) {
            ImageView iconView = dialog.findViewById(R.id.push_app_icon);
            RequestOptions options = new RequestOptions();
            options.transform(new RoundedCorners(6));
            options.override(iconView.getWidth(), iconView.getHeight());
            options.dontAnimate();
            options.placeholder(ContextCompat.getDrawable(context, R.color.image_empty));
            Glide.with(context).load(iconUri)
                    .apply(options)
                    .into(iconView);
        }
    }

    private void bindExitButton() {
        View exitBtn = dialog.findViewById(R.id.push_app_exit);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    private Activity getAliveActivity() {
        Activity activity = activityRef.get();
        // The WeakReference is cleared once the activity is collected; finishing or destroyed
        // activities are also treated as unusable for showing a dialog.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }

        return activity;
    }

    private void setupDownloadButton(Map<String, String> pushApp) {
        AppDetails downloadInfo = buildDownloadInfo(pushApp);
        ProgressButton downloadBtn = dialog.findViewById(R.id.push_app_download_progress);
        downloadController = new DownloadStateController(context, downloadBtn, downloadInfo, "9",
                -1, -1, pushSource);
        refreshDownloadState();

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at click time, because the activity may have started finishing
                // since the dialog was shown.
                Activity activity = getAliveActivity();
                if (activity == null) {
                    Logger.t("PushAppDisplay").d("activity is invalid");
                    return;
                }

                downloadController.onButtonClick(activity, false);
            }
        });
    }

    /**
     * The app id is the MD5 of the package name plus "push_app". For example, "com.example.app"
     * hashes "com.example.apppush_app". A missing package name becomes "", so the hash input is
     * just "push_app" and no null reaches the setters.
     */
    private AppDetails buildDownloadInfo(Map<String, String> pushApp) {
        AppDetails result = new AppDetails();
        result.setCategoryApiName("push_app");

        String packageName = pushApp.get("packageName");
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        result.setPackageName(packageName);
        result.setAppId(Md5Utils.md5(packageName + "push_app"));
        result.setDownloadUrl(pushApp.get("downloadUrl"));
        result.setTypeCode((byte) 7);
        result.setExtraInfo("360os");
        return result;
    }

    private void refreshDownloadState() {
        downloadController.refreshButtonState();
    }

    public void loadPushApp() {
        // If a dialog is already open, its download button is refreshed before the stored push is
        // looked up again.
        if (dialog != null && dialog.isShowing()) {
            refreshDownloadState();
        }

        // Read the stored push app on a background thread and show the dialog on the main thread
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                String pushApp = SettingsStore.getPersisted(context, "key_push_app_direct", null);
                Logger.t("PushAppDisplay").d("pushApp: " + pushApp);
                if (!TextUtils.isEmpty(pushApp)) {
                    // The key is removed before parsing, so each stored push is read at most once,
                    // even when its JSON fails to parse.
                    SettingsStore.removePersisted(context, "key_push_app_direct");

                    Gson gson = new Gson();
                    // If the JSON is malformed, Gson throws. Observable.create routes that
                    // exception to the error consumer below, where it is only printed.
                    Map<String, String> pushAppMap = gson.fromJson(pushApp, new TypeToken<Map<String, String>>() {
                    }.getType());
                    if (pushAppMap != null && !pushAppMap.isEmpty()) {
                        // The bubble or notification that announced this push is withdrawn before
                        // the dialog takes over.
                        PushDispatcher.cancelPushByType(context, pushAppMap.get("pushType"));
                        // Nothing is emitted for a null or empty map or a missing stored value, so
                        // no dialog appears in those cases.
                        emitter.onNext(pushAppMap);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> value) throws Exception {
                        showDialog(value);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
