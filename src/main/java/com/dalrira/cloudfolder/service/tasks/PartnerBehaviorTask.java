/*
 * Passes the context to BehaviorReporter.resumeFailedBehaviors and keeps no state of its own.
 */
package com.dalrira.cloudfolder.service.tasks;

import android.content.Context;

import com.dalrira.cloudfolder.report.behavior.BehaviorReporter;

public class PartnerBehaviorTask {

    public void resume(Context context) {
        BehaviorReporter.resumeFailedBehaviors(context);
    }
}
