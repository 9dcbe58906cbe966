/*
 * Connects LiteBrowserActivity's annotated fields to its layout's views and clears them again. The
 * constructor looks up each id under the given root view, requiring that it exists and has the
 * expected type, and stores it in the matching field; unbind nulls those same four fields.
 */
package com.dalrira.cloudfolder.ui.webview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;

public class LiteBrowserActivity_ViewBinding implements Unbinder {
    private LiteBrowserActivity target;

    public LiteBrowserActivity_ViewBinding(LiteBrowserActivity target, View view) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.title = Utils.findRequiredViewAsType(view, R.id.top_app_name, "field 'title'", TextView.class);
        target.close = Utils.findRequiredViewAsType(view, R.id.top_go_back, "field 'close'", ImageView.class);
        target.search = Utils.findRequiredViewAsType(view, R.id.top_search, "field 'search'", ImageView.class);
    }

    @Override
    public void unbind() {
        LiteBrowserActivity target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.title = null;
        target.close = null;
        target.search = null;
    }
}
