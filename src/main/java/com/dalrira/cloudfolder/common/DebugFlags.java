package com.dalrira.cloudfolder.common;

/**
 * Mutable process-wide switches; a change here affects every reader in the process at once. Each
 * is a cold start's one-time request: its reader acts once while it is true and then clears it.
 */
public class DebugFlags {

    public  static boolean coldStartForDownloadResume = true;

    public  static boolean coldStartForApiRequest = true;

    public  static boolean coldStartForApiBannerRequest = true;

}
