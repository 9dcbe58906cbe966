package com.dalrira.cloudfolder.datacenter.datasource;

import android.content.Context;

import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;

import java.util.List;

class EmptyDataSource implements DataSource {


    @Override
    public void checkAvailable(Context context, ResultCallback<Boolean> callback) {
    }

    @Override
    public void saveEntity(Context context,AppDetails entity, ResultCallback<AppDetails> callback) {
    }

    @Override
    public void queryByPackage(Context context,String packageName, ResultCallback<List<AppDetails>> callback) {
    }

    @Override
    public void queryByPackageAndKey(Context context,String packageName, String categoryApiName, ResultCallback<List<AppDetails>> callback) {
    }

    @Override
    public void checkUpdate(Context context, ResultCallback<Boolean> callback) {
    }

    @Override
    public void queryPage(Context context,String packageName, String categoryApiName, ResultCallback<List<AppDetails>> callback) {
    }

    @Override
    public void checkAppStoreAvailable(Context context, ResultCallback<Boolean> callback) {
    }

    @Override
    public void clearCache(Context context, ResultCallback<Boolean> callback) {
    }

    @Override
    public void listPackages(Context context, ResultCallback<List<String>> callback) {
        
    }

    @Override
    public void listAll(Context context, ResultCallback<List<AppDetails>> callback) {
        
    }
}
