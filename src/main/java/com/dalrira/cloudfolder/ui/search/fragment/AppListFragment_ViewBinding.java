/*
 * Assigns the four view fields of AppListFragment from views looked up by id in the inflated
 * layout, and sets them back to null on unbind. Each lookup is required and typed, so a missing id
 * or a wrong view class fails when the binding is built, not later.
 */
package com.dalrira.cloudfolder.ui.search.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;

public class AppListFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings are already cleared.
   */
  private AppListFragment target;

  public AppListFragment_ViewBinding(AppListFragment target, View source) {
    this.target = target;

    target.mLayoutException = Utils.findRequiredViewAsType(source, R.id.layout_exception, "field 'mLayoutException'", LinearLayout.class);
    target.mButtonException = Utils.findRequiredViewAsType(source, R.id.button_exception, "field 'mButtonException'", Button.class);
    target.mTextException = Utils.findRequiredViewAsType(source, R.id.text_exception, "field 'mTextException'", TextView.class);
    target.mRecyclerAppList = Utils.findRequiredViewAsType(source, R.id.recycler_app_list, "field 'mRecyclerAppList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AppListFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after unbind.
    target.mLayoutException = null;
    target.mButtonException = null;
    target.mTextException = null;
    target.mRecyclerAppList = null;
  }
}
