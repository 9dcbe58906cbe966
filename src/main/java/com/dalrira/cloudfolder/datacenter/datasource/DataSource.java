package com.dalrira.cloudfolder.datacenter.datasource;

import android.content.Context;

import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;

import java.util.List;

/**
 * Every operation reports through a ResultCallback instead of returning a value.
 * DataSourceSelector forwards each call unchanged to one implementation.
 */
interface DataSource {
    void checkAvailable(Context context, ResultCallback<Boolean> callback);

    void saveEntity(Context context, AppDetails entity, ResultCallback<AppDetails> callback);

    void queryByPackage(Context context, String packageName, ResultCallback<List<AppDetails>> callback);

    void queryByPackageAndKey(Context context, String packageName, String key, ResultCallback<List<AppDetails>> callback);

    void checkUpdate(Context context, ResultCallback<Boolean> callback);

    /**
     * DataSourceSelector names these parameters packageNames and appNames.
     */
    void queryPage(Context context, String packageName, String key, ResultCallback<List<AppDetails>> callback);

    void checkAppStoreAvailable(Context context, ResultCallback<Boolean> callback);

    void clearCache(Context context, ResultCallback<Boolean> callback);

    void listPackages(Context context, ResultCallback<List<String>> callback);

    void listAll(Context context, ResultCallback<List<AppDetails>> callback);
}
