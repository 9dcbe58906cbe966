/*
 * Binds AppDetailsActivity's title and divider views by id from the given root view when the
 * binding is constructed, using ButterKnife's required-view lookups, which fail if an id is
 * missing. unbind clears both fields and the target. A second unbind throws IllegalStateException
 * because target is already null.
 */
package com.dalrira.cloudfolder.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;

public class AppDetailsActivity_ViewBinding implements Unbinder {
    private AppDetailsActivity target;

    public AppDetailsActivity_ViewBinding(AppDetailsActivity target, View source) {
        this.target = target;

        target.mTopAppName = Utils.findRequiredViewAsType(source, R.id.top_app_name, "field 'mTopAppName'", TextView.class);
        target.mTopDividing = Utils.findRequiredView(source, R.id.top_dividing, "field 'mTopDividing'");
    }

    @Override
    public void unbind() {
        AppDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopAppName = null;
        target.mTopDividing = null;
    }
}
