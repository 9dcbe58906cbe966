/*
 * Looks up the four views of a grid item by id inside the item view and stores them in the grid
 * holder's fields: the icon, the name, the download progress button and the download click area.
 * unbind nulls all four fields. It clears target first, so a repeated call throws
 * IllegalStateException.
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

public class AppGridAdapter$AppGridViewHolder_ViewBinding implements Unbinder {
  private AppGridAdapter.AppGridViewHolder target;

  public AppGridAdapter$AppGridViewHolder_ViewBinding(AppGridAdapter.AppGridViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when a view is missing or has the wrong class, so the item
    // layout must contain all four ids with these types.
    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.grid_app_icon, "field 'mAppIcon'", ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.grid_app_name, "field 'mAppName'", TextView.class);
    target.mAppDownloadProgress = Utils.findRequiredViewAsType(source, R.id.grid_app_download_progress, "field 'mAppDownloadProgress'", ProgressButton.class);
    target.mLayoutAppDownloadClick = Utils.findRequiredViewAsType(source, R.id.grid_layout_app_download_click, "field 'mLayoutAppDownloadClick'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AppGridAdapter.AppGridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppIcon = null;
    target.mAppName = null;
    target.mAppDownloadProgress = null;
    target.mLayoutAppDownloadClick = null;
  }
}
