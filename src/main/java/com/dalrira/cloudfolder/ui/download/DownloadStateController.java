/*
 * Keeps one app's ProgressButton in step with its DownloadManager2 download and turns button
 * clicks into actions. refreshButtonState first checks whether the package is installed, then
 * loads the latest stored status on an io thread and styles the button on the main thread.
 * onButtonClick picks an action from a numeric state tag stored on the button. A new download is
 * gated by the network type and, on mobile data, by a prompt dialog. After registerTask the
 * controller receives the DownloadCallback events. When a finished file is verified, it moves to
 * startInstallation and AppInstaller.installApp.
 */
package com.dalrira.cloudfolder.ui.download;


import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.DownloadStatus;
import com.dalrira.cloudfolder.download.DownloadCallback;
import com.dalrira.cloudfolder.download.DownloadManager2;
import com.dalrira.cloudfolder.ui.dialog.DialogNormalDisplay;
import com.dalrira.cloudfolder.ui.dialog.DialogResultCallback;
import com.dalrira.cloudfolder.util2.NetworkUtils;
import com.dalrira.cloudfolder.util2.PackageUtils;
import com.dalrira.cloudfolder.util2.SettingsStore;
import com.dalrira.cloudfolder.util2.SizeUtils;
import com.dalrira.cloudfolder.widget.ProgressButton;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.exception.FileDownloadSecurityException;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class DownloadStateController implements DownloadCallback {

    /**
     * Held weakly so the controller does not keep a recycled or destroyed view alive. Every use
     * null-checks the result of get().
     */
    private WeakReference<ProgressButton> buttonRef;
    private AppDetails downloadInfo;
    /**
     * Used for toasts, strings, settings and reports. The activity context passed into click
     * handling is kept only for the dialog.
     */
    private Context appContext;
    private String scenes;
    /**
     * listPosition and itemPosition are used only in the start-download report.
     */
    private int listPosition;
    private int itemPosition;
    private String source;
    private boolean isActiveState;
    private boolean isIdleState;

    /**
     * scenes is a numeric string code. Both state flags are fixed here and never change for the
     * controller's life.
     */
    public DownloadStateController(Context context, ProgressButton button, AppDetails details, String scenes, int listPosition, int itemPosition, String source) {
        appContext = context.getApplicationContext();
        buttonRef = new WeakReference<>(button);
        this.downloadInfo = details;
        this.scenes = scenes;
        this.listPosition = listPosition;
        this.itemPosition = itemPosition;
        // Scenes 0, 5 and 6 are idle states. Active states are those plus 7, 8, 10 and 11, so every
        // idle state is also active.
        isIdleState = ("0".equals(scenes) || "5".equals(scenes) || "6".equals(scenes));
        isActiveState = isIdleState
                || "7".equals(scenes) || "8".equals(scenes)
                || "10".equals(scenes) || "11".equals(scenes);
        this.source = source;
    }

    /**
     * No network (-1) only shows a toast and nothing starts. Mobile data asks through the
     * mobile-data prompt unless "downloadIgnoreNet" is set. Wi-Fi and Ethernet start at once. Any
     * other type is only logged.
     */
    private void checkNetworkThenStart(Context context) {
        // The context parameter is used only to show the mobile-data dialog, which needs a window.
        // Every other call uses appContext.
        int networkType = NetworkUtils.getNetworkType(appContext);
        boolean isShowDialog = !SettingsStore.getCached(appContext, "downloadIgnoreNet", false);

        if (networkType == -1) {
            Toast.makeText(appContext, appContext.getString(R.string.toast_network_exception), Toast.LENGTH_SHORT).show();
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
            if (isShowDialog) {
                showMobileDataDialog(context);
            } else {
                startDownloadTask(false);
            }
        } else if (networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_ETHERNET) {
            // On Wi-Fi and Ethernet the confirm flag follows the setting: it is true unless
            // "downloadIgnoreNet" is on.
            startDownloadTask(isShowDialog);
        } else {
            Logger.t("DownloadStateController").d("networkType is exception");
        }
    }

    /**
     * Used when a stored finished file fails verification on click. The user is told that a
     * re-download is starting, the usual network gate runs, and a failed check is reported with
     * tag "0".
     */
    private void retryAfterError(Context context, Throwable th) {
        Toast.makeText(appContext, appContext.getString(R.string.toast_re_download), Toast.LENGTH_SHORT).show();
        checkNetworkThenStart(context);
        AppStatsReporter.reportApkCheck(appContext, downloadInfo, scenes, false,"0", th, source);
    }

    /**
     * fromFinishedFile is true when the click path found an already finished file. It skips the
     * download-success report and tags the result "0" instead of "1".
     */
    private void startInstallation(String apkPath, boolean fromFinishedFile) {
        if (!fromFinishedFile) {
            AppStatsReporter.reportDownloadSuccess(appContext, downloadInfo, scenes, source);
        }
        AppStatsReporter.reportApkCheck(appContext, downloadInfo, scenes, true, fromFinishedFile ? "0" : "1", null, source);
        AppInstaller.installApp(appContext, downloadInfo, scenes, apkPath, new InstallCallback() {
            @Override
            public void onInstalled() {
                // The button's context is cast to Activity, so the button must live in one.
                // runOnUiThread makes the restyle run on the main thread whichever thread
                // onInstalled arrives on.
                ProgressButton progressButton = buttonRef.get();
                if (progressButton != null) {
                    Activity activity = (Activity) progressButton.getContext();
                    activity.runOnUiThread(() ->
                            ProgressButtonStyler.showOpen(appContext, progressButton, scenes));
                }
            }
        }, source);
    }

    /**
     * Used when verification after onWarn fails. The button shows retry, and a failed check is
     * reported with tag "1", which separates this case from the click-path tag "0".
     */
    private void handleDownloadError(Throwable throwable) {
        ProgressButton progressButton = buttonRef.get();
        if (progressButton != null) {
            ProgressButtonStyler.showRetry(appContext, progressButton, scenes);
        }
        AppStatsReporter.reportApkCheck(appContext, downloadInfo, scenes, false,"1", throwable, source);
    }

    /**
     * DownloadManager2.startDownload runs on an io thread, and the result is handled on the main
     * thread. requireConfirm is passed straight through. An id of -1 shows retry and reports error
     * "0" with no throwable. Any other id registers this controller for callbacks and reports the
     * start.
     */
    private void startDownloadTask(boolean requireConfirm) {
        Observable.create((ObservableOnSubscribe<Integer>) observableEmitter ->
                observableEmitter.onNext(
                        DownloadManager2.startDownload(appContext, downloadInfo.getAppId(), downloadInfo.getDownloadUrl(), requireConfirm, downloadInfo.getPkgSize())
                )
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(downloadId -> {

            if (downloadId == -1) {
                Logger.t("DownloadStateController").d("downloadId is -1 "+downloadInfo.getDownloadUrl());
                ProgressButton progressButton = buttonRef.get();
                if (progressButton != null) {
                    ProgressButtonStyler.showRetry(appContext, progressButton, scenes);
                }
                AppStatsReporter.reportDownloadError(appContext, downloadInfo, scenes,"0",null , source);
            } else {
                registerTask();
                AppStatsReporter.reportStartDownload(appContext, downloadInfo, scenes, listPosition, itemPosition, source);
            }
        });
    }

    private void showMobileDataDialog(Context context) {
        boolean waitWifiDownload = SettingsStore.getCached(appContext, "waitWifiDownload", false);
        // A nonzero size is shown in MB with at most two decimals. For example, 12.3456 MB is
        // shown as "12.35" and 10.0 MB as "10". A size of 0 uses the text without a size.
        long pkgSize = downloadInfo.getPkgSize();
        String format;
        if (pkgSize != 0) {
            format = new DecimalFormat("#.##").format(SizeUtils.bytesToMb(pkgSize));
            format = String.format(appContext.getString(R.string.dialog_mobile_prompt_content), format);
        } else {
            format = appContext.getString(R.string.dialog_mobile_prompt_content_no_pkg_size);
        }

        new DialogNormalDisplay().show(context,
                appContext.getString(R.string.dialog_mobile_prompt_title),
                format,
                appContext.getString(waitWifiDownload ? R.string.dialog_mobiledata_download_cancel : R.string.cancel),
                appContext.getString(R.string.dialog_mobile_prompt_download),
                true, true,
                new DialogResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        // Confirm reports "1" and starts at once without confirmation. Cancel
                        // reports "2" and starts with requireConfirm true when waitWifiDownload is
                        // on. Otherwise cancel reports "0" and nothing starts.
                        if (result) {
                            AppStatsReporter.reportMobileNetDialog(appContext, downloadInfo, scenes, "1", source);
                            startDownloadTask(false);
                        } else {
                            AppStatsReporter.reportMobileNetDialog(appContext, downloadInfo, scenes, waitWifiDownload ? "2" : "0", source);
                            if (waitWifiDownload) {
                                startDownloadTask(true);
                            }
                        }
                    }
                });
    }

    /**
     * An error re-attaches the listener. A download in progress or pending restarts, asking for
     * confirmation unless "downloadIgnoreNet" is set. The button is restyled afterwards in every
     * case.
     */
    private void handleDownloadStatus(DownloadStatus downloadStatus) {
        // The restart branches run before styling, so the button is styled from this stored status
        // while the new task is starting.
        byte status = downloadStatus.getStatus();
        if (status == FileDownloadStatus.error) {
            registerTask();
        } else if (status == FileDownloadStatus.progress || status == FileDownloadStatus.pending) {
            boolean ignoreNet = SettingsStore.getCached(appContext, "downloadIgnoreNet", false);
            startDownloadTask(!ignoreNet);
        }
        ProgressButton progressButton = buttonRef.get();
        if (progressButton != null) {
            switch (status) {
                case FileDownloadStatus.paused:
                case FileDownloadStatus.error:
                    long total = downloadStatus.getTotalBytes();
                    // Progress is a percentage of total bytes. For example, 3,000,000 of
                    // 12,000,000 gives 25.0. A total of 0 gives 0 instead of dividing by zero.
                    progressButton.setProgress(total == 0L ? 0.0F : downloadStatus.getDownloadedBytes() * 100.0F / total);
                    ProgressButtonStyler.showPaused(appContext, progressButton);
                    break;
                case FileDownloadStatus.pending:
                    ProgressButtonStyler.showPending(appContext, progressButton, true, isActiveState);
                    break;
                case FileDownloadStatus.progress:
                    ProgressButtonStyler.showDownloading(appContext, progressButton, downloadStatus, false, scenes);
                    break;
                case FileDownloadStatus.completed:
                    // A completed file whose app id is marked active by AppInstaller is mid
                    // silent-install and shows installing; otherwise the button offers install.
                    // Statuses with no case leave the style unchanged.
                    if (ActiveDownloadRegistry.isActive(downloadInfo.getAppId())) {
                        ProgressButtonStyler.showInstalling(appContext, progressButton);
                    } else {
                        ProgressButtonStyler.showInstall(appContext, progressButton, isActiveState, true);
                    }
                    break;
            }
        }
    }

    /**
     * Maps the filedownloader exception type to a code from "1" to "6". For example, an
     * out-of-space failure gives "4", and any type not listed gives "6".
     */
    private void reportError(Throwable th) {
        String errorType;
        if (th instanceof FileDownloadHttpException) {
            errorType = "1";
        } else if (th instanceof FileDownloadNetworkPolicyException) {
            errorType = "2";
        } else if (th instanceof FileDownloadGiveUpRetryException) {
            errorType = "3";
        } else if (th instanceof FileDownloadOutOfSpaceException) {
            errorType = "4";
        } else if (th instanceof FileDownloadSecurityException) {
            errorType = "5";
        } else {
            errorType = "6";
        }
        AppStatsReporter.reportDownloadError(appContext, downloadInfo, scenes, errorType, th, source);
    }

    private void registerTask() {

        ProgressButton progressButton = buttonRef.get();
        if (progressButton != null) {
            // The app id is kept on the view so that unregisterTask can find the listener later.
            // The listener is keyed by app id and scenes.
            progressButton.setTag(R.id.tag_progress_button_app_id, downloadInfo.getAppId());
        }
        DownloadManager2.addListener(downloadInfo.getAppId(), scenes, this);
    }

    /**
     * Nothing is removed when the button is gone or carries no app id tag.
     */
    private void unregisterTask() {
       
        ProgressButton progressButton = buttonRef.get();
        if (progressButton != null) {
            String appid = (String) progressButton.getTag(R.id.tag_progress_button_app_id);
            if (!TextUtils.isEmpty(appid)) {
                DownloadManager2.removeListener(appid, scenes);
            }
        }
    }

    @Override
    public void onComplete() {
        ProgressButton progressButton = buttonRef.get();
        if (progressButton != null) {
            // Completion is shown as pending with the flag false. Install styling comes from
            // onWarn.
            ProgressButtonStyler.showPending(appContext, progressButton, false, isActiveState);
        }
    }

    /**
     * The state tag is -1 when the button is gone or untagged. For -1 and 5, a completed stored
     * file is verified and installed, and anything else goes through the network gate. 0, 3 and 4
     * go through the network gate. 7 opens the app and 2 cancels the download, but both only when
     * isWifiDownload is false. Any other value does nothing.
     */
    public void onButtonClick(Context context, boolean isWifiDownload) {
        int downloadState = -1;
        ProgressButton progressButton = buttonRef.get();
        if (progressButton != null) {

            Object tag = progressButton.getTag(R.id.tag_progress_button_download_state);
            downloadState = tag != null ? (Integer) tag : -1;
        }
        switch (downloadState) {
            case -1:
            case 5:
                DownloadStatus latestStatus = DownloadStatusUtils.getLatestStatus(appContext, downloadInfo.getAppId());
                // A completed download is installed from its stored file instead of being
                // downloaded again.
                if (latestStatus != null && latestStatus.getStatus() == FileDownloadStatus.completed) {
                    if (progressButton != null) {
                        ProgressButtonStyler.showInstalling(appContext, progressButton);
                    }

                    // The status's download URL value is what startInstallation later receives as
                    // the apk path. A true result installs with fromFinishedFile set. A false or
                    // null result, or an error, leads to retryAfterError.
                    com.dalrira.cloudfolder.util2.AppInstaller.installPackage(appContext, downloadInfo, latestStatus.getDownloadUrl(), new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        public void handleResult(Boolean ok) {
                            if (ok != null && ok) {
                                startInstallation(latestStatus.getDownloadUrl(), true);
                            } else {
                                retryAfterError(context, new Throwable("boolean_null"));
                            }
                        }

                        @Override
                        public void onNext(Boolean ok) {
                            handleResult(ok);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable th) {
                            retryAfterError(context, th);
                        }
                    });
                } else {
                    checkNetworkThenStart(context);
                }
                break;

            case 0:
            case 3:
            case 4:
                checkNetworkThenStart(context);

                break;
            case 7:
                if (!isWifiDownload) {
                    PackageUtils.jumpApp(appContext, downloadInfo, "0", scenes, source);
                }
                break;
            case 2:
                if (!isWifiDownload) {
                    DownloadManager2.cancel(downloadInfo.getAppId());
                }
                break;
        }

    }


    @Override
    public void onProgress(DownloadStatus downloadStatus) {
        ProgressButton progressButton = buttonRef.get();
        // A null window token means the view is not attached, so only styling is skipped. The
        // report is sent on every progress event.
        if (progressButton != null && progressButton.getWindowToken() != null) {
            ProgressButtonStyler.showDownloading(appContext, progressButton, downloadStatus, true, scenes);
        }
        AppStatsReporter.reportStartDownloading(appContext, downloadInfo, scenes, source);
    }

    @Override
    public void onWarn(DownloadStatus downloadStatus, boolean isAutoInstall) {
        ProgressButton progressButton = buttonRef.get();
        if (progressButton != null) {
            ProgressButtonStyler.showInstalling(appContext, progressButton);
        }

        // Without auto-install, only the installing style is shown and nothing is installed.
        if (isAutoInstall) {
            com.dalrira.cloudfolder.util2.AppInstaller.installPackage(appContext, downloadInfo, downloadStatus.getDownloadUrl(), new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                public void handleResult(Boolean ok) {
                    if (ok != null && ok) {
                        // false marks this as a fresh download, so startInstallation also reports
                        // the download's success.
                        startInstallation(downloadStatus.getDownloadUrl(), false);
                    } else {
                        handleDownloadError(new Throwable("boolean_null"));
                    }
                }


                @Override
                public void onNext(Boolean ok) {
                    handleResult(ok);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable th) {
                    handleDownloadError(th);
                }
            });
        }
    }

    @Override
    public void onError(Throwable th, boolean isActive) {
        ProgressButton progressButton = buttonRef.get();
        if (progressButton != null) {
            ProgressButtonStyler.showPaused(appContext, progressButton);
        }
        // The button is always shown as paused. isActive only decides whether the error is
        // reported.
        if (isActive) {
            reportError(th);
        }
    }

    @Override
    public void onPaused() {
        ProgressButton progressButton = buttonRef.get();
        if (progressButton != null) {
            ProgressButtonStyler.showPaused(appContext, progressButton);
        }
    }

    public void refreshButtonState() {
        // For idle scenes, the listener tied to the app id stored on the button is removed first.
        // A reused button therefore stops getting events for the app it showed before.
        if (isIdleState) {
            unregisterTask();
        }

        // An installed package shows open at once and skips the status lookup.
        if (PackageUtils.isPackageInstalled(appContext, downloadInfo.getPackageName())) {
            ProgressButton progressButton = buttonRef.get();
            if (progressButton != null) {
                ProgressButtonStyler.showOpen(appContext, progressButton, scenes);
            }
        } else {
            Observable.create((ObservableOnSubscribe<DownloadStatus>) downloadStatusEmitter -> {
                DownloadStatus latestStatus = DownloadStatusUtils.getLatestStatus(appContext, downloadInfo.getAppId());
                if (latestStatus != null) {
                    downloadStatusEmitter.onNext(latestStatus);
                } else {
                    downloadStatusEmitter.onNext(null);
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(downloadStatus ->
                            handleDownloadStatus(downloadStatus),
                            throwable -> {
                                // Any failure in the lookup falls back to an install button with
                                // the flag false.
                                ProgressButton progressButton = buttonRef.get();
                                if (progressButton != null) {
                                    ProgressButtonStyler.showInstall(appContext, progressButton, isActiveState, false);
                                }
                            });
        }

    }

}
