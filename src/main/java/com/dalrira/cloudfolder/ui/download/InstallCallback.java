package com.dalrira.cloudfolder.ui.download;

/**
 * Notified once an app has been installed.
 */
public interface InstallCallback {

    /**
     * AppInstaller calls this only after a silent install reports result code 1.
     */
    void onInstalled();
}
