/*
 * Adapts CleanTask's untyped onHandle and onHandled hooks to typed ones. The final overrides cast
 * to A or R and forward to the abstract methods that subclasses implement, so subclasses cannot
 * replace the casts.
 */
package com.dalrira.cloudfolder.update.install;

import android.content.Context;

import com.dalrira.cloudfolder.update.flow.UpdateBundle;

/**
 * A task of the clean slot (priority 3) whose steps take a typed argument A and result R.
 * The chain hands every step an Object; the casts are made here.
 */
public abstract class SilentInstallTask<A extends UpdateBundle, R extends UpdateBundle> extends CleanTask {

    public SilentInstallTask(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onHandle(Object arg) {
        onHandle((A) arg);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onHandled(Object result) {
        // As with the argument, this cast checks only UpdateBundle at this point. A result of the
        // wrong bundle subclass fails inside the subclass's onHandled.
        onHandled((R) result);
    }

    protected abstract void onHandle(A arg);

    protected abstract void onHandled(R result);
}
