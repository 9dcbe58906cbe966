package com.dalrira.cloudfolder.service.tasks;

import android.content.Context;

import com.dalrira.cloudfolder.update.UpdateManager;
import com.dalrira.cloudfolder.util2.DeviceUtils;

public class UpgradeCheckTask {

    public void checkUpdate(Context context) {
        // Uses the application context, so the manager does not hold on to the service.
        final UpdateManager manager = UpdateManager.create(context.getApplicationContext());

        String pkgName = "CloudFolder";
        String version = "3.0";
        String versionType = "upgrade";
        String channel = DeviceUtils.getChannel(context);
        // The update area depends on DeviceUtils.isAbroad().
        UpdateManager.Area area = DeviceUtils.isAbroad() ? UpdateManager.Area.ABROAD : UpdateManager.Area.DOMESTIC;

        manager.init(pkgName, version, versionType, channel, area, 60, 1);
        manager.startCleaner();
    }
}
