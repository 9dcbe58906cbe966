/*
 * Static helpers that put a ProgressButton into one download state. Each helper sets the widget's
 * numeric state, its label and text colour. It also stores a code under the tag
 * tag_progress_button_download_state so callers can read the state back later. The codes are 0
 * install, 1 pending, 2 downloading, 3 paused, 4 retry, 5 install of an update, 6 installing and 7
 * open. The scenes string picks the colour or label, and every helper resolves colours and strings
 * through the application context.
 */
package com.dalrira.cloudfolder.ui.download;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.datacenter.database.DownloadStatus;
import com.dalrira.cloudfolder.widget.ProgressButton;

public class ProgressButtonStyler {

    public static void showOpen(Context context, ProgressButton progressButton, String scenes) {
        Context appContext = context.getApplicationContext();

        progressButton.setState(4);
        progressButton.setTag(R.id.tag_progress_button_download_state, 7);

        int resId = R.color.progress_text_black;
        // Only scene "2" gets white text. Every other value gets black, including null, because
        // "2".equals(null) is false.
        if ("2".equals(scenes)) {
            resId = R.color.progress_text_white;
        }
        progressButton.setTextColor(ContextCompat.getColor(appContext, resId));
        progressButton.setCurrentText(appContext.getString(R.string.open));
    }

    public static void showRetry(Context context, ProgressButton progressButton, String scenes) {
        Context appContext = context.getApplicationContext();

        int resId = R.color.progress_text_black;
        // Uses the same scene-to-colour rule as showOpen, so scene "2" gives white text and any
        // other value gives black.
        if ("2".equals(scenes)) {
            resId = R.color.progress_text_white;
        }
        progressButton.setTextColor(ContextCompat.getColor(appContext, resId));
        progressButton.setCurrentText(appContext.getString(R.string.re_try));
        progressButton.setState(3);
        progressButton.setTag(R.id.tag_progress_button_download_state, 4);
    }

    public static void showDownloading(Context context, ProgressButton progressButton, DownloadStatus downloadStatus, boolean playAnim, String scenes) {
        Context appContext = context.getApplicationContext();

        // Multiplying by 100f turns the arithmetic into float before the division. For example,
        // 512 of 2048 bytes gives 25.0.
        float progress = (downloadStatus.getDownloadedBytes() * 100f / downloadStatus.getTotalBytes());
        // With playAnim set, the progress goes through setProgressText with a null text; otherwise
        // setProgress is called directly.
        if (playAnim)
            progressButton.setProgressText(null, progress);
        else
            progressButton.setProgress(progress);

        progressButton.setState(1);
        progressButton.setTag(R.id.tag_progress_button_download_state, 2);

        progressButton.setTextColor(ContextCompat.getColor(appContext, R.color.progress_text_blue));
        String textTitle = appContext.getString(R.string.downloading_short);
        // scenes "1" and "9" get the long label
        if ("1".equals(scenes) || "9".equals(scenes))
            textTitle = appContext.getString(R.string.downloading_long);

        progressButton.setCurrentText(textTitle);
    }

    public static void showInstall(Context context, ProgressButton progressButton, boolean isWhite, boolean isUpdate) {
        Context appContext = context.getApplicationContext();

        progressButton.setProgress(0);
        progressButton.setCurrentText(appContext.getString(R.string.install));
        progressButton.setState(0);
        // When isWhite is true the text is blue; otherwise it is white.
        int color = isWhite ? R.color.progress_text_blue : R.color.progress_text_white;
        progressButton.setTextColor(ContextCompat.getColor(appContext, color));
        // The install label is shared, but the tag tells a fresh install (0) from an update (5).
        progressButton.setTag(R.id.tag_progress_button_download_state, isUpdate ? 5 : 0);
    }

    public static void showInstalling(Context context, ProgressButton progressButton){
        Context appContext = context.getApplicationContext();

        // Installing shows a full bar at 100.
        progressButton.setProgressText(null, 100);
        progressButton.setState(2);
        progressButton.setCurrentText(appContext.getString(R.string.installing));
        progressButton.setTextColor(ContextCompat.getColor(appContext, R.color.progress_text_white));
        progressButton.setTag(R.id.tag_progress_button_download_state, 6);
    }

    public static void showPending(Context context,ProgressButton button, boolean isAd,boolean isWhite){
        Context appContext = context.getApplicationContext();
        button.setTag(R.id.tag_progress_button_download_state, 1);
        button.setCurrentText(appContext.getString(R.string.pending));
        // For a pending item that is not an ad, only the tag and label change, and the state and
        // text colour stay as they were.
        if(isAd) {
            button.setState(0);
            int resId = isWhite ? R.color.progress_text_blue : R.color.progress_text_white;
            button.setTextColor(ContextCompat.getColor(appContext, resId));
        }
    }

    public static void showPaused(Context context,ProgressButton button){
        Context appContext = context.getApplicationContext();
        // Paused uses the same state 1 as downloading. It is told apart only by tag 3 and its
        // label, and the progress value is left unchanged.
        button.setState(1);
        button.setTextColor(ContextCompat.getColor(appContext, R.color.progress_text_blue));
        button.setTag(R.id.tag_progress_button_download_state, 3);
        button.setCurrentText(appContext.getString(R.string.paused));
    }
}
