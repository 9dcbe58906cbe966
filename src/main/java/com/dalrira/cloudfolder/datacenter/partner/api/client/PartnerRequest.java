/*
 * Sends each partner request asynchronously through the shared OkHttp client and maps the outcome
 * onto exactly one PartnerCallback method. The single instance keeps no state besides its
 * constants.
 */
package com.dalrira.cloudfolder.datacenter.partner.api.client;

import com.dalrira.cloudfolder.common.HttpClientHolder;
import com.dalrira.cloudfolder.util2.ConfigTags;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the partner API: each request type is posted with its JSON body to the servers'
 * address plus "partner/" and the type's name in lower case.
 */
public class PartnerRequest {

    /**
     * A constant's lower-case name becomes the last segment of the address. For example,
     * RECOMMEND_APP_DOWNLOAD posts to partner/recommend_app_download, so renaming a constant
     * changes its address.
     */
    public enum RequestType {
        APP_DETAIL, SEARCH, RECOMMEND_APP_DETAILS, RECOMMEND_APP_DOWNLOAD, GET_AD, HOT_WORDS, RECOMMEND_HOT_WORDS
    }

    private static final PartnerRequest INSTANCE = new PartnerRequest();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static PartnerRequest getInstance() {
        return INSTANCE;
    }

    /**
     * Calls back exactly once, on OkHttp's thread.
     */
    public void request(RequestType type, String json, final PartnerCallback callback) {
        Request request = new Request.Builder()
                .url(ConfigTags.getServerUrl() + "partner/" + type.name().toLowerCase(Locale.US))
                .post(RequestBody.create(JSON, json))
                .build();
        HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // The body is read in full before the response is closed. A read error counts
                    // as no answer: onFailure runs and no other callback does.
                    body = response.body().string();
                } catch (IOException e) {
                    callback.onFailure();
                    return;
                } finally {
                    // Closing in finally releases the connection on both paths; the code and
                    // message stay readable afterwards.
                    response.close();
                }
                // The status is checked before emptiness, so a refused request with an empty body
                // still goes to onError, for example with "404 Not Found".
                if (!response.isSuccessful()) {
                    callback.onError(response.code() + " " + response.message());
                } else if (body.isEmpty()) {
                    callback.onEmpty();
                } else {
                    callback.onSuccess(body);
                }
            }
        });
    }
}
