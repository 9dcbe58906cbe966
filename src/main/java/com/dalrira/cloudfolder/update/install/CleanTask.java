/*
 * Base for the clean-up step, holding a context and using chain priority 3.
 */
package com.dalrira.cloudfolder.update.install;

import android.content.Context;

import com.dalrira.cloudfolder.update.flow.UpdateFlow;

public abstract class CleanTask extends UpdateFlow {
    protected Context context;

    public CleanTask(Context context) {
        super(3);
        this.context = context;
    }
}
