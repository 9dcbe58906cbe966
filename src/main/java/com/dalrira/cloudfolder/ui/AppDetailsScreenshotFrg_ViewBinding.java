/*
 * ButterKnife binding for the screenshot fragment. The constructor fills the pager and indicator
 * fields from the inflated view, and unbind sets them back to null.
 */
package com.dalrira.cloudfolder.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.widget.indicator.Indicator;

public class AppDetailsScreenshotFrg_ViewBinding implements Unbinder {
    private AppDetailsScreenshotFrg target;

    public AppDetailsScreenshotFrg_ViewBinding(AppDetailsScreenshotFrg target, View source) {
        this.target = target;

        // The required lookup fails at once if the layout lacks the id or the view has another
        // type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.screenshot_pager, "field 'mViewPager'", ViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", Indicator.class);
    }

    @Override
    public void unbind() {
        AppDetailsScreenshotFrg target = this.target;
        // A second unbind is refused because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.indicator = null;
    }
}
