/*
 * Base activity that reads the deep-link, new-task and source extras from its launch intent in
 * onCreate. On each resume it creates a PushAppDialog with that source the first time and calls
 * loadPushApp on later resumes.
 */
package com.dalrira.cloudfolder.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.dalrira.cloudfolder.ui.push.PushAppDialog;
import com.dalrira.cloudfolder.widget.swipebacklayout.app.SwipeBackActivity;

public class SourceActivity extends SwipeBackActivity {
    protected boolean isDeepLink;

    protected String source;

    private PushAppDialog pushAppDialog;

    protected boolean hasNewTaskFlag;

    private void parseIntent(Intent intent) {
        isDeepLink = false;
        source = "default";

        if (intent != null) {
            isDeepLink = intent.getBooleanExtra("intent_key_is_deep_link", false);
            hasNewTaskFlag = intent.getBooleanExtra("has_flag_new_task", false);
            // getStringExtra returns null when the extra is absent, which replaces the "default"
            // set above.
            source = intent.getStringExtra("source");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (this.pushAppDialog == null) {
            this.pushAppDialog = new PushAppDialog(this, source);
        } else {
            this.pushAppDialog.loadPushApp();
        }
    }
}
