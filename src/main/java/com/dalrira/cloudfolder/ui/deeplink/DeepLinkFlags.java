package com.dalrira.cloudfolder.ui.deeplink;

public class DeepLinkFlags {
    public static boolean enabled = false;
}
