/*
 * Creates a new backend object on every call, so nothing is kept between calls.
 * refreshCategoryApps starts the cloud and partner refreshes at once and reports whether at least
 * one succeeded, counting the answers with atomics. updateFromAppStore runs the cloud update, then
 * the partner update, and reports the partner's answer. Both deliver their final callback on the
 * Android main thread, while single-backend calls report on whatever thread that backend uses.
 */
package com.dalrira.cloudfolder.datacenter.datasource;


import android.content.Context;

import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;

import com.orhanobut.logger.Logger;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends each operation to a CloudDataSource or PartnerDataSource created for that call. Only
 * refreshCategoryApps and updateFromAppStore consult both sources.
 */
public class MixtureDataSource implements DataSource {
    @Override
    public void refreshCategories(Context context, ResultCallback<Boolean> callback) {
        // Categories come from the cloud source, while the other single-source lookups below use
        // the partner source.
        new CloudDataSource().refreshCategories(context, callback);
    }

    @Override
    public void refreshAppDetails(Context context, AppDetails entity, ResultCallback<AppDetails> callback) {
        new PartnerDataSource().refreshAppDetails(context, entity, callback);
    }

    @Override
    public void search(Context context,
                       String keyword,
                       ResultCallback<List<AppDetails>> callback) {
        new PartnerDataSource().search(context, keyword, callback);
    }

    @Override
    public void getRecommendAppDetails(Context context,
                                       String category,
                                       String keywords,
                                       ResultCallback<List<AppDetails>> callback) {
        new PartnerDataSource().getRecommendAppDetails(context, category, keywords, callback);
    }

    @Override
    public void refreshCategoryApps(final Context context, final ResultCallback<Boolean> callback) {
        // startTime feeds only the elapsed-time log lines.
        final long startTime  = System.currentTimeMillis();
        // both sources report; the callback fires on the second answer
        final AtomicInteger count = new AtomicInteger(2);
        final AtomicBoolean result = new AtomicBoolean(false);
        // With no subscribeOn, both requests start on the calling thread. observeOn moves each
        // answer to the main thread, so the consumer updates count and result on one thread.
        Observable.create(new ObservableOnSubscribe<Boolean>(){

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                new CloudDataSource().refreshCategoryApps(context, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean items) {
                        // A null answer counts as failure, so the emitted value is never null and
                        // the consumer can unbox it directly.
                        boolean success = items != null && items;
                        e.onNext(success);
                        Logger.t("MixtureDataSource").w("QIKUDataSource:" + success);
                        Logger.t("MixtureDataSource")
                                .d("Request QIKUDataSource coast time:" + String.valueOf(System.currentTimeMillis() - startTime));
                    }
                });
                // Both refreshes start together, so either source may answer first.
                new PartnerDataSource().refreshCategoryApps(context, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean items) {
                        boolean success = items != null && items;
                        e.onNext(success);
                        Logger.t("MixtureDataSource").w("PartnerDataSource:" + success);
                        Logger.t("MixtureDataSource")
                                .d("Request PartnerDataSource coast time:" + String.valueOf(System.currentTimeMillis() - startTime));
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean item) throws Exception {
                // Answers are combined with OR. For example, if cloud answers false and then
                // partner answers true, the first answer gives rc 1 and stores false. The second
                // gives rc 0 and success false || true = true, which goes to the callback.
                int rc = count.decrementAndGet();
                boolean success = result.get() || item;
                result.set(success);

                if (rc < 1 && callback != null) {
                    callback.onResult(success);
                    Logger.t("MixtureDataSource")
                            .d("Request API coast time:" + String.valueOf(System.currentTimeMillis() - startTime));
                } else {
                    // On the first answer, result is still false, so storing item gives the same
                    // value as storing success.
                    result.set(item);
                }
            }
        });
    }

    @Override
    public void getRecommendAppDownload(Context context,
                                        String category,
                                        String keywords,
                                        ResultCallback<List<AppDetails>> callback) {
        new PartnerDataSource().getRecommendAppDownload(context, category, keywords, callback);
    }

    @Override
    public void updateFromAppStore(final Context context, final ResultCallback<Boolean> callback) {
        // The partner update starts only inside the function that receives the cloud answer, so the
        // two updates run one after the other.
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            // subscribeOn(Schedulers.io()) makes the cloud request start on an IO thread rather
            // than the caller's thread.
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                new CloudDataSource().updateFromAppStore(context, new ResultCallback<Boolean>() {

                    @Override
                    public void onResult(Boolean items) {
                        boolean success = items != null && items;
                        e.onNext(success);
                        Logger.t("MixtureDataSource").w("QIKUDataSource AppStore:" + success);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {

            @Override
            public ObservableSource<Boolean> apply(Boolean item) throws Exception {
                // Each subscription by flatMap starts a fresh partner request and forwards its
                // single answer with onNext.
                return new Observable<Boolean>() {
                    @Override
                    protected void subscribeActual(Observer<? super Boolean> observer) {
                        new PartnerDataSource().updateFromAppStore(context, new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean items) {
                                boolean success = items != null && items;
                                observer.onNext(success);
                                Logger.t("MixtureDataSource").w("PartnerDataSource AppStore:" + success);
                            }
                        });
                    }
                };
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean item) throws Exception {
                // This runs on the main thread because of observeOn, and the callback may be null.
                if (callback != null) {
                    callback.onResult(item);
                }
            }
        });
    }

    @Override
    public void refreshHomepageBanners(Context context, ResultCallback<Boolean> callback) {
        // The banners come from the cloud source only. The partner source is not asked.
        new CloudDataSource().refreshHomepageBanners(context, callback);
    }

    @Override
    public void getHotWords(Context context, ResultCallback<List<String>> callback) {
        // Hot words and recommended hot words both come from the partner source alone.
        new PartnerDataSource().getHotWords(context, callback);
    }

    @Override
    public void getRecommendHotWords(Context context, ResultCallback<List<AppDetails>> callback) {
        new PartnerDataSource().getRecommendHotWords(context, callback);
    }
}
