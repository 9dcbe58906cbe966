/*
 * Shows a horizontal row of app cover images in a RecyclerView, with one spacer item before and
 * one after the covers, so adapter position p holds apps index p - 1. setData fills the list and
 * records the list position. onCreateViewHolder builds either a spacer or an inflated cover
 * holder, picked by view type, and onBindViewHolder hands each app to its holder. The holder loads
 * the cover with Glide and opens AppDetailsActivity on click. Exposure reports come from
 * onViewAttachedToWindow and click reports from the holder, and both carry the stored listPosition
 * and source.
 */
package com.dalrira.cloudfolder.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.ui.AppDetailsActivity;

import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.List;

public class AppCoverHorizontalAdapter extends RecyclerView.Adapter {

    private Context context;
    private final List<AppDetails> apps = new ArrayList<>();
    private String source;
    private int listPosition;

    public AppCoverHorizontalAdapter(Context context, String source) {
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
        // With n apps the count is n + 2, one spacer before and one after; an empty list shows
        // nothing, not even the spacers. Example: 3 apps give 5 items, and the covers sit at
        // positions 1 to 3.
        return apps.isEmpty() ? 0 : apps.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 20 and 21 are the leading and trailing spacer items
        return position == 0 ? 20
                : position == getItemCount() - 1 ? 21 : 12;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;
        Resources resources;

        if (viewType == 20) {
            resources = parent.getResources();
            itemView = createSpacerView((int) resources.getDimension(R.dimen.layout_margin));
            // Spacers carry no data, so an anonymous ViewHolder around the plain view is enough
            // and onBindViewHolder never casts it.
            holder = new RecyclerView.ViewHolder(itemView) {};
        } else if (viewType == 21) {
            resources = parent.getResources();
            // The trailing spacer is narrower than the leading one by cover_item_gap, while the
            // leading one is a full layout_margin wide.
            int diffWidth = (int) (resources.getDimension(R.dimen.layout_margin) - resources.getDimension(R.dimen.cover_item_gap));
            itemView = createSpacerView(diffWidth);
            holder = new RecyclerView.ViewHolder(itemView) {};
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_app_cover_h, parent, false);
            holder = new AppCoverHorizontalVH(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Position 0 and the last position are spacers and get nothing bound; only inner positions
        // are cast to the cover holder and given apps at position - 1.
        if (position <= 0 || position >= getItemCount() - 1) {
            return;
        }

        AppCoverHorizontalVH holder = (AppCoverHorizontalVH) viewHolder;
        holder.bind(apps.get(position - 1));
    }

    /**
     * Replaces the list wholesale, and null leaves it empty. listPosition is sent with every
     * exposure and click report from this adapter.
     */
    public void setData(List<AppDetails> data, int listPosition) {
        this.listPosition = listPosition;
        apps.clear();
        if (data != null) {
            apps.addAll(data);
        }
        // Redraws the whole row, including the spacers that appear or vanish as the list turns
        // non-empty or empty.
        notifyDataSetChanged();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // getAdapterPosition is RecyclerView.NO_POSITION (-1) while an update is pending, and the
        // check below then skips the holder the same way it skips a spacer.
        int position = holder.getAdapterPosition();
        if (position <= 0 || position >= getItemCount() - 1) {
            return;
        }

        AppDetails app = apps.get(position - 1);
        // An exposure is reported on every attach, so a cover scrolled out and back in is reported
        // again. The position argument is the adapter position and counts the leading spacer, so
        // the first cover reports 1.
        AppStatsReporter.reportAppShow(context,
                app, "12",
                listPosition,
                position,
                4,
                source);
    }

    class AppCoverHorizontalVH extends RecyclerView.ViewHolder {
        @BindView(R.id.app_cover_horizontal)
        ImageView mCoverImageView;

        AppCoverHorizontalVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(final AppDetails app) {
            if (app == null) {
                Logger.t("AppCoverHorizontalAdapter").e("WTF details is null");
                return;
            }

            RequestOptions options = new RequestOptions();
            options.transform(new RoundedCorners(6));
            // The override size is read from the ImageView when bind runs, so it is whatever size
            // the view has at that moment.
            options.override(mCoverImageView.getWidth(), mCoverImageView.getHeight());
            options.dontAnimate();
            // The image_empty colour is shown until the cover has loaded, which also hides the
            // previous cover of a recycled holder.
            options.placeholder(ContextCompat.getDrawable(context, R.color.image_empty));

            Glide.with(context)
                    .load(app.getCoverS())
                    .apply(options)
                    .into(mCoverImageView);

            // The listener is replaced on each bind, so a recycled holder always opens the app it
            // currently shows.
            mCoverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toDetailIntent = new Intent(context, AppDetailsActivity.class);
                    toDetailIntent.putExtra("intent_key_app_id", app.getAppId());
                    toDetailIntent.putExtra("intent_key_detail_source", "3");
                    toDetailIntent.putExtra("source", source);

                    context.startActivity(toDetailIntent);

                    // getAdapterPosition is read at click time and includes the leading spacer,
                    // the same way the exposure report counts positions.
                    AppStatsReporter.reportCoverHClick(context,
                            app,
                            listPosition,
                            getAdapterPosition(),
                            source);
                }
            });
        }
    }
}
