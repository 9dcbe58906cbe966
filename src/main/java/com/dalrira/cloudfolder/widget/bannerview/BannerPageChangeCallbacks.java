/*
 * A non-instantiable holder for the banner's listener type, which adds nothing to
 * ViewPager.OnPageChangeListener beyond its name.
 */
package com.dalrira.cloudfolder.widget.bannerview;

import android.support.v4.view.ViewPager;

/**
 * The callbacks of the banner pager.
 */
public final class BannerPageChangeCallbacks {

    private BannerPageChangeCallbacks() {
    }

    /** Receives the banner pager's page changes. */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
