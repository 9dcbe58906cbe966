package com.dalrira.cloudfolder.common;

/**
 * Mutable process-wide switches; a change here affects every reader in the process at once.
 */
public class DebugFlags {

    public  static boolean verbose = true;

    public  static boolean enableCache = true;

    public  static boolean enableLog = true;

}
