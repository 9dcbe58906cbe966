/*
 * Assigns the five view fields of HotWordFragment from views looked up by id in the inflated
 * layout, and sets them back to null on unbind. Each lookup is required and typed, so a missing id
 * or a wrong view class fails when the binding is built. One binding object serves one fragment,
 * and unbind can be called only once.
 */
package com.dalrira.cloudfolder.ui.search.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nex3z.flowlayout.FlowLayout;
import com.dalrira.cloudfolder.R;

public class HotWordFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings are already cleared.
   */
  private HotWordFragment target;

  /**
   * All five views must exist in the layout passed as source; the FlowLayout is checked against
   * its library class.
   */
  public HotWordFragment_ViewBinding(HotWordFragment target, View source) {
    this.target = target;

    target.mTvRecommendHotWords = Utils.findRequiredViewAsType(source, R.id.text_recommend_title, "field 'mTvRecommendHotWords'", TextView.class);
    target.mRecyclerRecommendHotWords = Utils.findRequiredViewAsType(source, R.id.recycler_recommend_app, "field 'mRecyclerRecommendHotWords'", RecyclerView.class);
    target.mLayoutRecommendHotWords = Utils.findRequiredViewAsType(source, R.id.layout_recommend_hot_words, "field 'mLayoutRecommendHotWords'", LinearLayout.class);
    target.mTvHotWords = Utils.findRequiredViewAsType(source, R.id.text_hot_words_title, "field 'mTvHotWords'", TextView.class);
    target.mFlowHotWords = Utils.findRequiredViewAsType(source, R.id.flow_hot_words, "field 'mFlowHotWords'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    HotWordFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after unbind.
    target.mTvRecommendHotWords = null;
    target.mRecyclerRecommendHotWords = null;
    target.mLayoutRecommendHotWords = null;
    target.mTvHotWords = null;
    target.mFlowHotWords = null;
  }
}
