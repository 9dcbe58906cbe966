/*
 * Shows a vertical list of apps in which recommendation rows can appear right after an app. Each
 * entry in items is a RecommendItem. An entry whose isHorizontal is false carries one AppDetails
 * and uses AppVerticalViewHolder. An entry whose isHorizontal is true carries a title and a list
 * of apps and uses CategoryVerticalViewHolder, which shows them in a nested horizontal list.
 * setData replaces everything with plain app entries. A click on a row's download control can
 * start RecommendAppDownloadLoader, and its callback inserts a category entry after that app on
 * the main thread. scenes, source and listPosition are passed on to download controllers, the
 * details screen and show reports.
 */
package com.dalrira.cloudfolder.ui.adapter;


import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import com.orhanobut.logger.Logger;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfo;
import com.dalrira.cloudfolder.ui.AppDetailsActivity;
import com.dalrira.cloudfolder.ui.download.DownloadStateController;
import com.dalrira.cloudfolder.ui.recommend.model.RecommendAppDownloadLoader;
import com.dalrira.cloudfolder.ui.recommend.model.RecommendCallback;
import com.dalrira.cloudfolder.ui.recommend.model.RecommendItem;
import com.dalrira.cloudfolder.ui.transform.AdCornerOverlayTransform;
import com.dalrira.cloudfolder.util2.ActiveCountFormatter;
import com.dalrira.cloudfolder.util2.ChannelNameUtils;
import com.dalrira.cloudfolder.util2.ConfigTags;
import com.dalrira.cloudfolder.util2.SettingsStore;
import com.dalrira.cloudfolder.widget.ProgressButton;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

