/*
 * Feeds a vertical RecyclerView whose row 0 is an auto-scrolling banner pager and whose later rows
 * each show one category of apps in a nested list, so category i of the categories list sits at
 * adapter position i + 1. updateCategories replaces the whole list. BannerViewHolder.loadBanners
 * fetches banners on an io thread and applies them on the main thread, and an attached banner row
 * advances itself through a Handler until it is detached or paused. Each category row picks a
 * layout from the category's style string, trims and decorates its app list, creates its nested
 * adapter on the first bind and refills it on later binds. Horizontal rows pass categoryListener
 * to their app adapter, and the categories it reports are spliced into the list right after the
 * category that shares their api name.
 */
package com.dalrira.cloudfolder.ui.adapter;


import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.datacenter.DataCenter;
import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.BannerOfHomepage;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfo;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.ui.AppListOfCategoryActivity;
import com.dalrira.cloudfolder.ui.recommend.model.RecommendCallback;
import com.dalrira.cloudfolder.util2.SettingsStore;
import com.dalrira.cloudfolder.widget.bannerview.BannerPageChangeCallbacks;
import com.dalrira.cloudfolder.widget.bannerview.BannerPageTransformer;
import com.dalrira.cloudfolder.widget.bannerview.BannerViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryAdapter extends RecyclerView.Adapter {

    /* Minimum number of apps a horizontal category needs to show its "more" entry */
    private int moreThreshold;
    /**
     * Adapter-level context, used for resources, stats reports and the nested app adapters; rows
     * start activities with their own view context instead.
     */
    private Context context;
    /**
     * Passed unchanged to every stats report, to the nested app and banner adapters, and into the
     * "more" intent.
     */
    private String source;

    /**
     * Last banner holder created by onCreateViewHolder; pauseBanner reaches only this one.
     */
    private BannerViewHolder bannerViewHolder;
    /**
     * Reset to false when a data set with a different hash arrives, so the next bind of row 0
     * fetches banners again.
     */
    private volatile boolean bannerLoaded;

    /**
     * Category rows in display order; index i is shown at adapter position i + 1 because the
     * banner occupies 0.
     */
    private final List<CategoryInfo> categories = new ArrayList<>();
    /**
     * Api names of categories inserted through addOrUpdateCategory, so a repeat report replaces
     * its row instead of stacking a new one; emptied by updateCategories.
     */
    private final Set<String> categoryKeys = new HashSet<>();

    public CategoryAdapter(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    /* Adapter position of the matching category (the banner takes position 0), or 0 if none matches */
    private int indexOfCategory(String categoryApiName) {
        // Returning match + 1 gives the list index just after the match. For [A, B, C] and B's
        // name the result is 2, which is also B's adapter position. An empty name never matches.
        int position = -1;
        for (int i = 0; i < categories.size(); i++) {
            CategoryInfo category = categories.get(i);
            if (!TextUtils.isEmpty(categoryApiName) && categoryApiName.equals(category.getCategoryApiName())) {
                position = i;
                break;
            }
        }

        return position + 1;
    }

    /* Inserts the category right after the one with the same api name, or replaces the one inserted before */
    private void addOrUpdateCategory(CategoryInfo category) {
        String categoryApiName = category.getCategoryApiName();
        int position = indexOfCategory(categoryApiName);
        if (position == -1) {
            Logger.t("CategoryAdapter").e("position is invalid");
            return;
        }
        // Trace with [A, B, C] and a reported category X named like B: the first report inserts X
        // at index 2, giving [A, B, X, C] and notifying adapter position 3. A later report with
        // the same name finds B again and overwrites index 2 in place. If no name matches, the
        // result 0 inserts at the top of the list.
        if (categoryKeys.contains(categoryApiName)) {
            if (position < categories.size()) {
                categories.set(position, category);
                // Adapter positions are list index + 1 because of the banner row.
                notifyItemChanged(position + 1);
            }
        } else {
            categories.add(position, category);
            notifyItemInserted(position + 1);
            categoryKeys.add(categoryApiName);
        }
    }

    @Override
    public int getItemCount() {
        // No banner row is shown while there are no categories; otherwise one extra row is counted
        // for the banner.
        return categories.isEmpty() ? 0 : categories.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // BANNER_TYPE is 1 and the category types are 2 to 5, so the values never collide in
            // the recycled view pool.
            return BANNER_TYPE;
        }

        CategoryInfo category = categories.get(position - 1);
        return getCategoryViewType(category);
    }

    /* Maps the category's style to its view type */
    private int getCategoryViewType(CategoryInfo category) {
        // Null categories, empty styles and unknown style strings all fall back to the horizontal
        // layout.
        if (category == null) {
            return CategoryViewHolder.VIEW_TYPE_HORIZONTAL;
        }
        String style = category.getStyle();
        int result = CategoryViewHolder.VIEW_TYPE_HORIZONTAL;
        if (!TextUtils.isEmpty(style)) {
            switch (style) {
                case "horizontal":
                    result = CategoryViewHolder.VIEW_TYPE_HORIZONTAL;
                    break;
                case "vertical":
                    result = CategoryViewHolder.VIEW_TYPE_VERTICAL;
                    break;
                case "cover_horizontal":
                    result = CategoryViewHolder.VIEW_TYPE_COVER_HORIZONTAL;
                    break;
                case "recommend_horizontal":
                    result = CategoryViewHolder.VIEW_TYPE_RECOMMEND_HORIZONTAL;
                    break;
                default:
                    result = CategoryViewHolder.VIEW_TYPE_HORIZONTAL;
                    break;
            }
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case BANNER_TYPE: {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_page_banner, parent, false);
                // Kept in bannerViewHolder so pauseBanner can reach it without a position lookup.
                holder = bannerViewHolder = new BannerViewHolder(itemView);
                break;
            }
            default:
                // Every category style shares one row layout; the style is applied later in bind.
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_item_category, parent, false);
                holder = new CategoryViewHolder(itemView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            /* the banner loads only once per data set, and in every new banner holder */
            if (bannerLoaded && ((BannerViewHolder) holder).bannerAdapter != null) {
                return;
            }
            ((BannerViewHolder) holder).loadBanners();
            // Set as soon as the call returns, while the fetch itself finishes later on another
            // thread, so the flag only marks that a load was started.
            bannerLoaded = true;
        } else {
            ((CategoryViewHolder) holder).bind(categories.get(position - 1));
        }
    }

    public void updateCategories(List<CategoryInfo> datas) {
        // List.hashCode of an empty list is 1, so null data counts as unchanged when the current
        // list is empty. A change in elements or order usually changes the hash and re-arms the
        // banner load.
        if (categories.hashCode() != (datas == null ? 1 : datas.hashCode())) {
            bannerLoaded = false;
        }
        // Clearing the keys lets categories reported under the old data be inserted again into the
        // new list.
        categoryKeys.clear();
        categories.clear();
        if (datas != null) {
            categories.addAll(datas);
        }
        // A full refresh; no per-item diff is computed.
        notifyDataSetChanged();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Rows for which getAdapterPosition() gives 0 drive the banner scrolling. Positive values report an
        // exposure for their category. Negative values are ignored.
        int position = holder.getAdapterPosition();
        if (position == 0) {
            ((BannerViewHolder) holder).startAutoScroll();
        } else if (position > 0) {
            CategoryInfo categoryInfo = categories.get(position - 1);
            String categoryApiName = categoryInfo.getCategoryApiName();
            // Reported on every attach, so a category that is scrolled out and back in is reported
            // again.
            AppStatsReporter.reportCategoryShow(context, categoryApiName, source);
        }
    }

    public void pauseBanner() {
        // Only the most recently created banner holder is stopped; auto scroll restarts when the
        // row is reattached or when a touch ends.
        if (bannerViewHolder != null) {
            bannerViewHolder.stopAutoScroll();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Checked by view type because the adapter position of a detaching row can already be
        // NO_POSITION.
        if (holder.getItemViewType() == BANNER_TYPE) {
            ((BannerViewHolder) holder).stopAutoScroll();
        }
    }

    /**
     * Read at bind time for the more entry, but handed to each AppHorizontalAdapter only when that
     * adapter is created, so set it before the rows are first bound.
     */
    public void setMoreThreshold(int moreThreshold) {
        this.moreThreshold = moreThreshold;
    }

    private static final int BANNER_TYPE = 1;

    class BannerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_page_banner)
        BannerViewPager mBannerLoopView;

        /**
         * Created once by setupBanner; null until the first loadBanners call.
         */
        private BannerViewAdapter bannerAdapter;

        /**
         * Delay between automatic page advances, fixed in the constructor by readInterval.
         */
        private long intervalMs;
        /**
         * Created on the thread that runs onCreateViewHolder, so its messages are handled on that
         * thread's looper.
         */
        private Handler autoScrollHandler =
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        // Example: on item 3 with a count of 4, nextPosition 4 wraps to 0.
                        int nextPosition = mBannerLoopView.getCurrentItem() + 1;
                        if (nextPosition >= bannerAdapter.getCount()) {
                            nextPosition = 0;
                        }
                        // A hidden pager keeps its page, but the loop goes on because
                        // startAutoScroll is called either way.
                        if (mBannerLoopView.isShown()) {
                            mBannerLoopView.setCurrentItem(nextPosition);
                        }
                        startAutoScroll();
                        return false;
                    }
                });

        BannerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBannerLoopView.setNestedScrollingEnabled(false);
            }

            // Reads the interval once per holder; a changed setting applies only to holders
            // created afterwards.
            readInterval();
        }

        private void setupBanner() {
            // Repeated loadBanners calls on the same holder reuse the pager setup instead of
            // adding another page change listener.
            if (bannerAdapter != null) {
                return;
            }
            bannerAdapter = new BannerViewAdapter(source);
            mBannerLoopView.setPageMargin((int) context.getResources().getDimension(R.dimen.banner_item_margin));
            mBannerLoopView.setAdapter(bannerAdapter);
            mBannerLoopView.setPageTransformer(true, new BannerPageTransformer());
            mBannerLoopView.setOffscreenPageLimit(2);
            mBannerLoopView.setOnDispatchTouchEventListener(new BannerViewPager.TouchEventListener() {
                @Override
                public void onDispatchTouch(MotionEvent event) {
                    // Holding a finger on the pager cancels the pending advance; lifting or
                    // cancelling schedules a fresh full interval.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            stopAutoScroll();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            startAutoScroll();
                            break;
                        default:
                            break;
                    }
                }
            });
            mBannerLoopView.setCurrentItem(0, false);
            mBannerLoopView.addOnPageChangeListener(new BannerPageChangeCallbacks.PageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // ignore
                }

                @Override
                public void onPageSelected(int position) {
                    // Landing on page 0 jumps, without animation, to the start position the
                    // adapter computes; the report below still uses the original position.
                    if (position == 0) {
                        mBannerLoopView.setCurrentItem(bannerAdapter.computeStartPosition(context.getApplicationContext(), false), false);
                    }
                    List<BannerOfHomepage> banners = bannerAdapter.getItems();
                    if (banners == null || banners.isEmpty()) {
                        return;
                    }

                    // toRealPosition maps the pager position into the banner list for the stats
                    // report.
                    int realPosition = bannerAdapter.toRealPosition(position);
                    AppStatsReporter.reportBannerAppShow(context, banners.get(realPosition), source);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // ignore
                }
            });
        }

        private void stopAutoScroll() {
            // Message code 0 is the only message this handler uses, so removing it cancels the
            // pending advance.
            autoScrollHandler.removeMessages(0);
        }

        private void startAutoScroll() {
            // Removing first keeps at most one advance queued, however often start is called.
            autoScrollHandler.removeMessages(0);
            autoScrollHandler.sendEmptyMessageDelayed(0, intervalMs);
        }

        private void updateBanners(List<BannerOfHomepage> banners) {
            // null maps to 1, the hash of an empty list, matching the check in updateCategories.
            // An equal hash skips the update, so repeated identical results do not reset the
            // pager.
            int newHashCode = banners == null ? 1 : banners.hashCode();
            List<BannerOfHomepage> oldBanners = bannerAdapter.getItems();
            if (newHashCode != (oldBanners == null ? 1 : oldBanners.hashCode())) {
                bannerAdapter.setItems(banners);
                // A pager still at item 0 moves the new list to a computed start position;
                // otherwise the visible page is kept and recorded as the first position.
                if (mBannerLoopView.getCurrentItem() == 0) {
                    int startPosition = bannerAdapter.computeStartPosition(context, true);
                    mBannerLoopView.setFirstPosition(startPosition);
                    mBannerLoopView.setCurrentItem(startPosition, false);
                } else {
                    mBannerLoopView.setFirstPosition(mBannerLoopView.getCurrentItem());
                }
            }
        }

        private void readInterval() {
            final Context context = CategoryAdapter.this.context.getApplicationContext();
            // The setting is in seconds: 3.0 gives 3000 ms, and anything under 2.5, such as 2.0,
            // falls back to 4.5 s, which is 4500 ms.
            float desiredInterval = SettingsStore.getCached(context,
                    "bannerInterval", 4.5f);
            if (desiredInterval < 2.5f) {
                desiredInterval = 4.5f;
            }
            intervalMs = (long) (desiredInterval * 1e3f);
        }

        void loadBanners() {
            // Setup must come first because updateBanners reads bannerAdapter.
            setupBanner();
            Observable.create(new ObservableOnSubscribe<List<BannerOfHomepage>>() {
                @Override
                public void subscribe(final ObservableEmitter<List<BannerOfHomepage>> emitter)
                        throws Exception {
                    // Runs on an io thread. The returned list is emitted to the main thread, while
                    // a list passed later to the callback goes to updateBanners directly, without
                    // that main-thread hop.
                    List<BannerOfHomepage> banners = DataCenter.getHomepageBanners(
                            context.getApplicationContext(), new ResultCallback<List<BannerOfHomepage>>() {
                                @Override
                                public void onResult(List<BannerOfHomepage> data) {
                                    if (data == null || data.isEmpty()) {
                                        return;
                                    }
                                    updateBanners(data);
                                }
                            });
                    // Null or empty results are dropped, so an empty fetch never clears banners
                    // already shown.
                    if (banners == null || banners.isEmpty()) {
                        return;
                    }
                    emitter.onNext(banners);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<BannerOfHomepage>>() {
                        @Override
                        public void accept(List<BannerOfHomepage> banners) throws Exception {
                            updateBanners(banners);
                        }
                    });
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private static final int VIEW_TYPE_COVER_HORIZONTAL = 4;
        private static final int VIEW_TYPE_VERTICAL = 3;
        private static final int VIEW_TYPE_HORIZONTAL = 2;
        private static final int VIEW_TYPE_RECOMMEND_HORIZONTAL = 5;

        @BindView(R.id.category_layout)
        LinearLayout mCategoryLayout;
        @BindView(R.id.category_name_layout)
        ConstraintLayout mCategoryNameLayout;
        @BindView(R.id.recycler_app)
        RecyclerView mRecyclerApp;
        @BindView(R.id.text_category_type)
        TextView mTextCategoryType;
        @BindView(R.id.category_type_ic_more)
        ImageView mCategoryTypeIcMore;
        @BindView(R.id.category_type_tv_more)
        TextView mCategoryTypeTvMore;
        @BindView(R.id.line_top)
        View mLineTop;
        @BindView(R.id.line_bottom)
        View mLineBottom;

        /**
         * Per-holder time of the last accepted "more" click, in elapsedRealtime milliseconds.
         */
        private long lastClickTime = 0L;

        /**
         * The row's own view context, used to start the category activity.
         */
        private Context context;

        CategoryViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            ButterKnife.bind(this, itemView);
        }

        /**
         * Given only to non-recommend horizontal app adapters. Each loaded category is moved to
         * the main thread before it changes the list, because the adapter's list and notify calls
         * must run there.
         */
        private RecommendCallback categoryListener = new RecommendCallback() {
            @Override
            public void onItemLoaded(final CategoryInfo categoryInfo) {
                Observable.just("addRecommendCategory").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String info) throws Exception {
                        addOrUpdateCategory(categoryInfo);
                    }
                });

            }

            @Override
            public void onRecommendAppsLoaded(List<AppDetails> apps, String title, AppDetails app) {
                // ignore
            }
        };

        void bind(CategoryInfo categoryInfo) {
            // The holder's view type equals getCategoryViewType for this category, since holders
            // are reused only within their type.
            int type = getItemViewType();
            List<AppDetails> apps = selectApps(categoryInfo, type);
            // The count after trimming is what gets compared with moreThreshold.
            applyStyle(categoryInfo, type, apps == null ? 0 : apps.size());
            bindApps(apps, type, categoryInfo.getPosition());
        }

        private List<AppDetails> selectApps(CategoryInfo categoryInfo, int type) {
            List<AppDetails> apps = categoryInfo.getAppDetails();

            switch (type) {
                case VIEW_TYPE_HORIZONTAL:
                    int maxDisplayNum = categoryInfo.getMaxDisplayNum();
                    // Example: 12 apps with maxDisplayNum 8 give the first 8; a max of 0 or less
                    // keeps all of them. subList is a view backed by the category's own list.
                    if (apps != null && maxDisplayNum > 0) {
                        apps = apps.subList(0, Math.min(apps.size(), maxDisplayNum));
                    }
                // The horizontal case falls through to here; the other styles keep the full list.
                case VIEW_TYPE_VERTICAL:
                default:
                    break;
            }

            return apps;
        }

        private void applyStyle(CategoryInfo categoryInfo, int type, int categorySize) {
            // Rows are recycled only within one view type, so each branch sets just the views its
            // style changes. Only the horizontal branch toggles the more entry both ways, because
            // that depends on each category's size.
            switch (type) {
                case VIEW_TYPE_VERTICAL:
                    mLineBottom.setVisibility(View.VISIBLE);
                    mCategoryTypeIcMore.setVisibility(View.GONE);
                    mCategoryTypeTvMore.setVisibility(View.GONE);
                    break;

                case VIEW_TYPE_COVER_HORIZONTAL:
                    mLineTop.setVisibility(View.VISIBLE);
                    mLineBottom.setVisibility(View.VISIBLE);
                    mCategoryNameLayout.setVisibility(View.GONE);
                    break;
                case VIEW_TYPE_RECOMMEND_HORIZONTAL:
                    mCategoryLayout.setBackgroundResource(R.color.recommend_app_download);
                    mTextCategoryType.setTextColor(ContextCompat.getColor(CategoryAdapter.this.context,
                            R.color.text_category_more));
                    mCategoryTypeIcMore.setVisibility(View.GONE);
                    mCategoryTypeTvMore.setVisibility(View.GONE);
                    break;
                case VIEW_TYPE_HORIZONTAL:
                default:
                    // Example: with moreThreshold 8, a row of 7 apps hides the more entry and a
                    // row of 8 shows it; at the default 0 it is always shown.
                    if (categorySize < moreThreshold) {
                        mCategoryTypeIcMore.setVisibility(View.GONE);
                        mCategoryTypeTvMore.setVisibility(View.GONE);
                    } else {
                        mCategoryTypeIcMore.setVisibility(View.VISIBLE);
                        mCategoryTypeTvMore.setVisibility(View.VISIBLE);
                        bindMoreClick(categoryInfo);
                    }
                    break;
            }
            // The cover style hides the name layout, so no title is set; an empty name leaves
            // whatever text the view already had.
            if (type != VIEW_TYPE_COVER_HORIZONTAL) {
                String categoryName = categoryInfo.getNameZhCn();
                if(!TextUtils.isEmpty(categoryName)){
                    mTextCategoryType.setText(categoryName);
                }
            }
        }

        private void bindApps(List<AppDetails> apps, int type, int position) {
            boolean isRecommend = type == VIEW_TYPE_RECOMMEND_HORIZONTAL;
            // An adapter is present when this holder was bound before; the casts below match
            // because the holder keeps the same view type.
            if (mRecyclerApp.getAdapter() != null) {
                switch (type) {
                    case VIEW_TYPE_VERTICAL:
                        AppVerticalAdapter appVerticalAdapter = (AppVerticalAdapter) mRecyclerApp.getAdapter();
                        appVerticalAdapter.setData(apps, position);
                        break;
                    case VIEW_TYPE_COVER_HORIZONTAL:
                        AppCoverHorizontalAdapter horizontalAdapter = (AppCoverHorizontalAdapter) mRecyclerApp.getAdapter();
                        horizontalAdapter.setData(apps, position);
                        break;
                    case VIEW_TYPE_HORIZONTAL:
                    default:
                        // The recommend style also lands here and reuses AppHorizontalAdapter.
                        AppHorizontalAdapter adapter = (AppHorizontalAdapter) mRecyclerApp.getAdapter();
                        adapter.setData(apps, getShowModeCode(isRecommend), position, getAppsListener(isRecommend));
                        break;
                }
            } else {
                // First bind only: the layout manager, fixed size, disabled item animations and
                // disabled nested scrolling are set once per holder.
                LinearLayoutManager layoutManager = new LinearLayoutManager(CategoryAdapter.this.context);
                mRecyclerApp.setLayoutManager(layoutManager);
                mRecyclerApp.setHasFixedSize(true);
                mRecyclerApp.setItemAnimator(null);
                mRecyclerApp.setNestedScrollingEnabled(false);
                switch (type) {
                    case VIEW_TYPE_VERTICAL:
                        bindVerticalApps(layoutManager, apps, position);
                        break;
                    case VIEW_TYPE_COVER_HORIZONTAL:
                        bindCoverApps(layoutManager, apps, position);
                        break;
                    case VIEW_TYPE_HORIZONTAL:
                    default:
                        bindHorizontalApps(layoutManager, apps, isRecommend, position);
                        break;
                }
            }
        }

        private String getShowModeCode(boolean recommend) {
            return recommend ? "10" : "0";
        }

        private RecommendCallback getAppsListener(boolean recommend) {
            // Recommend rows get no listener, so categories are spliced in only from ordinary
            // horizontal rows.
            return recommend ? null : categoryListener;
        }

        private void bindCoverApps(LinearLayoutManager layoutManager, List<AppDetails> apps, int position) {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            AppCoverHorizontalAdapter coverHorizontalAdapter = new AppCoverHorizontalAdapter(CategoryAdapter.this.context, source);
            coverHorizontalAdapter.setData(apps, position);
            mRecyclerApp.setAdapter(coverHorizontalAdapter);
        }

        private void bindHorizontalApps(LinearLayoutManager layoutManager, List<AppDetails> apps, boolean recommend, int position) {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            AppHorizontalAdapter horizontalAdapter = new AppHorizontalAdapter(CategoryAdapter.this.context, source);
            // moreThreshold is captured here only; later setMoreThreshold calls reach only
            // adapters created afterwards.
            horizontalAdapter.setRecommendIndex(moreThreshold);
            horizontalAdapter.setData(apps, getShowModeCode(recommend), position, getAppsListener(recommend));
            mRecyclerApp.setAdapter(horizontalAdapter);
        }

        private void bindVerticalApps(LinearLayoutManager layoutManager, List<AppDetails> apps, int position) {
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            AppVerticalAdapter verticalAdapter = new AppVerticalAdapter(CategoryAdapter.this.context, "0", source);
            verticalAdapter.setData(apps, position);
            // The divider is added only on this first-bind path, so recycling the row never stacks
            // decorations; the last app gets no divider.
            ListDividerDecoration dividerDecoration = new ListDividerDecoration(CategoryAdapter.this.context, LinearLayoutManager.VERTICAL);
            dividerDecoration.setInsets((int) CategoryAdapter.this.context.getResources().getDimension(R.dimen.recycler_vertical_dividing_margin_left),
                    (int) CategoryAdapter.this.context.getResources().getDimension(R.dimen.layout_margin));
            dividerDecoration.setDrawLastItem(false);
            mRecyclerApp.addItemDecoration(dividerDecoration);
            mRecyclerApp.setAdapter(verticalAdapter);
        }

        private void bindMoreClick(final CategoryInfo categoryInfo) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* ignores clicks that follow within 350 ms */
                    if ((SystemClock.elapsedRealtime() - lastClickTime) >= 350) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        Intent intent = new Intent(context, AppListOfCategoryActivity.class);
                        Bundle bundle = new Bundle();
                        // Copied into an ArrayList because putParcelableArrayList requires one;
                        // null details become an empty list.
                        ArrayList<AppDetails> details = new ArrayList<>();
                        if (categoryInfo.getAppDetails() != null) {
                            details.addAll(categoryInfo.getAppDetails());
                        }
                        bundle.putString("intent_target_from_api", categoryInfo.getCategoryApiName());
                        bundle.putParcelableArrayList("intent_target_app_details", details);
                        bundle.putString("source", source);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        // Reported only for clicks that pass the 350 ms gate.
                        AppStatsReporter.reportMainMoreClick(CategoryAdapter.this.context, categoryInfo.getCategoryApiName(), source);
                    }
                }
            };
            // Both more views share one listener, and each bind replaces it so that it captures
            // the category now shown.
            mCategoryTypeIcMore.setOnClickListener(clickListener);
            mCategoryTypeTvMore.setOnClickListener(clickListener);
        }
    }
}
