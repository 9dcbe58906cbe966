package com.dalrira.cloudfolder.update.install;

import android.content.Context;

import com.dalrira.cloudfolder.update.flow.UpdateFlow;

public abstract class FetchTask extends UpdateFlow {
    protected Context context;

    public FetchTask(Context context) {
        // Chain priority 1. InstallTask uses 2 and CleanTask uses 3.
        super(1);
        this.context = context;
    }

    /**
     * Drops what this task fetched earlier; UpdateAgent calls it when the server has no newer
     * version.
     */
    public void release() {
        cleanUp();
    }
}
