/*
 * Shows apps as a grid of cells in a RecyclerView, one cell per app with no spacer items. setData
 * copies the list, and onBindViewHolder passes apps[position] to the holder. The holder's bind
 * sets the name, loads the icon with Glide, opens AppDetailsActivity on an icon click and wires a
 * DownloadStateController to both download controls. For apps flagged as ads, the icon gets an ad
 * badge when the setting or config allows it. scenes sets the detail source sent to the details
 * screen and is also handed to each controller, while source is passed through to both.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.ui.AppDetailsActivity;
import com.dalrira.cloudfolder.ui.download.DownloadStateController;
import com.dalrira.cloudfolder.ui.transform.AdCornerOverlayTransform;
import com.dalrira.cloudfolder.util2.ChannelNameUtils;
import com.dalrira.cloudfolder.util2.ConfigTags;
import com.dalrira.cloudfolder.util2.SettingsStore;
import com.dalrira.cloudfolder.widget.ProgressButton;

import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.List;

public class AppGridAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * scenes is handed to each DownloadStateController and mapped by getDetailSource, so it must
     * be non-null by the time an icon is clicked.
     */
    private String scenes;
    private String source;

    private final List<AppDetails> apps = new ArrayList<>();

    public AppGridAdapter(Context context, String scenes, String source) {
        this.context = context;
        this.scenes = scenes;
        this.source = source;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All cells share one view type, so onCreateViewHolder ignores viewType and always
        // inflates the grid item.
        return 13;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_app_grid, parent, false);
        return new AppGridViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppGridViewHolder holder = (AppGridViewHolder) viewHolder;
        holder.bind(apps.get(position));
    }

    /**
     * setData only replaces the list contents and makes no notify call, so the rows on screen
     * change only after the RecyclerView is notified or the adapter is attached.
     */
    public void setData(List<AppDetails> data) {
        apps.clear();
        if (data != null) {
            apps.addAll(data);
        }
    }

    class AppGridViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.grid_app_icon)
        ImageView mAppIcon;

        @BindView(R.id.grid_app_name)
        TextView mAppName;

        @BindView(R.id.grid_app_download_progress)
        ProgressButton mAppDownloadProgress;

        @BindView(R.id.grid_layout_app_download_click)
        LinearLayout mLayoutAppDownloadClick;

        AppGridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void loadIcon(boolean isAd, String iconUrl) {
            RequestOptions options = new RequestOptions();

            // adMarkDisplay is read from the SettingsStore cache with false as its default; either
            // this setting or ConfigTags.isAdEnabled() turns the badge on for ad apps.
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

            // The override size is taken from the ImageView's current width and height when the
            // icon is bound.
            options.override(mAppIcon.getWidth(), mAppIcon.getHeight());
            // CenterCrop runs first, so the rounding or the badge is applied to the already
            // cropped bitmap.
            options.transform(new MultiTransformation<>(new CenterCrop(), transform));
            options.placeholder(ContextCompat.getDrawable(context, R.color.image_empty));

            Glide.with(context)
                    .load(iconUrl)
                    .apply(options)
                    .into(mAppIcon);
        }

        private void bindName(AppDetails details) {
            String appName = details.getAppName();
            // An empty name clears the text a recycled holder showed. The icon is still loaded.
            if (!TextUtils.isEmpty(appName)) {
                if (ConfigTags.isDataSourceEnabled()) {
                    // When the data-source tag is on, the mapped channel name is put directly in
                    // front of the app name, with no separator.
                    String channel = ChannelNameUtils.mapChannelName(details.getExtraInfo());
                    appName = channel + appName;
                }

                mAppName.setText(appName);
            } else {
                mAppName.setText("");
            }

            // The isEnabled flag of the details is passed as isAd, so it alone decides whether
            // loadIcon may take the badge path.
            loadIcon(details.isEnabled(), details.getAppIcon());
        }

        private void setIconClick(final AppDetails details) {
            // The listener is replaced on every bind, so a recycled cell opens the app it
            // currently shows.
            mAppIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AppDetailsActivity.class);
                    intent.putExtra("intent_key_app_id", details.getAppId());
                    // getDetailSource runs at click time, so it maps scenes as it stands then.
                    intent.putExtra("intent_key_detail_source", getDetailSource());
                    intent.putExtra("source", source);

                    context.startActivity(intent);
                }
            });
        }

        private void bindDownload(AppDetails details) {
            // A new controller is built on every bind, and both click targets share it. The -1
            // values take the places where the horizontal adapter passes its list and item
            // positions.
            DownloadStateController controller = new DownloadStateController(context, mAppDownloadProgress, details, scenes, -1, -1, source);
            controller.refreshButtonState();

            mAppDownloadProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both click targets make the same call with false, and unlike the horizontal
                    // adapter no recommendation load follows it.
                    controller.onButtonClick(context, false);
                }
            });

            mLayoutAppDownloadClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.onButtonClick(context, false);
                }
            });
        }

        /**
         * Only scenes "7" and "8" pass through, and any other scenes give an empty detail source.
         * scenes must not be null, since switching on a null String throws
         * NullPointerException.
         */
        private String getDetailSource() {
            String detailSource = "";

            switch (scenes) {
                case "7":
                    detailSource = "7";
                    break;

                case "8":
                    detailSource = "8";
                    break;

                default:
                    break;
            }

            return detailSource;
        }

        /**
         * A null details returns after logging and leaves the recycled cell's earlier name, icon
         * and listeners in place. Otherwise the name and icon are set first, then the icon click,
         * then the download controller.
         */
        void bind(AppDetails details) {
            if (details == null) {
                Logger.t("AppGridAdapter").e("WTF details is null");
                return;
            }

            bindName(details);
            setIconClick(details);
            bindDownload(details);
        }
    }
}
