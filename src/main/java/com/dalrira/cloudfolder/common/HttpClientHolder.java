/*
 * Lazily builds one OkHttpClient and returns that same instance to every caller. Header-level
 * logging is turned on only when DebugFlags.isEnabled() is true at build time.
 */
package com.dalrira.cloudfolder.common;

import com.dalrira.cloudfolder.util2.DebugFlags;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 *
 * 全局唯一 OkHttpClient 对象
 */

public class HttpClientHolder {

    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {

        // Double-checked locking. The volatile field lets the unlocked check see a fully built
        // client, and the second check under the lock stops two racing threads from each building
        // one.
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    client = buildClient();
                }
            }
        }
        return client;
    }

    private static OkHttpClient buildClient() {

        /* 是否打印日志 */
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        if (DebugFlags.isEnabled()) {
            interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);
        return builder.build();
    }
}
