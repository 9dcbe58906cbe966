/*
 * Process-wide set of app ids, guarded by the class lock. AppInstaller marks an id for the length
 * of a silent install, and DownloadStateController shows an installing button while the id is
 * marked.
 */
package com.dalrira.cloudfolder.ui.download;

import java.util.HashSet;
import java.util.Set;

/**
 * 是否还有该appid的任务活动
 */
public class ActiveDownloadRegistry {
    
    private static final Set<String> activeIds = new HashSet<>();

    
    public static synchronized void markActive(String id) {
        activeIds.add(id);
    }

    
    public static synchronized void markInactive(String id) {
        activeIds.remove(id);
    }

    
    public static synchronized boolean isActive(String id) {
        return activeIds.contains(id);
    }
}
