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
    private AppDetailsMainFrg target;

    private View unfoldFoldView;

    public AppDetailsMainFrg_ViewBinding(final AppDetailsMainFrg target, View source) {
        this.target = target;

        target.mImageAppIcon = Utils.a(source, R.id.details_app_icon, "field 'mImageAppIcon'", ImageView.class);
        target.mTextAppName = Utils.a(source, R.id.details_app_name, "field 'mTextAppName'", TextView.class);
        target.mTextAppOneWord = Utils.a(source, R.id.details_app_one_word, "field 'mTextAppOneWord'", TextView.class);
        target.mTextAppActive = Utils.a(source, R.id.app_active, "field 'mTextAppActive'", TextView.class);
        target.mRecyclerAppScreenshot = Utils.a(source, R.id.recycler_app_screenshot, "field 'mRecyclerAppScreenshot'", RecyclerView.class);
        target.mTextUnfoldFold = Utils.a(source, R.id.text_unfold_fold, "field 'mTextUnfoldFold'", TextView.class);
        target.mImageUnfoldFold = Utils.a(source, R.id.image_unfold_fold, "field 'mImageUnfoldFold'", ImageView.class);
        target.mTextSummaryContent = Utils.a(source, R.id.text_summary_content, "field 'mTextSummaryContent'", TextView.class);
        target.mTextDeveloperContent = Utils.a(source, R.id.text_developer_content, "field 'mTextDeveloperContent'", TextView.class);
        target.mTvRecommendAppDetails = Utils.a(source, R.id.text_recommend_title, "field 'mTvRecommendAppDetails'", TextView.class);
        target.mRecyclerRecommendAppDetails = Utils.a(source, R.id.recycler_recommend_app, "field 'mRecyclerRecommendAppDetails'", RecyclerView.class);
        target.mLayoutRecommendAppDetails = Utils.a(source, R.id.layout_recommend_app_details, "field 'mLayoutRecommendAppDetails'", LinearLayout.class);
        target.mAppDownloadProgress = Utils.a(source, R.id.details_app_download_progress, "field 'mAppDownloadProgress'", ProgressButton.class);
        target.mScrollView = Utils.a(source, R.id.scroll_view_app_details, "field 'mScrollView'", ScrollView.class);
        unfoldFoldView = Utils.findRequiredView(source, R.id.unfold_fold_summary, "method 'unfoldFoldSummary'");
        unfoldFoldView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.unfoldFoldSummary();
            }
        });
    }

}
