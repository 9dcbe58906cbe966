/*
 * Shows an app's screenshots as swipeable pages with a row of dots beneath them. The host first
 * calls setScreenshots with the image URLs and a starting page. onViewCreated puts those URLs into
 * a pager adapter. Each time the fragment becomes visible, onHiddenChanged rebuilds the dots,
 * reloads the URLs and jumps to the starting page. Tapping any screenshot calls the host
 * activity's goBack with the pager, so the host must be an AppDetailsActivity.
 */
package com.dalrira.cloudfolder.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.widget.indicator.CircleNavigator;
import com.dalrira.cloudfolder.widget.indicator.Indicator;

/**
 * 应用详情页面的应用ScreenshotFrg
 */

public class AppDetailsScreenshotFrg extends Fragment {

    /**
     * Set by ButterKnife in onCreateView and used by every later callback, so it is only valid
     * once the view exists.
     */
    @BindView(R.id.screenshot_pager)
    ViewPager mViewPager;
    /**
     * Set only through setScreenshots and handed to the adapter on create and on each show; the
     * dots read its length, so it must be set before the fragment is shown.
     */
    private String[] screenshotUrls;
    @BindView(R.id.indicator)
    Indicator indicator;
    /**
     * The page shown, without animation, each time the fragment becomes visible.
     */
    private int initialPage;

    /**
     * Builds one dot per URL (five URLs give five dots) and links both ways: tapping a dot moves
     * the pager, and pager events move the dots.
     */
    private void initIndicator() {
        Resources res = getResources();
        CircleNavigator circleNavigator = new CircleNavigator(getContext());
        circleNavigator.setRadius((int) res.getDimension(R.dimen.app_details_indicator_size));
        circleNavigator.setCircleCount(screenshotUrls.length);
        circleNavigator.setCircleSpacing((int) res.getDimension(R.dimen.app_details_indicator_margin));
        circleNavigator.setCircleSelectColor(ContextCompat.getColor(getContext(), R.color.indicator_selected));
        circleNavigator.setCircleUnselectedColor(ContextCompat.getColor(getContext(), R.color.indicator_unselected));
        circleNavigator.setCircleClickListener(new CircleNavigator.CircleClickListener() {
            @Override
            public void onClick(int position) {
                mViewPager.setCurrentItem(position);
            }
        });
        indicator.setNavigator(circleNavigator);
        // This runs on every show, so old listeners are removed first; otherwise each show would
        // add one more listener feeding the indicator.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.activity_app_details_frg_screenshot, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the pages are set up here; the dots are not built until the fragment is shown
        // through onHiddenChanged.
        ScreenshotPagerAdapter adapter = new ScreenshotPagerAdapter();
        adapter.setData(screenshotUrls);
        mViewPager.setPageMargin((int) getResources().getDimension(R.dimen.app_details_pager_margin));
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 页面显示时重建指示器并刷新截图
        if (!hidden && isAdded()) {
            initIndicator();
            // The adapter is normally present from onViewCreated; the else branch creates one if
            // the pager has none.
            ScreenshotPagerAdapter screenshotPagerAdapter = (ScreenshotPagerAdapter)mViewPager.getAdapter();
            if (screenshotPagerAdapter != null) {
                screenshotPagerAdapter.setData(screenshotUrls);
                mViewPager.setCurrentItem(initialPage, false);
                // no page event comes when that page is already current, so the new dots are told
                indicator.onPageSelected(initialPage);
            } else {
                ScreenshotPagerAdapter adapter = new ScreenshotPagerAdapter();
                adapter.setData(screenshotUrls);
                mViewPager.setAdapter(adapter);
            }
        }
    }

    /**
     * Only stores the values; the pager picks them up on the next onViewCreated or the next time
     * the fragment is shown.
     */
    public void setScreenshots(String[] screenshotUrls, int position) {
        this.screenshotUrls = screenshotUrls;
        initialPage = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates one page per URL on demand and loads the image into it with Glide.
     */
    private class ScreenshotPagerAdapter extends PagerAdapter {

        private String[] imageUrls;

        @Override
        public int getCount() {
            // A null array gives zero pages instead of an exception.
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent; the page is attached below with addView, as PagerAdapter
            // expects.
            View view = View.inflate(container.getContext(), R.layout.screenshot_item, null);
            ImageView ivScreenshot = (ImageView) view.findViewById(R.id.iv_screenshot);
            RequestOptions options = new RequestOptions();
            // A plain colour shows while the image loads.
            options.placeholder(ContextCompat.getDrawable(getContext(), R.color.image_empty));
            Glide.with(getContext()).load(imageUrls[position]).apply(options).into(ivScreenshot);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AppDetailsActivity) getActivity()).goBack(mViewPager);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        /**
         * Replacing the array and notifying lets the pager reread the page count.
         */
        public void setData(String[] imageUrls) {
            this.imageUrls = imageUrls;
            notifyDataSetChanged();
        }
    }
}