public class AppVerticalAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * Fixed for the adapter's life; it is read by click handling, bindInfo, getDetailSource and
     * each DownloadStateController.
     */
    private String scenes;
    private String source;
    /**
     * Set only by setData and passed unchanged to every DownloadStateController and show report.
     */
    private int listPosition;
    /**
     * The list is final and only changed in place by setData and insertAfter, each followed by the
     * matching notify call.
     */
    private final List<RecommendItem> items = new ArrayList<>();

    public AppVerticalAdapter(Context context, String scenes, String source) {
        this.context = context;
        this.scenes = scenes;
        this.source = source;
    }

    /**
     * Category entries are skipped, and apps are matched with equals. The first match wins, and
     * the result is -1 when no app entry matches.
     */
    private int indexOfApp(AppDetails app) {
        for (int i = 0; i < items.size(); i++) {
            RecommendItem item = items.get(i);
            if (!item.isHorizontal()) {
                if (app.equals(item.getApp())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Example: items [A, B, C] with B at index 1 gives position 2, so the list becomes [A, B, new,
     * C] and notifyItemInserted(2) is called. If the anchor is no longer present, for instance
     * after setData replaced the list, the entry is logged and dropped.
     */
    private void insertAfter(RecommendItem item, AppDetails app) {
        int position = indexOfApp(app);
        if (position != -1) {
            position++;
            items.add(position, item);
            notifyItemInserted(position);
        } else {
            Logger.t("AppVerticalAdapter").e("position is invalid");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        RecommendItem item = items.get(position);
        // 5 marks a category row and 11 an app row. onCreateViewHolder only tests for 5, so any
        // other type gets the app layout.
        return item.isHorizontal() ? 5 : 11;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 5) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_category_vertical, parent, false);
            holder = new CategoryVerticalViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_app_v, parent, false);
            holder = new AppVerticalViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendItem item = items.get(position);
        // The cast matches because this method and getItemViewType both decide by isHorizontal.
        if (item.isHorizontal()) {
            CategoryVerticalViewHolder categoryHolder = (CategoryVerticalViewHolder) holder;
            categoryHolder.bindCategory(item);
        } else {
            AppVerticalViewHolder viewHolder = (AppVerticalViewHolder) holder;
            AppDetails details = item.getApp();
            viewHolder.bind(details);
        }
    }

    /**
     * listPosition is stored before the notify, so rebinds already use the new value. clear also
     * drops recommendation rows inserted earlier, and a null list leaves the adapter empty.
     */
    public void setData(List<AppDetails> apps, int listPosition) {
        this.listPosition = listPosition;
        items.clear();
        if (apps != null) {
            for (AppDetails details : apps) {
                items.add(new RecommendItem(details, false));
            }
        }
        notifyDataSetChanged();
    }

    class AppVerticalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vertical_app_icon)
        ImageView mImageAppIcon;
        @BindView(R.id.vertical_app_name)
        TextView mTextAppName;
        @BindView(R.id.vertical_app_active)
        TextView mTextAppActive;
        @BindView(R.id.vertical_app_one_word)
        TextView mTextAppOneWord;
        @BindView(R.id.vertical_layout_app_download_click)
        LinearLayout mVerticalLayoutAppDownloadClick;

        @BindView(R.id.vertical_app_download_progress)
        ProgressButton mAppDownloadProgress;

        /**
         * Holds the active-count subscription of the current bind. It is disposed on rebind so
         * that a late result for the previous app cannot overwrite the text of a recycled row.
         */
        private Disposable activeCount;

        AppVerticalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The controller handles the click first; only then may recommendations be requested for
         * this app.
         */
        private void handleDownloadClick(final DownloadStateController controller, final AppDetails details) {
            controller.onButtonClick(context, false);
            // With scenes "0" a click never loads recommendations. Otherwise only an app not yet
            // selected does.
            boolean singleSel = "0".equals(scenes);
            // loadRecommendApps sets isSelected, so later clicks on the same app skip loading once
            // a request has started.
            if (!singleSel && !details.isSelected()) {
                loadRecommendApps(details);
            }
        }

        /**
         * Loads the icon with rounded corners; ad apps get a corner mark when adMarkDisplay is set or ads are enabled.
         * @param isAd whether the app is an ad
         * @param iconUrl icon address
         */
        private void loadIcon(boolean isAd, String iconUrl) {
            RequestOptions options = new RequestOptions();
            // Both branches get the same radius, so ad and non-ad icons are rounded alike.
            final int cornerRadius = 6;
            BitmapTransformation iconTransform;
            boolean adMarkDisplay = SettingsStore.getCached(context, "adMarkDisplay", false);
            // The corner mark needs an ad app and either the cached adMarkDisplay setting, which
            // defaults to false, or ConfigTags reporting ads enabled.
            if (isAd && (adMarkDisplay || ConfigTags.isAdEnabled())) {
                AdCornerOverlayTransform transform = new AdCornerOverlayTransform(cornerRadius);
                Bitmap overlay = BitmapFactory.decodeResource(context.getResources(), R.mipmap.cf_ic_ad);
                transform.setOverlay(overlay);
                iconTransform = transform;
            } else {
                iconTransform = new RoundedCorners(cornerRadius);
            }
            // Asks Glide for the ImageView's current laid-out width and height.
            options.override(mImageAppIcon.getWidth(), mImageAppIcon.getHeight());
            // CenterCrop runs first, so the rounding or overlay is applied to the already cropped
            // bitmap.
            options.transform(new MultiTransformation<>(new CenterCrop(), iconTransform));
            Drawable placeholder = ContextCompat.getDrawable(context, R.color.image_empty);
            options.placeholder(placeholder);
            Glide.with(context).load(iconUrl).apply(options).into(mImageAppIcon);
        }

        private void bindInfo(final AppDetails details) {
            String appName = details.getAppName();
            if (!TextUtils.isEmpty(appName)) {
                // Only non-empty names are prefixed. An empty name clears the text of a recycled
                // row.
                if (ConfigTags.isDataSourceEnabled()) {
                    // The prefix comes from the app's extra info and is added only while the data
                    // source flag is on.
                    appName = ChannelNameUtils.mapChannelName(details.getExtraInfo()) + appName;
                }
                mTextAppName.setText(appName);
            } else {
                mTextAppName.setText("");
            }
            // scenes "6" always hides the one-word line.
            if ("6".equals(scenes)) {
                mTextAppOneWord.setVisibility(View.GONE);
            } else {
                String oneWord = details.getSingleWord();
                boolean visible = !TextUtils.isEmpty(oneWord);
                mTextAppOneWord.setVisibility(visible ? View.VISIBLE : View.GONE);
                mTextAppOneWord.setText(visible ? oneWord : "");
            }
            loadActiveStatus(details);
            // isEnabled from the details is what this call passes as the isAd flag.
            loadIcon(details.isEnabled(), details.getAppIcon());
        }

        private void loadActiveStatus(final AppDetails details) {
            if (activeCount != null) {
                activeCount.dispose();
            }
            // Formatting runs on the computation scheduler, and the result is applied to the view
            // on the main thread.
            activeCount = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    String actives = ActiveCountFormatter.formatActiveCount(context.getApplicationContext(), details);
                    emitter.onNext(actives);
                }
            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String actives) throws Exception {
                    // A null or empty count hides the view and clears its text.
                    boolean visible = !TextUtils.isEmpty(actives);
                    mTextAppActive.setVisibility(visible ? View.VISIBLE : View.GONE);
                    mTextAppActive.setText(visible ? actives : "");
                }
            });
        }

        private void setDetailClick(final AppDetails details) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The details screen receives the app id, a detail source derived from scenes,
                    // and the adapter's source.
                    Intent intent = new Intent(context, AppDetailsActivity.class);
                    intent.putExtra("intent_key_app_id", details.getAppId());
                    intent.putExtra("intent_key_detail_source", getDetailSource());
                    intent.putExtra("source", source);
                    context.startActivity(intent);
                }
            });
        }

        private void bindDownloadButton(final AppDetails details) {
            // Each bind creates a new controller, which captures the adapter position at bind time
            // along with scenes and listPosition.
            final DownloadStateController controller = new DownloadStateController(context, mAppDownloadProgress, details, scenes, listPosition, getAdapterPosition(), source);
            controller.refreshButtonState();
            // The button and the surrounding layout both route to the same handler, so either one
            // starts the same download and recommendation logic.
            mAppDownloadProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleDownloadClick(controller, details);
                }
            });
            mVerticalLayoutAppDownloadClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleDownloadClick(controller, details);
                }
            });
        }

        private void loadRecommendApps(AppDetails details) {
            // The button's tag holds the download state as an Integer, and a missing tag counts as
            // -1.
            Object value = mAppDownloadProgress.getTag(R.id.tag_progress_button_download_state);
            int downloadState = -1;
            if (value != null) {
                downloadState = (Integer) value;
            }
            // Only states -1 and 0 start loading. Any other state returns without touching
            // isSelected, so a later click can still try again.
            if (downloadState == -1
                    || downloadState == 0) {
                // The app is marked selected before the loader starts, which stops repeated clicks
                // from starting more loads.
                details.setSelected(true);
                RecommendAppDownloadLoader loader = new RecommendAppDownloadLoader(context.getApplicationContext(), recommendCallback);
                loader.loadRecommendApps(details, false);
            }
        }

        private String getDetailSource() {
            // Stays empty unless a case below assigns a value.
            String detailSource = "";
            // "0" maps to "2", "6" to "5", "5" to "4", and any other scenes gives "".
            switch (scenes) {
                case "0":
                    detailSource = "2";
                    break;
                case "6":
                    detailSource = "5";
                    break;
                case "5":
                    detailSource = "4";
                default:
                    break;
            }
            return detailSource;
        }

        void bind(final AppDetails details) {
            // With null details nothing is rebound, so a recycled row keeps its previous content
            // and listeners.
            if (details == null) {
                Logger.t("AppVerticalAdapter").e("WTF details is null");
            } else {
                bindInfo(details);
                setDetailClick(details);
                bindDownloadButton(details);
            }
        }

        /**
         * Each holder has its own callback; onItemLoaded is deliberately left empty.
         */
        private RecommendCallback recommendCallback = new RecommendCallback() {
            @Override
            public void onItemLoaded(CategoryInfo ignored) {
            }

            @Override
            public void onRecommendAppsLoaded(final List<AppDetails> apps, final String title, final AppDetails anchor) {
                // insertAfter changes items and notifies the adapter, so the call is moved to the
                // main thread whatever thread the loader calls back on.
                Observable.just("addRecommendCategoryVertical").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) throws Exception {
                        // The anchor is the clicked app, so the new category row lands directly
                        // below it.
                        insertAfter(new RecommendItem(apps, title, true), anchor);
                    }
                });
            }
        };
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Each time an app row attaches to the window, a show is reported with its current
        // position. Category rows are not reported.
        int position = holder.getAdapterPosition();
        RecommendItem item = items.get(position);
        if (!item.isHorizontal()) {
            AppDetails details = item.getApp();
            AppStatsReporter.reportAppShow(context, details, scenes, listPosition,
                    position, -1, source);
        }
    }

    class CategoryVerticalViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field comes from the item view and hides the adapter's context field inside this
         * holder.
         */
        private Context context;

        @BindView(R.id.category_vertical_title)
        TextView mCategoryVerticalTitle;
        @BindView(R.id.category_vertical_recycler)
        RecyclerView mRecyclerView;

        CategoryVerticalViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each call builds a new horizontal LinearLayoutManager and a new AppHorizontalAdapter
         * with the fixed arguments shown. Item animations and nested scrolling are turned off for
         * the inner list.
         */
        private void setupAppList(List<AppDetails> apps) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setNestedScrollingEnabled(false);
            AppHorizontalAdapter adapter = new AppHorizontalAdapter(context, source);
            adapter.setData(apps, "11", -1, null);
            mRecyclerView.setAdapter(adapter);
        }

        void bindCategory(RecommendItem item) {
            String title = item.getTitle();
            boolean visible = !TextUtils.isEmpty(title);
            // An empty title leaves the title from a previous bind unchanged.
            if (visible) {
                mCategoryVerticalTitle.setText(title);
            }
            List<AppDetails> apps = item.getApps();
            // A null or empty app list leaves the inner list from the previous bind in place.
            if (apps != null && !apps.isEmpty()) {
                setupAppList(apps);
            }
        }
    }
}
