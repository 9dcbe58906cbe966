/*
 * Pairs the category list built for display with a flag telling whether installed apps were
 * removed, so the caller can choose between the no-apps and the failure message.
 */
package com.dalrira.cloudfolder.ui;

import com.dalrira.cloudfolder.datacenter.database.CategoryInfo;

import java.util.List;

class CategoryResult {

    private boolean hasFilteredApps;
    private List<CategoryInfo> categories;

    CategoryResult(List<CategoryInfo> categories, boolean hasFilteredApps) {
        this.categories = categories;
        this.hasFilteredApps = hasFilteredApps;
    }

    List<CategoryInfo> getCategories() {
        return categories;
    }

    boolean getHasFilteredApps() {
        return hasFilteredApps;
    }
}
