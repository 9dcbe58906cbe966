/*
 * Configures process-wide services once, when the app starts: Android log output for Logger,
 * FileDownloader connections built on the shared OkHttp client, and then DataCenter's
 * configuration.
 */
package com.dalrira.cloudfolder;

import android.app.Application;

import com.dalrira.cloudfolder.common.HttpClientHolder;
import com.dalrira.cloudfolder.datacenter.DataCenter;
import com.dalrira.cloudfolder.download.OkHttpConnection;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * Sets up what the app's parts share before any of them runs.
 */
public class CloudFolderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.addLogAdapter(new AndroidLogAdapter());
        // Downloads go through OkHttp with the app's one client.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new OkHttpConnection.ConnectionCreator(HttpClientHolder.getClient()))
                .commit();
        // Runs after logging and the downloader are set up, so both are ready by the time it
        // starts.
        DataCenter.initConfig(this);
    }
}
