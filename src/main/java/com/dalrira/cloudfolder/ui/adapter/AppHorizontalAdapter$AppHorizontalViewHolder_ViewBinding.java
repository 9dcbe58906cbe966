/*
 * Finds the five views of a horizontal app item by id inside the item view and assigns them to the
 * holder's fields: the root ConstraintLayout, the icon, the name, the download progress button and
 * the download click area. unbind nulls the same five fields. It clears target before that, so a
 * second unbind throws IllegalStateException instead of running again.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.widget.ProgressButton;

public class AppHorizontalAdapter$AppHorizontalViewHolder_ViewBinding implements Unbinder {
  private AppHorizontalAdapter.AppHorizontalViewHolder target;

  public AppHorizontalAdapter$AppHorizontalViewHolder_ViewBinding(
      AppHorizontalAdapter.AppHorizontalViewHolder target, View source) {
    this.target = target;

    // The holder's updateMargin casts this layout's params to RecyclerView.LayoutParams, so
    // horizontal_layout must be the item's root view, placed directly in the RecyclerView.
    target.mHorizontalLayout = Utils.findRequiredViewAsType(source, R.id.horizontal_layout, "field 'mHorizontalLayout'", ConstraintLayout.class);
    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.horizontal_app_icon, "field 'mAppIcon'", ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.horizontal_app_name, "field 'mAppName'", TextView.class);
    target.mAppDownloadProgress = Utils.findRequiredViewAsType(source, R.id.horizontal_app_download_progress, "field 'mAppDownloadProgress'", ProgressButton.class);
    target.mHorizontalLayoutAppDownloadClick = Utils.findRequiredViewAsType(source, R.id.horizontal_layout_app_download_click, "field 'mHorizontalLayoutAppDownloadClick'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AppHorizontalAdapter.AppHorizontalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHorizontalLayout = null;
    target.mAppIcon = null;
    target.mAppName = null;
    target.mAppDownloadProgress = null;
    target.mHorizontalLayoutAppDownloadClick = null;
  }
}
