/*
 * Syncs pushed apps through DataCenter on any broadcast it receives, without checking the action,
 * unless the device currently needs a network confirmation dialog first.
 */
package com.dalrira.cloudfolder.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.datacenter.DataCenter;
import com.dalrira.cloudfolder.util2.DeviceUtils;

public class PushAppReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.t("PushAppReceiver").d("PushAppReceiver pushApp");
        Context appContext = context.getApplicationContext();
        if (!DeviceUtils.shouldShowNetworkConfirmDialog(appContext)) {
            DataCenter.syncPushApp(appContext);
        }
    }
}
