package com.dalrira.cloudfolder.datacenter.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;

import java.util.List;

/**
 * Chooses one implementation when it is constructed, then forwards every DataSource call to it
 * without change.
 */
public class DataSourceSelector implements DataSource {
    private DataSource delegate;

    /**
     * The match is exact and case-sensitive. "SDK" gives EmptyDataSource. Any unrecognised model,
     * including null, falls back to MixtureDataSource, the same as "Mixture".
     */
    public DataSourceSelector(String model) {
        if (TextUtils.equals(model, "QIKU")) {
            delegate = new CloudDataSource();
        } else if (TextUtils.equals(model, "SDK")) {
            delegate = new EmptyDataSource();
        } else if (TextUtils.equals(model, "Mixture")) {
            delegate = new MixtureDataSource();
        } else if (TextUtils.equals(model, "Partner")) {
            delegate = new PartnerDataSource();
        } else {
            delegate = new MixtureDataSource();
        }
    }

    @Override
    public void checkAvailable(Context context, ResultCallback<Boolean> callback) {
        delegate.checkAvailable(context, callback);
    }

    @Override
    public void saveEntity(Context context, AppDetails entity, ResultCallback<AppDetails> callback) {
        delegate.saveEntity(context, entity, callback);
    }

    @Override
    public void queryByPackage(Context context,
                               String packageName,
                               ResultCallback<List<AppDetails>> callback) {
        delegate.queryByPackage(context, packageName, callback);
    }

    @Override
    public void queryByPackageAndKey(Context context,
                                     String packageName,
                                     String appName,
                                     ResultCallback<List<AppDetails>> callback) {
        delegate.queryByPackageAndKey(context, packageName, appName, callback);
    }

    @Override
    public void checkUpdate(Context context, ResultCallback<Boolean> callback) {
        delegate.checkUpdate(context, callback);
    }

    @Override
    public void queryPage(Context context,
                          String packageNames,
                          String appNames,
                          ResultCallback<List<AppDetails>> callback) {
        delegate.queryPage(context, packageNames, appNames, callback);
    }

    @Override
    public void checkAppStoreAvailable(Context context, ResultCallback<Boolean> callback) {
        delegate.checkAppStoreAvailable(context, callback);
    }

    @Override
    public void clearCache(Context context, ResultCallback<Boolean> callback) {
        delegate.clearCache(context, callback);
    }

    @Override
    public void listPackages(Context context, ResultCallback<List<String>> callback) {
        delegate.listPackages(context, callback);
    }

    @Override
    public void listAll(Context context, ResultCallback<List<AppDetails>> callback) {
        delegate.listAll(context, callback);
    }
}
