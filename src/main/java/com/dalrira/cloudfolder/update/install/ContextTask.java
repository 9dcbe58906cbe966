/*
 * Base for update steps that need an Android Context; it stores the given context and passes 0 to
 * UpdateFlow.
 */
package com.dalrira.cloudfolder.update.install;

import android.content.Context;

import com.dalrira.cloudfolder.update.flow.UpdateFlow;

public abstract class ContextTask extends UpdateFlow {
    protected Context context;

    public ContextTask(Context context) {
        super(0);
        this.context = context;
    }
}
