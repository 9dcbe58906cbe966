/*
 * Scales each page by its distance from the centre in both axes. Position 0 keeps scale 1,
 * position 0.5 gives 0.95, and position ±1 or beyond gives 0.9.
 */
package com.dalrira.cloudfolder.widget.bannerview;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the banners beside the current one, so that the current banner stands out.
 */
public class BannerPageTransformer implements ViewPager.PageTransformer {

    private static final float SIDE_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - SIDE_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
