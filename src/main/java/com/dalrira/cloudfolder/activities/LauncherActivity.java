/*
 * Entry activity that works out how the app was launched before the parent activity is created,
 * reports third-party and push-notification launches, and loads the push-app dialog on every
 * resume.
 */
package com.dalrira.cloudfolder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.ui.MainActivity;
import com.dalrira.cloudfolder.ui.push.PushAppDialog;

public class LauncherActivity extends MainActivity {

    private PushAppDialog pushAppDialog;

    /**
     * 启动类型，默认为常规启动：default。
     */
    private void readSource(Intent intent){
        // The deep-link flag is checked first, so the third-party action is only considered when
        // that flag is false; in either branch source becomes null when the intent has no "source"
        // extra.
        source = "default" ;
        if (intent!=null){
            if (intent.getBooleanExtra("intent_key_is_deep_link",false)){
                //通过deep link启动，读取source参数。
                source = intent.getStringExtra("source");
            }else if ("com.dalrira.cloudfolder.thirdpart.ACTION_STARTUP".equals(intent.getAction())){
                //第三方启动，添加统计。
                source = intent.getStringExtra("source");
                AppStatsReporter.reportDeepLink(getApplicationContext(),"index_explicit",null,source);
            }
        }
    }

    private void handlePushIntent(Intent intent){
        if (intent!=null){
            String pkgName = intent.getStringExtra("intent_key_push_app_pkg_name");
            String appId = intent.getStringExtra("intent_key_push_app_id");
            // Reports when at least one of the two extras is non-empty, so the other may reach the
            // reporter as null or empty.
            if (!TextUtils.isEmpty(pkgName) || !TextUtils.isEmpty(appId)){
                AppStatsReporter.reportPushAppNotifyClick(getApplicationContext(),pkgName,appId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        //读取启动来源，第三方启动时上报统计。
        readSource(intent);
        // readSource runs before super.onCreate, so source already holds this launch's value while
        // the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        handlePushIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is built once per activity instance and keeps the source read in onCreate;
        // later resumes only reload its content.
        if(pushAppDialog == null){
            pushAppDialog = new PushAppDialog(this, source);
        }
        pushAppDialog.loadPushApp();
    }
}
