/*
 * Runs three background jobs on the IntentService worker thread, one intent at a time: cleaning
 * the download cache, checking for an upgrade, and resuming behavior reports through the partner
 * task. Each static start helper builds an explicit intent for this service, tags it with an
 * action string and starts the service. onHandleIntent then matches that action and passes the
 * service context to the matching task. An intent with an unknown or null action does nothing.
 */
package com.dalrira.cloudfolder.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.service.tasks.CacheCleanTask;
import com.dalrira.cloudfolder.service.tasks.PartnerBehaviorTask;
import com.dalrira.cloudfolder.service.tasks.UpgradeCheckTask;

public class AllInOneIntentService extends IntentService {

    public AllInOneIntentService() {
        // The name is given to the worker thread that runs onHandleIntent.
        super("AllInOne");
    }

    public static void startCleanCache(Context context) {
        Intent intent = new Intent(context, AllInOneIntentService.class);
        intent.setAction("com.dalrira.cloudfolder.ACTION_CLEAN_CACHE");
        context.startService(intent);
    }

    public static void startCheckUpdate(Context context) {
        Intent intent = new Intent(context, AllInOneIntentService.class);
        intent.setAction("com.dalrira.cloudfolder.ACTION_CHECK_UPDATE");
        context.startService(intent);
    }

    public static void startResumePartnerBehavior(Context context) {
        Intent intent = new Intent(context, AllInOneIntentService.class);
        intent.setAction("com.dalrira.cloudfolder.ACTION_RESUME_PARTNER_BEHAVIOR");
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.t("AllInOneIntentService").w("onHandleIntent");
        if (intent == null) return;

        final String action = intent.getAction();

        // TextUtils.equals accepts a null action, which then matches no branch.
        if (TextUtils.equals(action, "com.dalrira.cloudfolder.ACTION_CLEAN_CACHE")) {
            new CacheCleanTask().clean(this);
        } else if (TextUtils.equals(action, "com.dalrira.cloudfolder.ACTION_CHECK_UPDATE")) {
            new UpgradeCheckTask().checkUpdate(this);
        } else if (TextUtils.equals(action, "com.dalrira.cloudfolder.ACTION_RESUME_PARTNER_BEHAVIOR")) {
            new PartnerBehaviorTask().resume(this);
        }
    }

}
