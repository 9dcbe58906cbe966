/*
 * Base for the install step, holding a context for subclasses and using chain priority 2.
 */
package com.dalrira.cloudfolder.update.install;

import android.content.Context;

import com.dalrira.cloudfolder.update.flow.UpdateFlow;

public abstract class InstallTask extends UpdateFlow {
    protected Context context;

    public InstallTask(Context context) {
        super(2);
        this.context = context;
    }
}
