/*
 * Adapts InstallTask's untyped step callbacks to typed ones. Each final override casts the Object
 * it receives to A or R and passes it to the matching abstract overload, which subclasses
 * implement; subclasses cannot override the untyped pair.
 */
package com.dalrira.cloudfolder.update.install;

import android.content.Context;

import com.dalrira.cloudfolder.update.flow.UpdateBundle;

/**
 * A task of the install slot (priority 2) whose steps take a typed argument A and result R.
 * The chain hands every step an Object; the casts are made here.
 */
public abstract class ValidateTask<A extends UpdateBundle, R extends UpdateBundle> extends InstallTask {

    public ValidateTask(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onHandle(Object arg) {
        // A null passes the cast, but an argument of another type ends this call with a
        // ClassCastException.
        onHandle((A) arg);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onHandled(Object result) {
        onHandled((R) result);
    }

    protected abstract void onHandle(A arg);

    protected abstract void onHandled(R result);
}
