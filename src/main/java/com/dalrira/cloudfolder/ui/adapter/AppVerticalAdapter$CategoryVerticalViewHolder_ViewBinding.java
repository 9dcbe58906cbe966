/*
 * Binds the title TextView and the nested RecyclerView of a category row into
 * CategoryVerticalViewHolder. unbind clears both fields, and a second unbind throws because the
 * stored holder is already null.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;

public class AppVerticalAdapter$CategoryVerticalViewHolder_ViewBinding implements Unbinder {
    private AppVerticalAdapter.CategoryVerticalViewHolder holder;

    public AppVerticalAdapter$CategoryVerticalViewHolder_ViewBinding(AppVerticalAdapter.CategoryVerticalViewHolder holder, View view) {
        this.holder = holder;

        // Both views are required: a missing id or a view of another type makes the lookup fail.
        holder.mCategoryVerticalTitle = Utils.findRequiredViewAsType(view, R.id.category_vertical_title, "field 'mCategoryVerticalTitle'", TextView.class);
        holder.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.category_vertical_recycler, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AppVerticalAdapter.CategoryVerticalViewHolder holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.mCategoryVerticalTitle = null;
        holder.mRecyclerView = null;
    }
}
