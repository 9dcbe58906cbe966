/*
 * Starts an upgrade check by creating an UpdateManager from the application context and
 * initializing it with a fixed config API name, version and config name. It also passes the device
 * channel and a domestic or abroad area from DeviceUtils, then calls start.
 */
package com.dalrira.cloudfolder.service.tasks;

import android.content.Context;

import com.dalrira.cloudfolder.update.UpdateManager;
import com.dalrira.cloudfolder.util2.DeviceUtils;

public class UpgradeCheckTask {

    public void checkUpdate(Context context) {
        final UpdateManager manager = UpdateManager.create(context.getApplicationContext());

        String configApiName = "CloudFolder";
        String configApiVersion = "3.0";
        String configName = "upgrade";
        String channel = DeviceUtils.getChannel(context);
        UpdateManager.Area area = DeviceUtils.isAbroad() ? UpdateManager.Area.ABROAD : UpdateManager.Area.DOMESTIC;

        manager.init(configApiName, configApiVersion, configName, channel, area, 60, 1);
        manager.start();
    }
}
