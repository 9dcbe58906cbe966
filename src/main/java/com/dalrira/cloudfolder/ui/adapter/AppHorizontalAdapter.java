/*
 * Shows a horizontal row of apps, each with an icon, a name and a download button, with one spacer
 * before and one after, so adapter position p holds apps index p - 1. setData stores scenes, the
 * list position and an optional RecommendCallback together with the list. Each bind fills the
 * holder, builds a new DownloadStateController and makes the icon open AppDetailsActivity. A
 * download click on an app not yet selected asks RecommendAppDownloadLoader for recommendations
 * when a callback is set and the button's state tag is missing or 0. It also marks the app
 * selected, so this happens only once per app. Exposures are reported on attach.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.ui.AppDetailsActivity;
import com.dalrira.cloudfolder.ui.download.DownloadStateController;
import com.dalrira.cloudfolder.ui.recommend.model.RecommendAppDownloadLoader;
import com.dalrira.cloudfolder.ui.recommend.model.RecommendCallback;
import com.dalrira.cloudfolder.ui.transform.AdCornerOverlayTransform;
import com.dalrira.cloudfolder.util2.ChannelNameUtils;
import com.dalrira.cloudfolder.util2.ConfigTags;
import com.dalrira.cloudfolder.util2.SettingsStore;
import com.dalrira.cloudfolder.widget.ProgressButton;

import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.List;

public class AppHorizontalAdapter extends RecyclerView.Adapter {

    private Context context;

    private String scenes;
    private String source;

    private final List<AppDetails> apps = new ArrayList<>();
    private RecommendCallback recommendListener;

    private int listPosition;
    /**
     * recommendIndex is static, so it is shared by every instance of this adapter:
     * setRecommendIndex on one row changes the value that all rows report. It starts at 6.
     */
    private static int recommendIndex = 6;

    public AppHorizontalAdapter(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    private View createSpacerView(int width) {
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public int getItemCount() {
        // With n apps the count is n + 2, one spacer before and one after; an empty list gives 0
        // items and no spacers. Example: 4 apps give 6 items, with the apps at positions 1 to 4.
        return apps.isEmpty() ? 0 : apps.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 20 and 21 are the leading and trailing spacer items
        return position == 0 ? 20
                : position == getItemCount() - 1 ? 21 : 10;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;
        Resources resources;

        // Here both spacers are a full layout_margin wide, whereas the cover adapter makes its
        // trailing spacer narrower by the item gap.
        if (viewType == 20 || viewType == 21) {
            resources = parent.getResources();
            itemView = createSpacerView((int) resources.getDimension(R.dimen.layout_margin));
            holder = new RecyclerView.ViewHolder(itemView) {};
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_app_h, parent, false);
            holder = new AppHorizontalViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The spacer positions, 0 and the last, get nothing bound; only inner positions are cast
        // and given apps at position - 1.
        if (position <= 0 || position >= getItemCount() - 1) {
            return;
        }

        AppHorizontalViewHolder holder = (AppHorizontalViewHolder) viewHolder;
        holder.bind(apps.get(position - 1));
    }

    /**
     * Replaces the list wholesale, and null leaves it empty. scenes must be non-null before
     * binding, because getDetailSource switches on it.
     */
    public void setData(List<AppDetails> data, String scenes, int listPosition, RecommendCallback callback) {
        this.scenes = scenes;
        this.recommendListener = callback;
        this.listPosition = listPosition;

        apps.clear();
        if (data != null) {
            apps.addAll(data);
        }
        // Redraws the whole row, so the spacers appear or vanish along with the list.
        notifyDataSetChanged();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // getAdapterPosition is NO_POSITION (-1) while an update is pending, and the check below
        // skips that case like a spacer.
        int position = holder.getAdapterPosition();
        if (position <= 0 || position >= getItemCount() - 1) {
            return;
        }

        AppDetails app = apps.get(position - 1);
        // The index argument is -1 when no callback is set and recommendIndex otherwise. The
        // position argument counts the leading spacer, so the first app reports 1.
        AppStatsReporter.reportAppShow(context,
                app,
                scenes,
                listPosition,
                position,
                recommendListener == null ? -1 : recommendIndex,
                source);
    }

    class AppHorizontalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.horizontal_layout)
        ConstraintLayout mHorizontalLayout;

        @BindView(R.id.horizontal_app_icon)
        ImageView mAppIcon;

        @BindView(R.id.horizontal_app_name)
        TextView mAppName;

        @BindView(R.id.horizontal_app_download_progress)
        ProgressButton mAppDownloadProgress;

        @BindView(R.id.horizontal_layout_app_download_click)
        LinearLayout mHorizontalLayoutAppDownloadClick;

        AppHorizontalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The click goes to the controller first. Only after that, and only for an app not yet
         * marked selected, is the recommendation load tried.
         */
        private void onDownloadClick(DownloadStateController controller, AppDetails details) {
            controller.onButtonClick(context, false);

            if (!details.isSelected()) {
                loadRecommendApps(details);
            }
        }

        private void loadIcon(boolean isAd, String iconUrl) {
            RequestOptions options = new RequestOptions();

            boolean isAdMarkDisplay = SettingsStore.getCached(context, "adMarkDisplay", false);

            BitmapTransformation transform;

            // Ads get the ad badge drawn over the rounded icon
            if (isAd && (isAdMarkDisplay || ConfigTags.isAdEnabled())) {
                AdCornerOverlayTransform overlayTransform = new AdCornerOverlayTransform(6);
                overlayTransform.setOverlay(BitmapFactory.decodeResource(context.getResources(), R.mipmap.cf_ic_ad));
                transform = overlayTransform;
            } else {
                transform = new RoundedCorners(6);
            }

            options.override(mAppIcon.getWidth(), mAppIcon.getHeight());
            options.transform(new MultiTransformation<>(new CenterCrop(), transform));
            options.placeholder(ContextCompat.getDrawable(context, R.color.image_empty));

            Glide.with(context)
                    .load(iconUrl)
                    .apply(options)
                    .into(mAppIcon);
        }

        private void bindName(AppDetails details) {
            String appName = details.getAppName();
            if (!TextUtils.isEmpty(appName)) {
                if (ConfigTags.isDataSourceEnabled()) {
                    String channel = ChannelNameUtils.mapChannelName(details.getExtraInfo());
                    appName = channel + appName;
                }

                mAppName.setText(appName);
            } else {
                mAppName.setText("");
            }

            loadIcon(details.isEnabled(), details.getAppIcon());
        }

        private void setIconClick(final AppDetails details) {
            mAppIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AppDetailsActivity.class);
                    intent.putExtra("intent_key_app_id", details.getAppId());
                    intent.putExtra("intent_key_detail_source", getDetailSource());
                    intent.putExtra("source", source);

                    context.startActivity(intent);
                }
            });
        }

        private void bindDownload(AppDetails details) {
            // Unlike the grid, the controller gets listPosition and the adapter position at bind
            // time, and that position includes the leading spacer.
            DownloadStateController controller = new DownloadStateController(context, mAppDownloadProgress, details, scenes, listPosition, getAdapterPosition(), source);
            controller.refreshButtonState();

            mAppDownloadProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadClick(controller, details);
                }
            });

            mHorizontalLayoutAppDownloadClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadClick(controller, details);
                }
            });
        }

        /**
         * Loads the apps recommended beside the one selected for download.
         * @param details selected app details
         */
        private void loadRecommendApps(final AppDetails details) {
            if (recommendListener == null) {
                return;
            }

            // The download state is read from a tag on the progress button, and a missing tag
            // counts as -1.
            final Object tag = mAppDownloadProgress.getTag(R.id.tag_progress_button_download_state);
            int state = -1;
            if (tag != null) {
                // The cast unboxes the tag, so a tag that is not an Integer throws
                // ClassCastException.
                state = (int) tag;
            }

            // The load goes ahead only for state -1 (no tag) or 0. Any other state returns before
            // the app is marked selected, so a later click can try again.
            if (state != -1 && state != 0) {
                return;
            }

            // The flag is set before the load starts, so later clicks on this app skip
            // loadRecommendApps in onDownloadClick, whatever the load's outcome.
            details.setSelected(true);
            // The loader gets the application context rather than the adapter's context, together
            // with the stored callback.
            RecommendAppDownloadLoader loader = new RecommendAppDownloadLoader(context.getApplicationContext(), recommendListener);
            loader.loadRecommendApps(details, true);
        }

        private void updateMargin() {
            // When getAdapterPosition() equals getItemCount() - 2, the last app slot, the margin is left as it is.
            // A recycled holder may therefore keep a margin set at an earlier position.
            if (getAdapterPosition() == getItemCount() - 2) {
                return;
            }

            // The cast needs the root layout to carry RecyclerView.LayoutParams, which holds only
            // while the root is a direct child of the RecyclerView.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mHorizontalLayout.getLayoutParams();

            // Without a callback the end margin is app_recommend_gap; with one it is app_gap.
            int margin = (int) context.getResources().getDimension(recommendListener == null ? R.dimen.app_recommend_gap : R.dimen.app_gap);
            layoutParams.setMarginEnd(margin);
            mHorizontalLayout.setLayoutParams(layoutParams);
        }

        private String getDetailSource() {
            String detailSource = "";

            // scenes must be non-null here, because a switch on a null String throws
            // NullPointerException. Mapping: "0" gives "0", "10" gives "9", "11" gives "10", and
            // any other value gives an empty string.
            switch (scenes) {
                case "0" :
                    detailSource = "0";
                    break;

                case "10" :
                    detailSource = "9";
                    break;

                case "11" :
                    detailSource = "10";
                    break;

                default:
                    break;
            }

            return detailSource;
        }

        void bind(AppDetails details) {
            // updateMargin runs before the null check, so the margin is updated even when no
            // details are bound.
            updateMargin();

            if (details == null) {
                Logger.t("AppHorizontalAdapter").e("WTF details is null");
                return;
            }

            bindName(details);
            setIconClick(details);
            bindDownload(details);
        }
    }

    /**
     * Stores index + 1 into the static field, so 0 becomes 1. The new value reaches every instance
     * of the adapter and appears in later exposure reports that have a callback.
     */
    public void setRecommendIndex(int index) {
        recommendIndex = index + 1;
    }
}
