/*
 * Connects MainActivity's view fields to views under a given root and clears them again. The
 * constructor looks up each of the five views by id and casts it, failing with an error that names
 * the field when a view is missing. unbind nulls all five fields and the stored activity, and a
 * second call throws IllegalStateException.
 */
package com.dalrira.cloudfolder.ui;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View view) {
        this.target = target;

        target.mLayoutException = Utils.findRequiredViewAsType(view, R.id.layout_exception, "field 'mLayoutException'", LinearLayout.class);
        target.mTextException = Utils.findRequiredViewAsType(view, R.id.text_exception, "field 'mTextException'", TextView.class);
        target.mTextSearchWord = Utils.findRequiredViewAsType(view, R.id.main_search_word, "field 'mTextSearchWord'", TextView.class);
        target.mLayoutMain = Utils.findRequiredViewAsType(view, R.id.layout_main, "field 'mLayoutMain'", CoordinatorLayout.class);
        target.mRecyclerCategory = Utils.findRequiredViewAsType(view, R.id.recycler_category, "field 'mRecyclerCategory'", RecyclerView.class);
    }
    @Override
    public void unbind() {
        MainActivity target = this.target;
        // target doubles as the bound state: null means the bindings are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mLayoutException = null;
        target.mTextException = null;
        target.mTextSearchWord = null;
        target.mLayoutMain = null;
        target.mRecyclerCategory = null;
    }
}
