/*
 * Fetches an app's store details through AppDetailClient and turns the first non-null entry of the
 * response into an AppDetails record. It either builds a new record or updates a stored one and
 * saves it through AppDetailsRepository. On a response, the mapping, saving and result callback
 * all run on DataSourcePool's executor; a failure is reported straight from the failure callback.
 * The class has no fields, so one instance can serve any number of calls.
 */
package com.dalrira.cloudfolder.datacenter.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.dalrira.cloudfolder.datacenter.callback.ResultCallback;
import com.dalrira.cloudfolder.datacenter.database.AppDetails;
import com.dalrira.cloudfolder.datacenter.database.AppDetailsRepository;
import com.dalrira.cloudfolder.datacenter.datasource.remote.AppDetail;
import com.dalrira.cloudfolder.datacenter.datasource.remote.AppDetailClient;
import com.dalrira.cloudfolder.datacenter.datasource.remote.AppDetailResponse;
import com.orhanobut.logger.Logger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppStoreSupply {
    /**
     * Builds a new record from the first non-null item, with status code 1. It returns null when
     * the response is null, the list is null or empty, or every entry is null. Long.parseLong
     * throws NumberFormatException on null as well as on text like "12MB", so a missing or
     * non-numeric size leaves pkgSize unset while the other fields are still copied.
     */
    private AppDetails toEntity(AppDetailResponse response) {
        AppDetails appDetails = null;
        AppDetail detail = firstNonNullItem(response);
        if (detail != null) {
            appDetails = new AppDetails();
            appDetails.setSingleWord(detail.getSingleWord());
            appDetails.setPackageName(detail.getApkId());
            appDetails.setIntroduction(detail.getBrief());
            appDetails.setAppIcon(detail.getLogoUrl());
            appDetails.setFileMd5(detail.getApkMd5());
            appDetails.setDownloadUrl(detail.getDownUrl());
            appDetails.setDownloadTimes(detail.getDownloadTimes());
            appDetails.setCorpName(detail.getCorp());
            appDetails.setAppName(detail.getName());
            appDetails.setIntroductionImg(detail.getTrumb());
            appDetails.setPackageId(detail.getId());
            appDetails.setStatusCode((byte) 1);
            try {
                appDetails.setPkgSize(Long.parseLong(detail.getSize()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return appDetails;
    }

    /**
     * Merges the first non-null item into an existing record. Each text field is overwritten only
     * when the incoming value is non-empty, so blank server values never erase stored text. It
     * returns false only when there is no usable item, and then the record is neither changed nor
     * saved.
     */
    private boolean updateEntity(final Context context,
                                 final AppDetails entity,
                                 AppDetailResponse response) {
        boolean success = false;

        AppDetail detail = firstNonNullItem(response);
        if (detail != null) {
            if (!TextUtils.isEmpty(detail.getTrumb())) {
                entity.setIntroductionImg(detail.getTrumb());
            }
            if (!TextUtils.isEmpty(detail.getBrief())) {
                entity.setIntroduction(detail.getBrief());
            }
            if (!TextUtils.isEmpty(detail.getCorp())) {
                entity.setCorpName(detail.getCorp());
            }
            if (!TextUtils.isEmpty(detail.getDownloadTimes())) {
                entity.setDownloadTimes(detail.getDownloadTimes());
            }
            if (!TextUtils.isEmpty(detail.getSingleWord())) {
                entity.setSingleWord(detail.getSingleWord());
            }
            // The status and size are applied even when every text field above was empty.
            entity.setStatusCode((byte) 1);

            try {
                entity.setPkgSize(Long.parseLong(detail.getSize()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // A save error is only logged. The method still reports true, because true here means
            // a usable item was found.
            try {
                AppDetailsRepository.getInstance(context).save(entity);
            } catch (Exception e) {
                Logger.t("AppStoreSupplyBox").d("Exception:" + e.getMessage());
            }
            success = true;
        }
        return success;
    }

    /**
     * Returns the first non-null element: data [null, A, B] yields A. It yields null for a null
     * response, a null or empty list, or a list holding only nulls.
     */
    private AppDetail firstNonNullItem(AppDetailResponse response) {
        AppDetail firstNonNull = null;
        if (response != null) {
            List<AppDetail> data = response.getData();
            if (data != null && !data.isEmpty()) {
                for (AppDetail detail : data) {
                    if (detail != null) {
                        firstNonNull = detail;
                        break;
                    }
                }
            }
        }
        return firstNonNull;
    }

    /**
     * Refreshes one stored record from the store and reports true or false once through the
     * callback, which may be null. The key prefers packageId and falls back to packageName:
     * packageId "" with packageName "a.b" queries "a.b". When both are empty, no request is made
     * and false is reported at once.
     */
    public void syncEntity(final Context context,
                           final AppDetails entity,
                           final ResultCallback<Boolean> callback) {
        String key = TextUtils.isEmpty(entity.getPackageId()) ?
                entity.getPackageName() : entity.getPackageId();
        if (TextUtils.isEmpty(key)) {
            Logger.t("AppStoreSupplyBox").d("param is null");
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            AppDetailClient.loadAppDetail(context, key, new Callback<AppDetailResponse>() {
                @Override
                public void onResponse(Call<AppDetailResponse> call, Response<AppDetailResponse> response) {
                    // Mapping and saving run on the pool. A null value from response.body() makes
                    // updateEntity return false.
                    DataSourcePool.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            AppDetailResponse detailResponse = response.body();
                            boolean success = updateEntity(context, entity, detailResponse);
                            if (callback != null) {
                                callback.onResult(success);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<AppDetailResponse> call, Throwable t) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });
        }
    }

    /**
     * Looks up an app by package name and hands the callback a new record that is not saved. The
     * callback gets null on failure or when no item is usable. Unlike syncEntity, this method does
     * not check the name for emptiness.
     */
    public void fetchEntity(final Context context,
                            final String packageName,
                            final ResultCallback<AppDetails> callback) {
        AppDetailClient.loadAppDetail(context, packageName, new Callback<AppDetailResponse>() {
            @Override
            public void onResponse(Call<AppDetailResponse> call, Response<AppDetailResponse> response) {
                DataSourcePool.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        AppDetailResponse detailResponse = response.body();
                        AppDetails entity = toEntity(detailResponse);
                        if (callback != null) {
                            callback.onResult(entity);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<AppDetailResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Starts one independent syncEntity for each non-null entry, all sharing one callback. The
     * callback therefore fires once per entry, in completion order: [a, null, b] yields two
     * results. A null or empty list reports a single false, and a list of only nulls reports
     * nothing.
     */
    public void syncEntities(final Context context,
                             final List<AppDetails> appList,
                             ResultCallback<Boolean> callback) {
        if (appList == null || appList.isEmpty()) {
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            for (AppDetails details : appList) {
                if (details != null) {
                    syncEntity(context, details, callback);
                }
            }
        }
    }
}
