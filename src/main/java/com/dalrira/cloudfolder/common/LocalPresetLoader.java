/*
 * Seeds the category, app-details and banner stores from a JSON asset on first run. loadPresets
 * reads preset/src.dat into one string and parses it with Gson into the private PresetData holder.
 * It then saves each of the three lists through its own store.
 */
package com.dalrira.cloudfolder.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.AppDetailsRepository;
import com.dalrira.cloudfolder.datacenter.database.BannerOfHomepage;
import com.dalrira.cloudfolder.datacenter.database.BannerOfHomepageRepository;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfo;
import com.dalrira.cloudfolder.datacenter.database.CategoryInfoManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class LocalPresetLoader {

    public static void loadPresets(Context context){
        context = context.getApplicationContext();
        // If any one store already has rows, the whole load is skipped, so presets are applied
        // only when all three stores are empty.
        if(CategoryInfoManager.getInstance(context).count() > 0
                || AppDetailsRepository.getInstance(context).count() > 0
                || BannerOfHomepageRepository.getInstance(context).count() > 0){
            return;
        }

        //获取预设数据
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("preset/src.dat"), "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks, so the lines are joined end to end.
                builder.append(line);
            }
        } catch (IOException e) {
            // ignore
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        Logger.t("LocalPresetInit").w("SRC:"+builder.toString());

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            // A missing asset leaves the string empty, and Gson then returns null. The next line
            // then throws NullPointerException, which the catch below prints, so nothing is
            // stored.
            PresetData presetData = gson.fromJson(builder.toString(), PresetData.class);
            List<CategoryInfo> categoryInfos = presetData.getCategoryInfos();
            List<AppDetails> appDetails = presetData.getAppDetails();
            List<BannerOfHomepage> banners = presetData.getBanners();

            //数据初始化
            if(CategoryInfoManager.getInstance(context).count() < 1){
                // Each store's count is checked again before its save, so a store filled after the
                // first check is not written twice.
                CategoryInfoManager.getInstance(context).insertAll(categoryInfos);
            }
            if(AppDetailsRepository.getInstance(context).count() < 1){
                AppDetailsRepository.getInstance(context).saveAll(appDetails);
            }
            if(BannerOfHomepageRepository.getInstance(context).count() < 1 ){
                BannerOfHomepageRepository.getInstance(context).saveAll(banners);
            }

        } catch(Exception e) {
            // Parse and store failures are only printed, so loadPresets never throws from here.
            e.printStackTrace();
        }
    }

    private class PresetData {

        public List<CategoryInfo> getCategoryInfos() {
            return categoryInfos;
        }

        @SerializedName("categoryInfoList")
        private List<CategoryInfo> categoryInfos;

        public List<AppDetails> getAppDetails() {
            return appDetails;
        }

        @SerializedName("appDetailsList")
        private List<AppDetails> appDetails;


        public List<BannerOfHomepage> getBanners() {
            return banners;
        }

        @SerializedName("bannerList")
        private List<BannerOfHomepage> banners;

    }

}
