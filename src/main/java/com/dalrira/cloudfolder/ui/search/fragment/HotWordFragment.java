/*
 * Fills the search page's idle state with a four-column grid of recommended apps and a flow of
 * tappable hot-word chips. onViewCreated starts two DataCenter requests whose callbacks are
 * handled separately. Each callback checks that the fragment is still attached and logs and drops
 * a null or empty result. Otherwise it passes the data to a show method that moves to the main
 * thread through a one-item Observable before touching views. Recommended apps go through
 * RecommendFilter first and are reported once shown. Tapping a hot word asks AppSearchActivity to
 * search that text.
 */
package com.dalrira.cloudfolder.ui.search.fragment;


import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.nex3z.flowlayout.FlowLayout;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.datacenter.DataCenter;
import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.ui.adapter.AppGridAdapter;
import com.dalrira.cloudfolder.ui.recommend.RecommendFilter;
import com.dalrira.cloudfolder.ui.search.AppSearchActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import java.util.List;

public class HotWordFragment extends Fragment {

    @BindView(R.id.recycler_recommend_app)
    RecyclerView mRecyclerRecommendHotWords;

    @BindView(R.id.text_recommend_title)
    TextView mTvRecommendHotWords;

    @BindView(R.id.text_hot_words_title)
    TextView mTvHotWords;

    @BindView(R.id.layout_recommend_hot_words)
    LinearLayout mLayoutRecommendHotWords;

    @BindView(R.id.flow_hot_words)
    FlowLayout mFlowHotWords;

    /**
     * Cached in onCreate and used for inflation, adapters and the casts to AppSearchActivity, so
     * onCreate must run before the views are created.
     */
    private Context context;
    private AppGridAdapter adapter;
    /**
     * Read from the "source" argument and stays null without arguments; it goes to the grid
     * adapter and the recommend report.
     */
    private String source;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_word, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The two requests start one after the other, and each result updates only its own
        // section.
        loadRecommendWords();
        loadHotWords();
    }
    private void loadRecommendWords(){
        // The application context is captured once and reused for both the request and the filter.
        final Context appContext = context.getApplicationContext();
        DataCenter.getRecommendHotWords(appContext, new ResultCallback<List<AppDetails>>() {
            @Override
            public void onResult(final List<AppDetails> results) {
                // Results that arrive after the fragment is detached or removed are dropped
                // without touching views.
                if (context != null && !isDetached() && isAdded() && !isRemoving()) {
                    if (results != null && !results.isEmpty()) {
                        List<AppDetails> apps = RecommendFilter.filterRecommendApps(appContext, results, null);
                        // The filter can remove every app; in that case the recommend section is
                        // never made visible.
                        if (!apps.isEmpty()) {
                            showRecommendWords(apps);
                        } else {
                            Logger.t("HotWordFragment").d("getRecommendHotWords result filtered is null");
                        }
                    } else {
                        Logger.t("HotWordFragment").d("getRecommendHotWords result is null");
                    }
                }
            }
        });
    }

private void loadHotWords() {
    DataCenter.getHotWords(context.getApplicationContext(), new ResultCallback<List<String>>() {
        @Override
        public void onResult(final List<String> results) {
            if (context != null && !isDetached() && isAdded() && !isRemoving()) {
                if (results != null && !results.isEmpty()) {
                    showHotWords(results);
                } else {
                    Logger.t("HotWordFragment").d("hotWords is null");
                }
            }
        }
    });
}

    // Emits once and builds the recommend section on the main thread
    private void showRecommendWords(final List<AppDetails> apps) {
        // The emitted string is never read; it only triggers accept, and observeOn moves that call
        // to the main thread.
        Observable.just("initRecommendHotWordsView")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   mTvRecommendHotWords.setText(R.string.recommend_hot_words_title);
                                   mLayoutRecommendHotWords.setVisibility(View.VISIBLE);
                                   setupRecommendGrid(apps);
                                   // Reporting happens only after the section is visible and the
                                   // grid holds the filtered apps.
                                   RecommendFilter.reportRecommendApps(context.getApplicationContext(), apps, "7", source);
                               }
                           }
                );
    }

    private void setupRecommendGrid(List<AppDetails> results) {
        // Four columns, so rows fill from left to right four apps at a time.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        mRecyclerRecommendHotWords.setLayoutManager(layoutManager);
        // The list size does not depend on its content, and with no item animator, data changes
        // redraw at once without animations.
        mRecyclerRecommendHotWords.setHasFixedSize(true);
        mRecyclerRecommendHotWords.setItemAnimator(null);
        // Kept in a field so onResume can refresh its download buttons.
        adapter = new AppGridAdapter(context, "7", source);
        adapter.setData(results);
        mRecyclerRecommendHotWords.setAdapter(adapter);
    }

    // Emits once and fills the hot word flow layout on the main thread
    private void showHotWords(final List<String> hotWords) {
        // The string is only a trigger, so the chips are built on the main thread whatever thread
        // the callback used.
        Observable.just("initHotWordsView")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   mTvHotWords.setVisibility(View.VISIBLE);
                                   for (final String content : hotWords) {
                                       // Null and empty words are skipped, so the chip count can
                                       // be smaller than the list size.
                                       if (!TextUtils.isEmpty(content)) {
                                           // Inflated without a parent, so the chip takes its
                                           // layout params from the FlowLayout when added.
                                           TextView tvHotWord = (TextView) View.inflate(context, R.layout.tv_hot_words_text, null);
                                           tvHotWord.setText(content);
                                           // Each listener captures its own final word, so a tap
                                           // searches the text shown on that chip.
                                           tvHotWord.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   ((AppSearchActivity) context).search(content);
                                               }
                                           });
                                           mFlowHotWords.addView(tvHotWord);
                                       }
                                   }
                               }
                           }
                );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            source = bundle.getString("source");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter stays null until the recommend grid is built, so the refresh runs only when
        // there is a grid.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
