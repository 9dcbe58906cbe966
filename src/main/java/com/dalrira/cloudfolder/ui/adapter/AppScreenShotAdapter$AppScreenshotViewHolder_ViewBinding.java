/*
 * Binds the screenshot holder's image field from an inflated item view and clears it again on
 * unbind. The constructor requires an ImageView at R.id.app_screen_short.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;

public class AppScreenShotAdapter$AppScreenshotViewHolder_ViewBinding implements Unbinder {
    private AppScreenShotAdapter.AppScreenshotViewHolder holder;

    public AppScreenShotAdapter$AppScreenshotViewHolder_ViewBinding(AppScreenShotAdapter.AppScreenshotViewHolder holder, View view) {
        this.holder = holder;

        holder.mAppScreenshot = Utils.findRequiredViewAsType(view, R.id.app_screen_short, "field 'mAppScreenshot'", ImageView.class);
    }

    @Override
    public void unbind() {
        AppScreenShotAdapter.AppScreenshotViewHolder holder = this.holder;
        // A second unbind finds the stored holder already null and throws, so each binding can be
        // cleared only once.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.mAppScreenshot = null;
    }
}
