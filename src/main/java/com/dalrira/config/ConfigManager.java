/*
 * Fetches remote configuration for registered requests and hands the results back through
 * callbacks. register stores a callback with its request in a shared list and starts fetchConfig,
 * which runs the network work on a one-off single-thread executor while a thread from the cached
 * pool waits for it and then posts delivery to the Handler. Delivery looks the request up again in
 * the list, so a callback that was unregistered, or re-registered with another request, before the
 * result arrives is not called. Each extras key of a request becomes one server call, and the
 * server time from the last successful response per key is kept in shared preferences and sent on
 * later calls instead of 0.
 */
package com.dalrira.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dalrira.config.util.BundleUtils;
import com.dalrira.common.net.api.client.ApiClientConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager {
    /**
     * Process-wide singleton, created by getInstance and set back to null by release.
     */
    private static ConfigManager instance;
    /**
     * Holds one Entry per distinct callback object; upsertEntry and unregister change it under its
     * own lock.
     */
    private final List<Entry> entries = new ArrayList<>();
    private Context context;
    private ExecutorService executor = null;
    private final String configUrl = "{'resourceUrl':'api/list/'}";
    private ApiClientConfig apiClient = null;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * first calls getInstance and callbacks run on that thread.
     */
    private Handler handler;

    /**
     * Keeps only the application context, so the singleton never holds a shorter-lived Context.
     * The executor is created after the client, so if the client constructor throws, both fields
     * stay null and the error is only logged.
     */
    private ConfigManager(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler();
        try {
            apiClient = new ApiClientConfig(configUrl);
            executor = Executors.newCachedThreadPool();
        } catch (Exception e) {
            Log.d("CP_BugReportClient","appConfig init error:" + e.toString());
        }
    }

    /**
     * Matches by reference, not equals, so only the exact request object last passed to register
     * for a callback is found.
     */
    private Entry findEntryByRequest(ConfigRequest request) {
        for (Entry entry : entries) {
            if (entry.request == request) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Later calls ignore their context argument and return the existing instance until release.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /**
     * Clears the callbacks so results still queued on the handler find no entry, stops the shared
     * pool from taking new work, and drops the instance so the next getInstance builds a fresh
     * one.
     */
    public static synchronized void release() {
        if (instance != null) {
            try {
                instance.clearEntries();
                if (instance.executor != null) {
                    instance.executor.shutdown();
                }
                instance = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reference match on the callback; decides between adding a new entry and updating an existing
     * one.
     */
    private Entry findEntryByCallback(ConfigCallback callback) {
        for (Entry entry : entries) {
            if (entry.callback == callback) {
                return entry;
            }
        }
        return null;
    }

    private void clearEntries() {
        entries.clear();
    }

    /**
     * The result Bundle is filled on the config thread and read on the handler thread only after
     * task.get has returned, which orders the writes before the read.
     */
    private void fetchConfig(final ConfigRequest request) {
        final Bundle result = new Bundle();
        final ExecutorService configExecutor = Executors.newSingleThreadExecutor();
        // call returns true on every path, exceptions included, so the waiting thread posts a
        // result whenever the task finishes within the timeout; keys that failed are simply absent
        // from it.
        final FutureTask<Boolean> task = new FutureTask<> (new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                if (apiClient != null) {
                    Bundle extras = request.getExtras();
                    // One server call per extras key; each key gets its own parameter map, its own
                    // sync time and, on success, its own Bundle in the result.
                    for (String key : extras.keySet()) {
                        HashMap<String, String> parameters = new HashMap<>();
                        //Get Local mcc
                        String simMcc = BundleUtils.getSimMcc(context);
                        // Put first, so a parameter named _mcc in the key's Bundle overrides the
                        // SIM value.
                        if (simMcc != null) parameters.put("_mcc", simMcc);

                        Bundle parameterBundle = extras.getBundle(key);
                        if (parameterBundle != null) {
                            for (String parameterName : parameterBundle.keySet()) {
                                // Bundle.getString gives null for a value that is not a String, so
                                // such parameters are sent as null.
                                parameters.put(parameterName, parameterBundle.getString(parameterName));
                            }
                        }

                        SharedPreferences pref = context.getSharedPreferences("ConfigCenter", 0);

                        // 0 is sent when forceSync is set or nothing is stored for this key yet;
                        // otherwise the server time saved from this key's last successful
                        // response.
                        long syncTime = 0;
                        if (!request.isForceSync()) {
                            syncTime = pref.getLong(key + ".LastSyncTime", 0);
                        }

                        JSONObject response = apiClient.sendRequest(request.getName(), request.getGroup(), key, "" + syncTime, parameters);
                        if (response != null)
                        try {
                            // These two values are overwritten for every key that gets a response,
                            // so the caller sees those of the last such key.
                            result.putBoolean("result", response.optBoolean("result"));
                            result.putInt("error", response.optInt("error"));

                            // A missing result field makes getBoolean throw, which the inner catch
                            // logs before the loop moves to the next key; continue likewise moves
                            // on.
                            if (!response.getBoolean("result")) {
                                Log.e(ConfigManager.class.getSimpleName(), response.toString());
                                continue;
                            }

                            JSONObject list = response.getJSONObject("list");
                            JSONArray attrs = list.getJSONArray("attribute");
                            JSONArray jsonArray = list.getJSONArray("data");
                            // Saved under key + .LastSyncTime, which the next non-forced call for
                            // this key reads instead of 0.
                            long time = list.getLong("time");

                            //Save last sync time.
                            pref.edit().putLong(key + ".LastSyncTime", time).apply();

                            //Transform to object
                            JSONArray transData = new JSONArray();
                            // Rows arrive as arrays whose positions match the names in attribute,
                            // and each becomes an object: attribute [id, name] and row [7, x] give
                            // {id: 7, name: x}. Rows that are not arrays are dropped.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONArray itemData = jsonArray.optJSONArray(i);
                                if (itemData != null) {
                                    JSONObject obj = new JSONObject();
                                    for (int j = 0; j < attrs.length(); j++) {
                                        // putOpt skips null values, and opt returns null past the
                                        // row's end, so a row shorter than attribute leaves the
                                        // extra names out.
                                        obj.putOpt(attrs.optString(j), itemData.opt(j));
                                    }
                                    transData.put(obj);
                                }
                            }

                            Bundle bundle = new Bundle();
                            // Every element is a JSONObject, so putJsonArray stores them as a
                            // Bundle array under data.
                            BundleUtils.putJsonArray(bundle, "data", transData);

                            result.putBundle(key, bundle);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                Log.d(ConfigManager.class.getSimpleName(),"getAppConfSync:" + e.toString());
            }
                return true;
            }
        });
        // The task gets its own single-thread executor so the pool thread below can wait on it
        // with a timeout and cancel it.
        configExecutor.execute(task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits at most 30 seconds; on timeout the task is cancelled with interrupt
                    // and no callback is posted.
                    final Boolean success = task.get(30, TimeUnit.SECONDS);
                    if (success != null && success) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Looked up again at delivery time, on the handler thread, by
                                // request identity.
                                Entry entry = findEntryByRequest(request);
                                if (entry != null && entry.callback != null) {
                                    entry.callback.onResult(result);
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    task.cancel(true);
                } catch (ExecutionException | TimeoutException e) {
                    task.cancel(true);
                    e.printStackTrace();
                } finally {
                    // Shut down on every path so each fetch's one-off thread ends once its task is
                    // done or cancelled.
                    configExecutor.shutdown();
                }
            }
        });
    }

    /**
     * A callback already registered keeps its entry and only gets the new request; every call
     * starts a fetch, repeats with the same request included.
     */
    private void upsertEntry(ConfigRequest request, ConfigCallback callback) {
        synchronized (entries) {
            Entry entry = findEntryByCallback(callback);
            if (entry == null) {
                entry = new Entry();
                entry.request = request;
                entry.callback = callback;
                entries.add(entry);
            } else {
                entry.request = request;
            }
            fetchConfig(request);
        }
    }

    /**
     * Removes only the first matching entry, and the break ends iteration right after the removal,
     * so the for-each loop never continues over the changed list.
     */
    public void unregister(ConfigCallback callback) {
        synchronized (entries) {
            for (Entry entry : entries) {
                if (entry.callback == callback) {
                    entries.remove(entry);
                    break;
                }
            }
        }
    }

    /**
     * Null arguments are only logged; nothing is stored or fetched.
     */
    public void register(ConfigRequest request, ConfigCallback callback) {
        if (request != null && callback != null) {
            upsertEntry(request, callback);
        } else {
            Log.e(ConfigManager.class.getSimpleName(), "Parameters must not be null.");
        }
    }

    /**
     * Both setters pass straight through to the single client that every fetch uses.
     */
    public void setCertificatePath(String path){
        apiClient.setCertificatePath(path);
    }

    public void setDebugMode(boolean enable){
        apiClient.setLoggingEnabled(enable);
    }

    /**
     * Pairs a callback with the request it last registered; re-registration replaces only the
     * request.
     */
    private static class Entry{
        private ConfigRequest request;
        private ConfigCallback callback;
    }
}
