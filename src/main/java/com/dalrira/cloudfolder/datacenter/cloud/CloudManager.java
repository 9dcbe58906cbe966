/*
 * Fetches cloud APIs through the shared OkHttp client. requestApi makes one asynchronous GET and
 * turns every outcome into either a body or null. requestApiList starts one requestApi per name
 * and gathers the answers in a shared map, guarded by synchronization and atomic counters. It
 * reports once, when the last answer arrives.
 */
package com.dalrira.cloudfolder.datacenter.cloud;

import android.content.Context;

import com.dalrira.cloudfolder.common.HttpClientHolder;
import com.dalrira.cloudfolder.util2.ConfigTags;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the cloud APIs: each is fetched with GET from the servers' address plus
 * "cloud/" and its name. Every request calls its handler exactly once, on OkHttp's thread.
 */
public class CloudManager {

    /**
     * Hands the API's body to the handler as it is, or null on any failure.
     */
    public void requestApi(Context context, final String apiName, final CloudResponseHandler handler) {
        // The API name is appended as it is, so getServerUrl() must end with "/" for "cloud/" to
        // form its own path segment.
        Request request = new Request.Builder().url(ConfigTags.getServerUrl() + "cloud/" + apiName).build();
        HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.t("CloudManager").w("%s failed: %s", apiName, e);
                handler.onData(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    if (response.isSuccessful()) {
                        body = response.body().string();
                    } else {
                        Logger.t("CloudManager").w("%s answered %d", apiName, response.code());
                    }
                } catch (IOException e) {
                    Logger.t("CloudManager").w("%s unreadable: %s", apiName, e);
                } finally {
                    // Closing in finally releases the connection on every path, including non-2xx
                    // answers and read errors.
                    response.close();
                }
                handler.onData(body);
            }
        });
    }

    /**
     * Fetches every API and hands over one JSON object that maps each name to its body as a
     * JSON string, "" for an API that failed; null when none could be had.
     */
    public void requestApiList(Context context, final List<String> apiNames,
            final CloudResponseHandler handler) {
        // Without this check, pending would start at 0 and no callback would ever decrement it, so
        // the handler would never be called.
        if (apiNames.isEmpty()) {
            handler.onData(null);
            return;
        }
        // Keys appear in the order the answers arrive, not in the list's order; a repeated name
        // keeps one entry, holding the last answer.
        final Map<String, String> bodies = new LinkedHashMap<>();
        final AtomicInteger pending = new AtomicInteger(apiNames.size());
        final AtomicInteger received = new AtomicInteger();
        for (final String apiName : apiNames) {
            requestApi(context, apiName, new CloudResponseHandler() {
                @Override
                public void onData(String json) {
                    if (json != null) {
                        received.incrementAndGet();
                    }
                    synchronized (bodies) {
                        bodies.put(apiName, json == null ? "" : json);
                    }
                    // Each put happens before its decrement, so the one callback that reaches 0
                    // sees every body and is the only one to call the handler.
                    if (pending.decrementAndGet() == 0) {
                        String all;
                        synchronized (bodies) {
                            // Bodies become JSON string values: if a answered {"n":1} and b
                            // failed, the result is {"a":"{\"n\":1}","b":""}.
                            all = new Gson().toJson(bodies);
                        }
                        // Null only when every call failed; one success out of three still gives
                        // the object, with two "" entries.
                        handler.onData(received.get() == 0 ? null : all);
                    }
                }
            });
        }
    }
}
