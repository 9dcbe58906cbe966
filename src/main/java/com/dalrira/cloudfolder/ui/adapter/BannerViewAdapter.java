/*
 * Supplies the pages of a looping homepage banner carousel to a ViewPager. getCount reports a very
 * large page count that is a multiple of the item count, and toRealPosition maps any page back to
 * an item by modulo, so the user can keep swiping either way. Each page is a new Banner. It
 * inflates banner_item, binds its views with ButterKnife, loads the background image, and for open
 * type "1" with app details it also fills an app row with icon, name and download button. setItems
 * replaces the list, and because getItemPosition returns POSITION_NONE, the pager rebuilds every
 * page. The source string is passed on to click reporting, the details screen and the download
 * controller.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.BannerOfHomepage;
import com.dalrira.cloudfolder.ui.AppDetailsActivity;
import com.dalrira.cloudfolder.ui.download.DownloadStateController;
import com.dalrira.cloudfolder.ui.transform.ShadowRoundedCornersTransform;
import com.dalrira.cloudfolder.ui.webview.LiteBrowserActivity;
import com.dalrira.cloudfolder.util2.SettingsStore;
import com.dalrira.cloudfolder.widget.ProgressButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BannerViewAdapter extends PagerAdapter {
    /**
     * Final and never null, so toRealPosition's null check always passes and only emptiness
     * matters.
     */
    private final List<BannerOfHomepage> items = new ArrayList<>();

    /**
     * Origin tag passed unchanged to AppStatsReporter, AppDetailsActivity and
     * DownloadStateController.
     */
    private String source;

    public BannerViewAdapter(String source) {
        this.source = source;
    }

    @Override
    public int getCount() {
        /*
         * 返回的count值表示Banner的页数。 为了实现可以向左向右循环滑动， 因此这的取值是Integer.MAX_VALUE
         */
        return items.isEmpty() ? 0 : Integer.MAX_VALUE - Integer.MAX_VALUE % items.size();
    }

    /**
     * Picks the first page to show. The page sits near 100 so the user can swipe backwards too,
     * and it maps to item seed.
     */
    int computeStartPosition(Context context, boolean fair) {
        int startPosition = 0;
        if (getCount() != 0 && items.size() >= 1) {
            int size = items.size();
            int seed = 0;
            // A random starting item is used only when the bannerFairDisplay setting and the fair
            // argument are both true; otherwise the first item is shown.
            if (SettingsStore.getCached(context, "bannerFairDisplay", false) && fair) {
                Random random = new Random();
                seed = random.nextInt(size);
            }
            Logger.t("BannerViewAdapter").w("seed:" + seed);
            // Rounds 100 down to a multiple of size, then adds seed. With size 3 and seed 2: 100 %
            // 3 = 1, so 99 + 2 = 101, and 101 % 3 = 2, which is item 2. If size is over 100 the
            // base is 0 and the page is simply seed.
            startPosition = (100 - 100 % size) + seed;
        }
        return startPosition;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page numbers far beyond the list are folded into an item index before the lookup.
        position = toRealPosition(position);
        BannerOfHomepage item = items.get(position);
        Banner banner = new Banner(container.getContext(), item);
        View view = banner.getView();
        container.addView(view);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity and destroyItem casts the key back to View.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Copies the elements into the adapter's own list; null just empties it. notifyDataSetChanged
     * together with POSITION_NONE makes every existing page rebuild.
     */
    public void setItems(List<BannerOfHomepage> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    /** Every page is built again after setItems, so no page keeps a banner of the old list. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    protected int toRealPosition(int position) {
        // Example: with 3 items, page 101 gives item 2. Returns 0 for an empty list, though
        // instantiateItem is not reached then because getCount is 0.
        return items != null && !items.isEmpty() ? position % items.size() : 0;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The superclass receives the item index rather than the raw page number.
        super.setPrimaryItem(container, toRealPosition(position), object);
    }

    public List<BannerOfHomepage> getItems() {
        // This is the adapter's own list, not a copy. Changes made through it only appear on
        // screen after notifyDataSetChanged.
        return items;
    }

    /**
     * Builds the view of one page from one BannerOfHomepage. The fields are filled by the
     * generated binding and are null until ButterKnife.bind has run.
     */
    class Banner {
        private Context context;
        private View view;
        @BindView(R.id.layout_banner)
        FrameLayout mBannerLayout;
        @BindView(R.id.layout_banner_app)
        LinearLayout mBannerLayoutApp;
        @BindView(R.id.banner_app_icon)
        ImageView mBannerAppIcon;
        @BindView(R.id.banner_layout_app_download_click)
        LinearLayout mBannerLayoutAppDownloadClick;
        @BindView(R.id.banner_app_name)
        TextView mBannerAppName;
        @BindView(R.id.banner_app_download_progress)
        ProgressButton mBannerAppProgress;

        public Banner(Context context,BannerOfHomepage banner) {
            this.context = context;
            view = View.inflate(context, R.layout.banner_item, null);
            // Must come before bindBanner, which uses every bound field.
            ButterKnife.bind(this, view);
            bindBanner(banner);
        }

        private void loadIcon(final AppDetails appDetails) {
            RequestOptions requestOptions = new RequestOptions();
            // The request is sized to the icon view's current size. It is center-cropped and then
            // rounded by 4, with the empty-image colour shown until it loads.
            requestOptions.override(mBannerAppIcon.getWidth(), mBannerAppIcon.getHeight());
            requestOptions.transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(4)));
            requestOptions.placeholder(ContextCompat.getDrawable(context, R.color.image_empty));
            Glide.with(context)
                    .load(appDetails.getAppIcon())
                    .apply(requestOptions)
                    .into(mBannerAppIcon);
        }

        private void bindBanner(BannerOfHomepage banner) {
            bindBackground(banner);
            bindAppLayout(banner);
        }

        private void bindName(AppDetails appDetails) {
            String appName = appDetails.getAppName();
            // An empty or null name leaves the text the layout already has.
            if (!TextUtils.isEmpty(appName)) {
                mBannerAppName.setText(appName);
            }
        }

        private void bindBackground(BannerOfHomepage banner) {
            // Open type "1" uses the shadowed rounded-corner transform. Every other type uses plain
            // rounded corners.
            BitmapTransformation bitmapTransformation =
                    "1".equals(banner.getOpenType()) ?
                            new ShadowRoundedCornersTransform(4) :
                            new RoundedCorners(4);
            RequestOptions requestOptions = new RequestOptions();
            // Same crop-and-round pipeline as the icon, sized to the banner frame.
            requestOptions.override(mBannerLayout.getWidth(), mBannerLayout.getHeight());
            requestOptions.transform(new MultiTransformation<>(new CenterCrop(), bitmapTransformation));
            requestOptions.placeholder(ContextCompat.getDrawable(context, R.color.image_empty));
            Glide.with(context)
                    .load(banner.getAdImageUrlMid())
                    .apply(requestOptions)
                    .into(new ViewTarget<FrameLayout, Drawable>(mBannerLayout) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mBannerLayout.setBackground(resource);
                        }
                    });

            mBannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open type "2" opens its URL in the in-app browser and does nothing if the
                    // URL is empty. Every other type, "1" included, reports the click and opens
                    // the app details screen, but only when app details exist.
                    switch (banner.getOpenType()) {
                        case "2":
                            if (!TextUtils.isEmpty(banner.getOpenTypeUrl())) {
                                LiteBrowserActivity.start(context, banner.getOpenTypeUrl());
                            }
                            break;
                        case "1":
                        default:
                            AppDetails appDetails = banner.getAppDetails();
                            if (appDetails != null) {
                                AppStatsReporter.reportBannerClick(context, banner, source);
                                Intent intent = new Intent(context, AppDetailsActivity.class);
                                intent.putExtra("intent_key_app_id", appDetails.getAppId());
                                intent.putExtra("intent_key_detail_source", "1");
                                intent.putExtra("source", source);
                                context.startActivity(intent);
                            } else {
                                Logger.t("BannerViewAdapter").d("appDetails is null " + banner.getPackageName());
                            }
                            break;
                    }

                }
            });
        }

        private void bindDownload(final AppDetails appDetails) {
            // One controller per page. refreshButtonState makes the progress button show the
            // current download state before any click.
            final DownloadStateController controller = new DownloadStateController(
                    context, mBannerAppProgress, appDetails, "2", -1, -1, source);
            controller.refreshButtonState();
            // Taps on the surrounding layout, not only on the progress button, reach the
            // controller.
            mBannerLayoutAppDownloadClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.onButtonClick(context, false);
                }
            });
        }

        private void bindAppLayout(BannerOfHomepage banner) {
            // Only open type "1" with app details shows the app row. In every other case the row
            // keeps the visibility set in the layout.
            if ("1".equals(banner.getOpenType())) {
                AppDetails appDetails = banner.getAppDetails();
                if (appDetails != null) {
                    mBannerLayoutApp.setVisibility(View.VISIBLE);
                    loadIcon(appDetails);
                    bindName(appDetails);
                    bindDownload(appDetails);
                } else {
                    Logger.t("BannerViewAdapter").d("initBannerLayoutApp appDetails is null " +
                            banner.getPackageName());
                }
            }
        }

        public View getView() {
            return view;
        }
    }
}
