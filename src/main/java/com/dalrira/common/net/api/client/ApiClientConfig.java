/*
 * Holds the request path read from a JSON config and lazily builds one OkHttpClient that all
 * requests share. Changing the certificate or logging setting drops the client, so the next
 * request builds one with the new settings. sendRequest posts a form of four fixed fields plus the
 * non-null extras synchronously, then parses the body as JSON.
 */
package com.dalrira.common.net.api.client;

import com.dalrira.cloudfolder.util2.ConfigTags;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Client of the config centre. A query (name, group, key, last sync time and its filters) is
 * posted as a form to the servers' address plus the resourceUrl of the JSON config, and the JSON
 * object the server answers is handed back as it is.
 */
public class ApiClientConfig {

    private final String resourceUrl;
    private String certificatePath;
    private boolean loggingEnabled;
    private OkHttpClient client;

    public ApiClientConfig(String jsonConfig) throws JSONException {
        // Throws JSONException when the config is not a JSON object or lacks resourceUrl, so a
        // constructed instance always has a path.
        this.resourceUrl = new JSONObject(jsonConfig).getString("resourceUrl");
    }

    /**
     * An X.509 certificate file that HTTPS connections trust instead of the platform's roots. A
     * path naming no file leaves the platform's trust in place.
     */
    public synchronized void setCertificatePath(String path) {
        this.certificatePath = path;
        // Clearing client under the same lock as getClient makes the next request rebuild with
        // this path. A request already holding the old client keeps its settings.
        this.client = null;
    }

    /**
     * Logs each request and answer, bodies included.
     */
    public synchronized void setLoggingEnabled(boolean enabled) {
        this.loggingEnabled = enabled;
        this.client = null;
    }

    /**
     * Blocks until the server answers; throws on a failed connection, a status other than 2xx
     * or an answer that is not a JSON object.
     */
    public JSONObject sendRequest(String name, String group, String key, String time,
            Map<String, String> params) throws IOException, JSONException {
        FormBody.Builder form = new FormBody.Builder()
                .add("name", name).add("group", group).add("key", key).add("time", time);
        // Extra entries with a null key or value are skipped, but params itself must not be null.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey() != null && param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(ConfigTags.getServerUrl() + resourceUrl)
                .post(form.build())
                .build();
        try (Response response = getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("config centre answered " + response.code());
            }
            return new JSONObject(response.body().string());
        }
    }

    private synchronized OkHttpClient getClient() throws IOException {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (loggingEnabled) {
                builder.addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY));
            }
            // The file is looked at only when the client is built. A file created after the first
            // request is therefore unused until a setter clears the client.
            if (certificatePath != null && new File(certificatePath).isFile()) {
                trustCertificate(builder);
            }
            client = builder.build();
        }
        return client;
    }

    private void trustCertificate(OkHttpClient.Builder builder) throws IOException {
        try (InputStream in = new FileInputStream(certificatePath)) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            // The key store holds only this certificate, so the trust manager accepts only chains
            // ending in it.
            keyStore.setCertificateEntry("config", CertificateFactory.getInstance("X.509")
                    .generateCertificate(in));
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            // Wrapping this as IOException lets callers handle a bad certificate file like a
            // failed connection. Because client stays null, every request retries the load.
            throw new IOException("unusable certificate " + certificatePath, e);
        }
    }
}
