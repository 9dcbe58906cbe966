package com.dalrira.cloudfolder.ui.recommend.model;

import com.dalrira.cloudfolder.datacenter.database.AppDetails;

import java.util.List;

/**
 * Holds either one app (first constructor) or a titled list (second). Fields the chosen
 * constructor does not set stay null.
 */
public class RecommendItem {

    private List<AppDetails> apps;
    private AppDetails app;
    private boolean horizontal;
    private String title;

    public RecommendItem(AppDetails app, boolean horizontal) {
        this.app = app;
        this.horizontal = horizontal;
    }

    public RecommendItem(List<AppDetails> apps, String title, boolean horizontal) {
        this.apps = apps;
        this.title = title;
        this.horizontal = horizontal;
    }

    public AppDetails getApp() {
        return app;
    }

    public List<AppDetails> getApps() {
        return apps;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHorizontal() {
        return horizontal;
    }
}
