/*
 * Holds a process-wide static flag that other classes read and write directly.
 */
package com.dalrira.cloudfolder.ui.deeplink;

public class DeepLinkFlags {
    /** True from MainActivity's onCreate until its onDestroy. */
    public static boolean mainActivityAlive = false;
}
