/*
 * Wires the views of a CategoryAdapter.CategoryViewHolder. The constructor finds each required
 * view in the inflated row by id and assigns it to the matching holder field, with a type check
 * for all but the two divider lines. unbind nulls the same eight fields. The target reference is
 * cleared before the fields, so unbind succeeds only once and a repeat call throws
 * IllegalStateException.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;

public class CategoryAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
    private CategoryAdapter.CategoryViewHolder target;

    public CategoryAdapter$CategoryViewHolder_ViewBinding(CategoryAdapter.CategoryViewHolder target, View source) {
        this.target = target;

        target.mCategoryLayout = Utils.findRequiredViewAsType(source, R.id.category_layout, "field 'mCategoryLayout'", LinearLayout.class);
        // The top and bottom lines are held as plain View fields, so findRequiredView is used
        // without a type argument.
        target.mLineTop = Utils.findRequiredView(source, R.id.line_top, "field 'mLineTop'");
        target.mLineBottom = Utils.findRequiredView(source, R.id.line_bottom, "field 'mLineBottom'");
        target.mTextCategoryType = Utils.findRequiredViewAsType(source, R.id.text_category_type, "field 'mTextCategoryType'", TextView.class);
        target.mCategoryNameLayout = Utils.findRequiredViewAsType(source, R.id.category_name_layout, "field 'mCategoryNameLayout'", ConstraintLayout.class);
        target.mRecyclerApp = Utils.findRequiredViewAsType(source, R.id.recycler_app, "field 'mRecyclerApp'", RecyclerView.class);
        target.mCategoryTypeIcMore = Utils.findRequiredViewAsType(source, R.id.category_type_ic_more, "field 'mCategoryTypeIcMore'", ImageView.class);
        // A required lookup fails here, during construction, when its id is absent from the
        // layout, instead of leaving a null field for bind to reach later.
        target.mCategoryTypeTvMore = Utils.findRequiredViewAsType(source, R.id.category_type_tv_more, "field 'mCategoryTypeTvMore'", TextView.class);
    }

    @Override
    public void unbind() {
        CategoryAdapter.CategoryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCategoryLayout = null;
        target.mLineTop = null;
        target.mLineBottom = null;
        target.mTextCategoryType = null;
        target.mCategoryNameLayout = null;
        target.mRecyclerApp = null;
        target.mCategoryTypeIcMore = null;
        target.mCategoryTypeTvMore = null;
    }
}
