package com.dalrira.cloudfolder.download;

import b.aa;
import b.ac;
import b.ad;
import b.x;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * FileDownloader connection that runs its requests through an HTTP client and a request builder.
 */

public final class OkHttpConnection implements com.liulishuo.filedownloader.a.b_2 {

    private final aa.a_2 requestBuilder;
    private final x client;

    private ac response;
    private aa request;

    private OkHttpConnection(aa.a_2 requestBuilder, x client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    private OkHttpConnection(String url, x client) {
        this(new aa.a_2().a(url), client);
    }

    @Override
    public InputStream a() throws IOException {
        // d() must run first. a() and e() throw IllegalStateException until it sets a response.
        if (response == null) {
            throw new IllegalStateException("Please invoke #execute first!");
        }

        final ad body = response.g();
        // Returns null when the response has no body.
        return body != null ? body.c() : null;
    }

    @Override
    public String a(final String name) {
        return response == null ? null : response.a(name);
    }

    @Override
    public void a(final String name, final String value) {
        requestBuilder.b(name, value);
    }

    /**
     * Always false, whatever the method and offset.
     */
    @Override
    public boolean a(final String method, final long offset) {
        return false;
    }

    @Override
    public Map<String, List<String>> b() {
        // The request is built once and cached. Headers added after b() or d() stay in the builder
        // and miss this request until f() resets it.
        if (request == null) {
            request = requestBuilder.a();
        }

        return request.c().c();
    }

    @Override
    public Map<String, List<String>> c() {
        return response == null ? null : response.f().c();
    }

    @Override
    public void d() throws IOException {
        if (request == null) {
            request = requestBuilder.a();
        }
        response = client.a(request).a();
    }

    @Override
    public int e() throws IOException {
        if (response == null) {
            throw new IllegalStateException("Please invoke #execute first!");
        }
        return response.b();
    }

    /**
     * Clears only the built request and the response. The builder keeps its headers, so the next
     * build includes them again.
     */
    @Override
    public void f() {
        request = null;
        response = null;
    }

    public static class ConnectionCreator implements com.liulishuo.filedownloader.j.c_2.b_2 {

        private volatile x client;

        public ConnectionCreator(x client) {
            this.client = client;
        }

        @Override
        public com.liulishuo.filedownloader.a.b_2 a(String url) throws IOException {
            // Every call makes a new connection, all sharing one client instance.
            return new OkHttpConnection(url, client);
        }
    }
}
