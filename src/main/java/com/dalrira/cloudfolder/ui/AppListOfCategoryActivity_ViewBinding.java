/*
 * ButterKnife binding for the category list screen. It fills the title and list fields from the
 * given view, and unbind sets them back to null.
 */
package com.dalrira.cloudfolder.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;

public class AppListOfCategoryActivity_ViewBinding implements Unbinder {
  private AppListOfCategoryActivity target;

  public AppListOfCategoryActivity_ViewBinding(AppListOfCategoryActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong type makes this fail during binding, not later when the
    // view is used.
    target.mTopAppName = Utils.findRequiredViewAsType(source, R.id.top_app_name, "field 'mTopAppName'", TextView.class);
    target.appListOfCategory = Utils.findRequiredViewAsType(source, R.id.app_list_of_category, "field 'appListOfCategory'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AppListOfCategoryActivity target = this.target;
    // A second unbind is an error because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopAppName = null;
    target.appListOfCategory = null;
  }
}
