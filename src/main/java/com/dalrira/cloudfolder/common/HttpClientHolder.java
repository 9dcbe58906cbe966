package com.dalrira.cloudfolder.common;

import b.x;

import com.dalrira.cloudfolder.util2.DebugFlags;

/**
 *
 * 全局唯一 OkHttpClient 对象
 */

public class HttpClientHolder {

    /**
     * volatile is needed by the double-checked lock in getClient so that no thread sees a
     * half-built client.
     */
    private static volatile x client;

    public static x getClient() {

        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    client = buildClient();
                }
            }
        }
        return client;
    }

    private static x buildClient() {

        /* 是否打印日志 */
        b.b.a_2 interceptor = new b.b.a_2();
        // Header logging is switched on only in debug mode; the interceptor is added either way.
        if (DebugFlags.isEnabled()) {
            interceptor.a(b.b.a_2.a_3.HEADERS);
        }
        x.a_2 builder = new x.a_2();
        builder.a(interceptor);
        return builder.a();
    }
}
