/*
 * Groups an AppInfo's tracker string lists by event kind: install, active, click, impression,
 * click info and three download stages. Each list maps to its own tk_ JSON key and stays null when
 * that key is absent, so callers must check for null before iterating.
 */
package com.dalrira.cloudfolder.datacenter.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackInfo {
    @SerializedName("tk_ins")
    private List<String> installTrackers;
    @SerializedName("tk_act")
    private List<String> activeTrackers;
    @SerializedName("tk_clk")
    private List<String> clickTrackers;
    @SerializedName("tk_imp")
    private List<String> impressionTrackers;
    @SerializedName("tk_cinf")
    private List<String> clickInfoTrackers;
    /**
     * The three download lists come from tk_dlb, tk_dle and tk_dlf; their getters call them begin,
     * end and finish.
     */
    @SerializedName("tk_dlb")
    private List<String> downloadBeginTrackers;
    @SerializedName("tk_dle")
    private List<String> downloadEndTrackers;
    @SerializedName("tk_dlf")
    private List<String> downloadFinishTrackers;

    public List<String> getInstallTrackers() {
        return installTrackers;
    }

    public List<String> getActiveTrackers() {
        return activeTrackers;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public List<String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<String> getClickInfoTrackers() {
        return clickInfoTrackers;
    }

    public List<String> getDownloadBeginTrackers() {
        return downloadBeginTrackers;
    }

    public List<String> getDownloadEndTrackers() {
        return downloadEndTrackers;
    }

    public List<String> getDownloadFinishTrackers() {
        return downloadFinishTrackers;
    }
}
