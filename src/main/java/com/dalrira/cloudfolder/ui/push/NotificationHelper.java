/*
 * Posts and removes the single push notification, which opens LauncherActivity with the pushed
 * app's package name and push id as extras.
 */
package com.dalrira.cloudfolder.ui.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.activities.LauncherActivity;

public class NotificationHelper {

    public static void showNotification(Context context, Bitmap largeIconBitmap,
                                        String title, String content, String packageName, String pushId) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, LauncherActivity.class);
        intent.putExtra("intent_key_push_app_pkg_name", packageName);
        intent.putExtra("intent_key_push_app_id", pushId);
        // CLEAR_TOP makes an existing LauncherActivity in the task come to the top, finishing the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so tapping the notification delivers the latest push's package name and id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context)
                .setAutoCancel(true)
                .setLargeIcon(largeIconBitmap)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(0)
                .setContentIntent(pendingIntent)
                .build();
        // The id is always 0, so each new push replaces the previous notification, and
        // cancelNotification's cancel(0) removes it.
        notificationManager.notify(0, notification);
    }

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }
}
