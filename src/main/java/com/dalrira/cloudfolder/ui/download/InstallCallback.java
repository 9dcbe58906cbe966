package com.dalrira.cloudfolder.ui.download;

/**
 * Notified once an app has been installed.
 */
public interface InstallCallback {

    /**
     * AppInstaller calls this only after a silent install reports INSTALL_SUCCEEDED.
     */
    void onInstalled();
}
