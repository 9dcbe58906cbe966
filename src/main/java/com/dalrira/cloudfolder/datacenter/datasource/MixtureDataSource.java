package com.dalrira.cloudfolder.datacenter.datasource;

import a.a.e_2;
import a.a.f_2;
import a.a.g_2;

import android.content.Context;

import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends each operation to a CloudDataSource or PartnerDataSource created for that call. Only
 * checkUpdate and checkAppStoreAvailable consult both sources.
 */
public class MixtureDataSource implements DataSource {
    @Override
    public void checkAvailable(Context context, ResultCallback<Boolean> callback) {
        new CloudDataSource().checkAvailable(context, callback);
    }

    @Override
    public void saveEntity(Context context, AppDetails entity, ResultCallback<AppDetails> callback) {
        new PartnerDataSource().saveEntity(context, entity, callback);
    }

    @Override
    public void queryByPackage(Context context,
                               String packageName,
                               ResultCallback<List<AppDetails>> callback) {
        new PartnerDataSource().queryByPackage(context, packageName, callback);
    }

    @Override
    public void queryByPackageAndKey(Context context,
                                     String packageName,
                                     String appName,
                                     ResultCallback<List<AppDetails>> callback) {
        new PartnerDataSource().queryByPackageAndKey(context, packageName, appName, callback);
    }

    @Override
    public void checkUpdate(final Context context, final ResultCallback<Boolean> callback) {
        // Used only for the elapsed-time log lines.
        final long startTime  = System.currentTimeMillis();
        // both sources report; the callback fires on the second answer
        final AtomicInteger count = new AtomicInteger(2);
        // Starts false, so the first answer sets it alone.
        final AtomicBoolean result = new AtomicBoolean(false);
        a.a.c_2.a(new e_2<Boolean>(){

            @Override
            public void a(a.a.d_2<Boolean> e) throws Exception {
                new CloudDataSource().checkUpdate(context, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean items) {
                        // A null answer counts as false.
                        boolean success = items != null && items;
                        e.a(success);
                        com.b.a.f.a("MixtureDataSource").c("QIKUDataSource:" + success);
                        com.b.a.f.a("MixtureDataSource")
                                .a("Request QIKUDataSource coast time:" + String.valueOf(System.currentTimeMillis() - startTime));
                    }
                });
                // Both checks start together, so either source may answer first.
                new PartnerDataSource().checkUpdate(context, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean items) {
                        // A null answer counts as false.
                        boolean success = items != null && items;
                        e.a(success);
                        com.b.a.f.a("MixtureDataSource").c("PartnerDataSource:" + success);
                        com.b.a.f.a("MixtureDataSource")
                                .a("Request PartnerDataSource coast time:" + String.valueOf(System.currentTimeMillis() - startTime));
                    }
                });
            }
        }).a(a.a.a.b.a_2.a()).a(new a.a.d.d_2<Boolean>() {
            @Override
            public void a(Boolean item) throws Exception {
                // The first answer leaves the count at 1 and the second answer brings it to 0,
                // which is the only point where the callback can fire.
                int rc = count.decrementAndGet();
                boolean success = result.get() || item;
                result.set(success);

                if (rc < 1 && callback != null) {
                    callback.onResult(item);
                    com.b.a.f.a("MixtureDataSource")
                            .a("Request API coast time:" + String.valueOf(System.currentTimeMillis() - startTime));
                } else {
                    result.set(item);
                }
            }
        });
    }

    @Override
    public void queryPage(Context context,
                          String packageNames,
                          String appNames,
                          ResultCallback<List<AppDetails>> callback) {
        new PartnerDataSource().queryPage(context, packageNames, appNames, callback);
    }

    @Override
    public void checkAppStoreAvailable(final Context context, final ResultCallback<Boolean> callback) {
        // The partner check starts only inside the function that receives the cloud answer, so the
        // two checks run one after the other.
        a.a.c_2.a(new e_2<Boolean>() {

            @Override
            public void a(a.a.d_2<Boolean> e) throws Exception {
                new CloudDataSource().checkAppStoreAvailable(context, new ResultCallback<Boolean>() {

                    @Override
                    public void onResult(Boolean items) {
                        // A null answer counts as false. The cloud result is also written to the
                        // log.
                        boolean success = items != null && items;
                        e.a(success);
                        com.b.a.f.a("MixtureDataSource").c("QIKUDataSource AppStore:" + success);
                    }
                });
            }
        }).b(a.a.g.a_2.b()).a(new a.a.d.e<Boolean, f_2<Boolean>>() {

            @Override
            public f_2<Boolean> a(Boolean item) throws Exception {
                return new a.a.c_2<Boolean>() {
                    @Override
                    protected void a(g_2<? super Boolean> observer) {
                        new PartnerDataSource().checkAppStoreAvailable(context, new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean items) {
                                // A null answer counts as false. This value is the one that
                                // reaches the callback.
                                boolean success = items != null && items;
                                observer.a_(success);
                                com.b.a.f.a("MixtureDataSource").c("PartnerDataSource AppStore:" + success);
                            }
                        });
                    }
                };
            }
        }).a(a.a.a.b.a_2.a()).a(new a.a.d.d_2<Boolean>() {
            @Override
            public void a(Boolean item) throws Exception {
                if (callback != null) {
                    callback.onResult(item);
                }
            }
        });
    }

    @Override
    public void clearCache(Context context, ResultCallback<Boolean> callback) {
        // Clearing the cache goes to the cloud source only. The partner source is not touched.
        new CloudDataSource().clearCache(context, callback);
    }

    @Override
    public void listPackages(Context context, ResultCallback<List<String>> callback) {
        new PartnerDataSource().listPackages(context, callback);
    }

    @Override
    public void listAll(Context context, ResultCallback<List<AppDetails>> callback) {
        new PartnerDataSource().listAll(context, callback);
    }
}
