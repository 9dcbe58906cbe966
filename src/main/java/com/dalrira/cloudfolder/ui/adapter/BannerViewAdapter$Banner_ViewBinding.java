/*
 * Binds the six views of a banner page to the fields of a BannerViewAdapter.Banner, and later
 * clears them. The constructor finds each view inside source by its resource id and casts it to
 * the field's type. Utils.findRequiredViewAsType throws if a view is missing or has another type.
 * unbind may run only once, because it drops the target reference before clearing the fields.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.widget.ProgressButton;

public class BannerViewAdapter$Banner_ViewBinding implements Unbinder {
  private BannerViewAdapter.Banner target;

  public BannerViewAdapter$Banner_ViewBinding(BannerViewAdapter.Banner target, View source) {
    this.target = target;

    target.mBannerLayout = Utils.findRequiredViewAsType(source, R.id.layout_banner, "field 'mBannerLayout'", FrameLayout.class);
    target.mBannerLayoutApp = Utils.findRequiredViewAsType(source, R.id.layout_banner_app, "field 'mBannerLayoutApp'", LinearLayout.class);
    target.mBannerAppIcon = Utils.findRequiredViewAsType(source, R.id.banner_app_icon, "field 'mBannerAppIcon'", ImageView.class);
    target.mBannerLayoutAppDownloadClick = Utils.findRequiredViewAsType(source, R.id.banner_layout_app_download_click, "field 'mBannerLayoutAppDownloadClick'", LinearLayout.class);
    target.mBannerAppName = Utils.findRequiredViewAsType(source, R.id.banner_app_name, "field 'mBannerAppName'", TextView.class);
    target.mBannerAppProgress = Utils.findRequiredViewAsType(source, R.id.banner_app_download_progress, "field 'mBannerAppProgress'", ProgressButton.class);
  }

  @Override
  public void unbind() {
    BannerViewAdapter.Banner target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means any second unbind call hits the null check above and
    // throws.
    this.target = null;

    target.mBannerLayout = null;
    target.mBannerLayoutApp = null;
    target.mBannerAppIcon = null;
    target.mBannerLayoutAppDownloadClick = null;
    target.mBannerAppName = null;
    target.mBannerAppProgress = null;
  }
}
