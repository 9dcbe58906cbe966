/*
 * Feeds a RecyclerView with screenshot images framed by one header item and one footer item.
 * Position 0 is the header, the last position is the footer, and each position between shows URL
 * index position - 1; with three URLs there are five items, and position 3 shows index 2.
 * onCreateViewHolder picks a holder by the type from getItemViewType, and onBindViewHolder loads
 * images through Glide only into the middle holders. Header and footer start as empty Views built
 * from the constructor's context and can be replaced through the setters.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrira.cloudfolder.R;

import java.util.Arrays;

public class AppScreenShotAdapter extends RecyclerView.Adapter {
    private String[] screenShotUrls;
    private Context context;

    private View headerView;
    private View footerView;

    public AppScreenShotAdapter(Context context, String[] screenShotUrls) {
        this.context = context;
        if (screenShotUrls != null) {
            // The array is copied, so later writes to the caller's array do not show here. A null
            // array leaves the field null, which getItemCount counts as zero screenshots.
            this.screenShotUrls = Arrays.copyOf(screenShotUrls, screenShotUrls.length);
        }
        headerView = new View(context);
        footerView = new View(context);
    }

    @Override
    public int getItemCount() {
        // screenshots plus one header and one footer item
        return (screenShotUrls != null ? screenShotUrls.length : 0) + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header, 2 the footer and 0 a screenshot. With no URLs the count is 2, so
        // position 0 gives 1 and position 1 gives 2.
        if (position == 0) {
            return 1;
        } else if (position == getItemCount() - 1) {
            return 2;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // Header and footer holders wrap whatever headerView or footerView holds when the holder
        // is created. The empty anonymous subclass is needed because RecyclerView.ViewHolder is
        // abstract.
        if (viewType == 1) {
             holder = new RecyclerView.ViewHolder(headerView) {
             };
        } else  if (viewType == 2) {
             holder = new RecyclerView.ViewHolder(footerView) {
            };
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_app_screen_shot, viewGroup, false);
            holder = new AppScreenshotViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This guard uses the same bounds as getItemViewType, so the cast below only meets holders
        // built as AppScreenshotViewHolder.
        if (position > 0 && position < getItemCount() - 1) {
            AppScreenshotViewHolder holder = (AppScreenshotViewHolder) viewHolder;
            holder.loadScreenshot(screenShotUrls[position - 1]);
        }
    }

    /**
     * onCreateViewHolder reads the field when it builds the header holder, so a new view only
     * reaches holders created after this call.
     */
    public void setHeaderView(View view) {
        headerView = view;
    }

    public void setFooterView(View view) {
        footerView = view;
    }

    class AppScreenshotViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.app_screen_short)
        ImageView mAppScreenshot;
        AppScreenshotViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void loadScreenshot(String screenshotUrl) {
            RequestOptions options = new RequestOptions();
            // The color drawable shows until Glide delivers the screenshot, and it also covers a
            // slot recycled from another URL.
            Drawable placeholder = ContextCompat.getDrawable(context, R.color.image_empty);
            options.placeholder(placeholder);
            Glide.with(context).load(screenshotUrl).apply(options).into(mAppScreenshot);
        }
    }
}
