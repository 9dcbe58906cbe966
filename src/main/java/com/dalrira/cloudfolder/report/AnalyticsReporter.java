/*
 * Reports one usage event at a time by a blocking POST of a JSON body through the shared OkHttp
 * client; nothing is queued or retried.
 */
package com.dalrira.cloudfolder.report;

import android.content.Context;

import com.dalrira.cloudfolder.common.HttpClientHolder;
import com.dalrira.cloudfolder.util2.ConfigTags;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends usage events to the statistics server.
 */
public class AnalyticsReporter {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Posts {"event", "params", "flag"} to the server's stats/event address and waits for the
     * answer, so it runs on the caller's thread (AppStatsReporter's worker). An event that cannot
     * be sent is logged and dropped.
     */
    public static void logEvent(Context context, String event, HashMap<String, String> params,
            boolean flag) {
        try {
            JSONObject body = new JSONObject();
            body.put("event", event);
            // The params map becomes a nested JSON object, so a map {a=1} is sent as
            // "params":{"a":"1"}.
            body.put("params", new JSONObject(params));
            body.put("flag", flag);
            Request request = new Request.Builder()
                    .url(ConfigTags.getServerUrl() + "stats/event")
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            // try-with-resources closes the response and releases the connection whether or not
            // the request succeeded. The response body is never read.
            try (Response response = HttpClientHolder.getClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    Logger.t("AnalyticsReporter").w("%s refused: %d", event, response.code());
                }
            }
        } catch (Exception e) {
            // Catching Exception covers JSON, network and malformed-address errors alike, so no
            // failure ever reaches the caller.
            Logger.t("AnalyticsReporter").w("%s not sent: %s", event, e);
        }
    }
}
