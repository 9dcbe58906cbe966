/*
 * Wires six views of a vertical app row into AppVerticalViewHolder, each looked up by its resource
 * id and required to have the named type. They are the icon image, the name text, the active-count
 * text, the one-word text, the download click layout and the ProgressButton. unbind nulls the same
 * six fields, so the holder no longer keeps those views.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.widget.ProgressButton;

public class AppVerticalAdapter$AppVerticalViewHolder_ViewBinding implements Unbinder {
    private AppVerticalAdapter.AppVerticalViewHolder holder;

    public AppVerticalAdapter$AppVerticalViewHolder_ViewBinding(AppVerticalAdapter.AppVerticalViewHolder holder, View view) {
        this.holder = holder;

        // Each lookup fails with a message naming the field if the id is absent or has the wrong
        // type.
        holder.mImageAppIcon = Utils.findRequiredViewAsType(view, R.id.vertical_app_icon, "field 'mImageAppIcon'", ImageView.class);
        holder.mTextAppName = Utils.findRequiredViewAsType(view, R.id.vertical_app_name, "field 'mTextAppName'", TextView.class);
        holder.mTextAppActive = Utils.findRequiredViewAsType(view, R.id.vertical_app_active, "field 'mTextAppActive'", TextView.class);
        holder.mTextAppOneWord = Utils.findRequiredViewAsType(view, R.id.vertical_app_one_word, "field 'mTextAppOneWord'", TextView.class);
        holder.mVerticalLayoutAppDownloadClick = Utils.findRequiredViewAsType(view, R.id.vertical_layout_app_download_click, "field 'mVerticalLayoutAppDownloadClick'", LinearLayout.class);
        holder.mAppDownloadProgress = Utils.findRequiredViewAsType(view, R.id.vertical_app_download_progress, "field 'mAppDownloadProgress'", ProgressButton.class);
    }

    @Override
    public void unbind() {
        AppVerticalAdapter.AppVerticalViewHolder holder = this.holder;
        // The stored holder is nulled before its fields are, so a second call throws here instead
        // of clearing again.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.mImageAppIcon = null;
        holder.mTextAppName = null;
        holder.mTextAppActive = null;
        holder.mTextAppOneWord = null;
        holder.mVerticalLayoutAppDownloadClick = null;
        holder.mAppDownloadProgress = null;
    }
}
