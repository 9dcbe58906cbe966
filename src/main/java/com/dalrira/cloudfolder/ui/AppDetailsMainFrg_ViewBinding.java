/*
 * Connects AppDetailsMainFrg's @BindView fields and its summary-toggle method to views in the
 * inflated layout, then disconnects them again. The constructor looks up each id in the given root
 * view and assigns the typed result to the fragment's field. unbind nulls the same fields and
 * detaches the click listener, and it may run only once per binding.
 */
package com.dalrira.cloudfolder.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.widget.ProgressButton;

public class AppDetailsMainFrg_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is also how a repeated unbind is detected.
     */
    private AppDetailsMainFrg target;

    /**
     * Kept so unbind can remove its click listener.
     */
    private View unfoldFoldView;

    /**
     * Each required lookup throws if the id is missing or the view has the wrong type; the quoted
     * text names the field in that error.
     */
    public AppDetailsMainFrg_ViewBinding(final AppDetailsMainFrg target, View source) {
        this.target = target;

        target.mImageAppIcon = Utils.findRequiredViewAsType(source, R.id.details_app_icon, "field 'mImageAppIcon'", ImageView.class);
        target.mTextAppName = Utils.findRequiredViewAsType(source, R.id.details_app_name, "field 'mTextAppName'", TextView.class);
        target.mTextAppOneWord = Utils.findRequiredViewAsType(source, R.id.details_app_one_word, "field 'mTextAppOneWord'", TextView.class);
        target.mTextAppActive = Utils.findRequiredViewAsType(source, R.id.app_active, "field 'mTextAppActive'", TextView.class);
        target.mRecyclerAppScreenshot = Utils.findRequiredViewAsType(source, R.id.recycler_app_screenshot, "field 'mRecyclerAppScreenshot'", RecyclerView.class);
        target.mTextUnfoldFold = Utils.findRequiredViewAsType(source, R.id.text_unfold_fold, "field 'mTextUnfoldFold'", TextView.class);
        target.mImageUnfoldFold = Utils.findRequiredViewAsType(source, R.id.image_unfold_fold, "field 'mImageUnfoldFold'", ImageView.class);
        target.mTextSummaryContent = Utils.findRequiredViewAsType(source, R.id.text_summary_content, "field 'mTextSummaryContent'", TextView.class);
        target.mTextDeveloperContent = Utils.findRequiredViewAsType(source, R.id.text_developer_content, "field 'mTextDeveloperContent'", TextView.class);
        target.mTvRecommendAppDetails = Utils.findRequiredViewAsType(source, R.id.text_recommend_title, "field 'mTvRecommendAppDetails'", TextView.class);
        target.mRecyclerRecommendAppDetails = Utils.findRequiredViewAsType(source, R.id.recycler_recommend_app, "field 'mRecyclerRecommendAppDetails'", RecyclerView.class);
        target.mLayoutRecommendAppDetails = Utils.findRequiredViewAsType(source, R.id.layout_recommend_app_details, "field 'mLayoutRecommendAppDetails'", LinearLayout.class);
        target.mAppDownloadProgress = Utils.findRequiredViewAsType(source, R.id.details_app_download_progress, "field 'mAppDownloadProgress'", ProgressButton.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view_app_details, "field 'mScrollView'", ScrollView.class);
        unfoldFoldView = Utils.findRequiredView(source, R.id.unfold_fold_summary, "method 'unfoldFoldSummary'");
        // ButterKnife's debouncing listener ignores further clicks that arrive before the current
        // click has been handled.
        unfoldFoldView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.unfoldFoldSummary();
            }
        });
    }

    @Override
    public void unbind() {
        AppDetailsMainFrg target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageAppIcon = null;
        target.mTextAppName = null;
        target.mTextAppOneWord = null;
        target.mTextAppActive = null;
        target.mRecyclerAppScreenshot = null;
        target.mTextUnfoldFold = null;
        target.mImageUnfoldFold = null;
        target.mTextSummaryContent = null;
        target.mTextDeveloperContent = null;
        target.mTvRecommendAppDetails = null;
        target.mRecyclerRecommendAppDetails = null;
        target.mLayoutRecommendAppDetails = null;
        target.mAppDownloadProgress = null;
        target.mScrollView = null;

        // Clearing the listener drops the anonymous class's reference to the fragment.
        unfoldFoldView.setOnClickListener(null);
        unfoldFoldView = null;
    }
}
