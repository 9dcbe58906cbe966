/*
 * Routes a push to its visible forms by pushType and withdraws them the same way. The visible
 * forms are a launcher bubble, a system notification, or both. dispatchPush and cancelPushByType
 * branch identically, so whatever one shows for a pushType the other removes. A null or
 * unrecognised pushType does nothing in either method.
 */
package com.dalrira.cloudfolder.ui.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.orhanobut.logger.Logger;
import com.bumptech.glide.Glide;
import com.dalrira.cloudfolder.R;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class PushDispatcher {
    private static final String TAG = "PushDispatcher";

    // pushType: "0" bubble tip, "1" notification, "2" both
    public static void dispatchPush(Context context, Map<String, String> pushApp) {
        String pushType = pushApp.get("pushType");
        if ("0".equals(pushType)) {
            BubbleTipUtils.showBubbleTip(context);
        } else if ("1".equals(pushType)) {
            showPushNotification(context, pushApp);
        } else if ("2".equals(pushType)) {
            BubbleTipUtils.showBubbleTip(context);
            showPushNotification(context, pushApp);
        }
    }

    public static void cancelPushByType(Context context, String pushType) {
        if ("0".equals(pushType)) {
            BubbleTipUtils.hideBubbleTip(context);
        } else if ("1".equals(pushType)) {
            NotificationHelper.cancelNotification(context);
        } else if ("2".equals(pushType)) {
            BubbleTipUtils.hideBubbleTip(context);
            NotificationHelper.cancelNotification(context);
        }
    }

    private static void showPushNotification(Context context, Map<String, String> pushApp) {
        Bitmap largeIconBitmap = null;
        String notifyIconType = pushApp.get("notifyIconType");
        // Only "1" uses the pushed app's icon URI; any other value, including null, uses the app's
        // launcher icon.
        if ("1".equals(notifyIconType)) {
            try {
                // submit().get() blocks until the image loads, so this path must run off the main
                // thread.
                largeIconBitmap = Glide.with(context).asBitmap().load(pushApp.get("appIconUri"))
                        .submit().get();
            } catch (InterruptedException | ExecutionException e) {
                Logger.t(TAG).d(e.getMessage());
                e.printStackTrace();
            }
        } else {
            largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap
                    .ic_launcher);
        }

        if (largeIconBitmap != null) {
            NotificationHelper.showNotification(context, largeIconBitmap, pushApp.get
                    ("notifyTitle"), pushApp.get("notifyContent"), pushApp.get("packageName"),
                    pushApp.get("pushId"));
        } else {
            Logger.t(TAG).d("largeIconBitmap is null");
        }
    }
}
