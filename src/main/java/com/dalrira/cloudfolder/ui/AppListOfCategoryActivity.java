/*
 * Lists the apps of one category, passed in through the intent. The intent carries the category's
 * API name and a parcelable list of AppDetails. The API name is used to look up the category,
 * whose Chinese name becomes the visible title. The apps go into a vertical RecyclerView with
 * dividers. onResume redraws the list each time the screen returns, and the search action opens
 * AppSearchActivity with the current source.
 */
package com.dalrira.cloudfolder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.R;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfo;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfoManager;
import com.dalrira.cloudfolder.ui.base.SourceActivity;
import com.dalrira.cloudfolder.ui.adapter.AppVerticalAdapter;
import com.dalrira.cloudfolder.ui.adapter.ListDividerDecoration;
import com.dalrira.cloudfolder.ui.search.AppSearchActivity;

import java.util.ArrayList;

public class AppListOfCategoryActivity extends SourceActivity {


    @BindView(R.id.top_app_name)
    TextView mTopAppName;


    @BindView(R.id.app_list_of_category)
    RecyclerView appListOfCategory;

    private ArrayList<AppDetails> appInfos;
    private AppVerticalAdapter adapter;

    /**
     * All setup depends on the extras; without them the list stays empty and the adapter stays
     * null.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String apiName=extras.getString("intent_target_from_api");
            Logger.t("AppListOfCategoryActivity").w("apiName:"+apiName);
            // The bundle needs the AppDetails class loader before it can unparcel the list read on
            // the next line.
            extras.setClassLoader(AppDetails.class.getClassLoader());
            appInfos = extras.getParcelableArrayList("intent_target_app_details");
            CategoryInfo categoryInfo= CategoryInfoManager.getInstance(this).findByCategoryApiName(apiName);
            // The title appears only when the category has a non-empty Chinese name; otherwise the
            // layout's visibility is kept.
            if (!TextUtils.isEmpty(categoryInfo.getNameZhCn())) {
                mTopAppName.setText(categoryInfo.getNameZhCn());
                mTopAppName.setVisibility(View.VISIBLE);
            }
            adapter=new AppVerticalAdapter(this,"5",source);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            appListOfCategory.setLayoutManager(linearLayoutManager);
            // Declares that adapter changes do not alter the RecyclerView's own size, which saves
            // layout passes on updates.
            appListOfCategory.setHasFixedSize(true);
            adapter.setData(appInfos,-1);
            ListDividerDecoration itemDecoration = new ListDividerDecoration(
                    this, LinearLayoutManager.VERTICAL);
            itemDecoration.setInsets((int)getResources().getDimension(R.dimen.recycler_vertical_dividing_margin_left),
                    (int)getResources().getDimension(R.dimen.layout_margin));
            // Also draws a divider after the final row, not only between rows.
            itemDecoration.setDrawLastItem(true);
            appListOfCategory.addItemDecoration(itemDecoration);
            appListOfCategory.setAdapter(adapter);
        }
    }

    /**
     * Takes a View so it fits the click-handler signature; it just closes the screen.
     */
    public void goBack(View view) {
        finish();
    }

    public void jumpSearchUI(View view) {
        Intent searchIntent = new Intent(this, AppSearchActivity.class);
        searchIntent.putExtra("intent_key_search_source", "1");
        searchIntent.putExtra("source",source);
        startActivity(searchIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list_of_category);
        // Binding must follow setContentView, because the views are looked up in the content just
        // set.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null when no extras arrived. Otherwise all rows are redrawn each time the
        // screen comes back to the front.
        if(adapter!=null)
        {
            adapter.notifyDataSetChanged();
        }
    }
}
