/*
 * Narrows a list of recommended apps to the ones that may be shown, and reports each shown app's
 * exposure with its list position.
 */
package com.dalrira.cloudfolder.ui.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.dalrira.cloudfolder.report.AppStatsReporter;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.util2.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendFilter {

    private static final int MAX_COUNT = 4;

    /**
     * 过滤不需要展示的应用
     * 1. 包名与当前应用相同 2. 已安装的应用
     */
    public static List<AppDetails> filterRecommendApps(Context context, List<AppDetails> list, String curPkgName) {
        // Walks the list in order and stops once four apps are kept, so later entries are never
        // checked. For six apps where the second is the current package and the third is
        // installed, apps one, four, five and six are returned.
        List<AppDetails> filterList = new ArrayList<>(MAX_COUNT);
        int count = 0;
        for (AppDetails app : list) {
            String pkgName = app.getPackageName();
            if (count >= MAX_COUNT) {
                break;
            }
            if (TextUtils.equals(curPkgName, pkgName) || PackageUtils.isPackageInstalled(context, pkgName)) {
                continue;
            }
            filterList.add(app);
            count++;
        }
        return filterList;
    }

    /**
     * 逐项上报列表中的应用
     */
    public static void reportRecommendApps(Context context, List<AppDetails> list, String scenes, String source) {
        // The index i is the position in the given list, so a null entry is skipped but still uses
        // up a position.
        for (int i = 0; i < list.size(); i++) {
            AppDetails app = list.get(i);
            if (app != null) {
                AppStatsReporter.reportAppShow(context, app, scenes, -1, i, -1, source);
            }
        }
    }
}
