/*
 * Binds the cover holder's ImageView field to the view with id app_cover_horizontal inside the
 * item view, and clears that field again when unbind is called.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;

public class AppCoverHorizontalAdapter$AppCoverHorizontalVH_ViewBinding implements Unbinder {
  private AppCoverHorizontalAdapter.AppCoverHorizontalVH target;

  public AppCoverHorizontalAdapter$AppCoverHorizontalVH_ViewBinding(
      AppCoverHorizontalAdapter.AppCoverHorizontalVH target, View source) {
    this.target = target;

    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.app_cover_horizontal, "field 'mCoverImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AppCoverHorizontalAdapter.AppCoverHorizontalVH target = this.target;
    // Target is nulled before the field, so a second unbind finds it null and throws; each binding
    // can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImageView = null;
  }
}
