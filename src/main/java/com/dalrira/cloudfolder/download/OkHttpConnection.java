/*
 * Adapts an OkHttp client to FileDownloader's connection interface. Headers and the method collect
 * in a Request.Builder, execute builds the request once and runs it synchronously, and the
 * response getters read the stored Response. ConnectionCreator hands out a new connection for each
 * URL, and all of them share one client. ending clears the request and response so the next use
 * rebuilds the request from the builder.
 */
package com.dalrira.cloudfolder.download;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * FileDownloader connection that runs its requests through an HTTP client and a request builder.
 */

public final class OkHttpConnection implements FileDownloadConnection {

    private final Request.Builder requestBuilder;
    private final OkHttpClient client;

    private Response response;
    private Request request;

    /**
     * Both constructors are private, so instances come only from ConnectionCreator.
     */
    private OkHttpConnection(Request.Builder requestBuilder, OkHttpClient client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    private OkHttpConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // execute() must run first. getInputStream() and getResponseCode() throw IllegalStateException until it sets a response.
        if (response == null) {
            throw new IllegalStateException("Please invoke #execute first!");
        }

        final ResponseBody body = response.body();
        // Returns null when the response has no body.
        return body != null ? body.byteStream() : null;
    }

    @Override
    public String getResponseHeaderField(final String name) {
        // Returns null before execute instead of throwing, unlike getInputStream and
        // getResponseCode.
        return response == null ? null : response.header(name);
    }

    @Override
    public void addHeader(final String name, final String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public boolean dispatchAddResumeOffset(final String method, final long offset) {
        // Returning false tells the caller that this connection does not apply the resume offset
        // itself.
        return false;
    }

    @Override
    public boolean setRequestMethod(String method) {
        // The method is set with no request body; OkHttp's builder throws IllegalArgumentException
        // for methods that require one, such as POST.
        requestBuilder.method(method, null);
        return true;
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        // The request is built once and cached. Headers added after this or execute() stay in the
        // builder and miss this request until ending() resets it.
        if (request == null) {
            request = requestBuilder.build();
        }

        return request.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public void execute() throws IOException {
        if (request == null) {
            request = requestBuilder.build();
        }
        // This blocks the calling thread until the response headers arrive, and any IOException
        // from the call reaches the caller.
        response = client.newCall(request).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            throw new IllegalStateException("Please invoke #execute first!");
        }
        return response.code();
    }

    @Override
    public void ending() {
        // After this, getResponseHeaderField and getResponseHeaderFields return null, and the
        // other response getters throw until execute runs again.
        request = null;
        response = null;
    }

    public static class ConnectionCreator implements FileDownloadHelper.ConnectionCreator {

        /**
         * Every connection this creator makes shares this one client.
         */
        private volatile OkHttpClient client;

        public ConnectionCreator(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            return new OkHttpConnection(url, client);
        }
    }
}
