/*
 * Connects a CategoryAdapter.BannerViewHolder to its banner pager. The constructor looks up the
 * required view_page_banner view in source and stores it in the holder's field. unbind clears that
 * field once; a second unbind throws IllegalStateException because target is already null.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.widget.bannerview.BannerViewPager;

public class CategoryAdapter$BannerViewHolder_ViewBinding implements Unbinder {
    private CategoryAdapter.BannerViewHolder target;

    public CategoryAdapter$BannerViewHolder_ViewBinding(CategoryAdapter.BannerViewHolder target, View source) {
        this.target = target;

        target.mBannerLoopView = Utils.findRequiredViewAsType(source, R.id.view_page_banner, "field 'mBannerLoopView'", BannerViewPager.class);
    }

    @Override
    public void unbind() {
        CategoryAdapter.BannerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBannerLoopView = null;
    }
}
