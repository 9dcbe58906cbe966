package com.dalrira.cloudfolder.datacenter.ad;

import com.a.a.a.c_2;

import java.util.List;

/**
 * Groups the tracker URL lists by event: install, active, click, impression, click info, and
 * download begin, end and finish.
 */
public class TrackInfo {
    @c_2(a = "tk_ins")
    private List<String> installTrackers;
    @c_2(a = "tk_act")
    private List<String> activeTrackers;
    @c_2(a = "tk_clk")
    private List<String> clickTrackers;
    @c_2(a = "tk_imp")
    private List<String> impressionTrackers;
    @c_2(a = "tk_cinf")
    private List<String> clickInfoTrackers;
    @c_2(a = "tk_dlb")
    private List<String> downloadBeginTrackers;
    @c_2(a = "tk_dle")
    private List<String> downloadEndTrackers;
    @c_2(a = "tk_dlf")
    private List<String> downloadFinishTrackers;

    /**
     * Every getter in this class returns the stored list itself. Any of them can be null, so
     * callers must check before iterating.
     */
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
