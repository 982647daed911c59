/*
 * Sends one POST and wraps its status and body in a Response. Callers build a Request, optionally
 * set a body (marshalled and possibly gzipped) and headers, then call a doPost overload. That
 * overload runs post and hands the reply to a handler as a success or an error. The two overloads
 * differ when the server can't be reached: one returns the handler's default value, the other
 * throws IOException.
 */
package com.drabeza.kiwi.sdk.util.http;

import android.net.Uri;

import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * One HTTP POST. The setting {@code kiwi.server} (a system property, such as
 * http://127.0.0.1:8080) sends every request to that server instead of the host in its URL,
 * keeping the path and query.
 */
public class Request {

    public static final String SERVER_SETTING = "kiwi.server";
    /**
     * Applies to both connecting and reading.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private final String name;
    private final String url;
    /**
     * Empty by default, so a request without withBody still posts a zero-length body.
     */
    private byte[] body = new byte[0];
    private String contentType;
    private boolean gzip;
    private Headers headers = Headers.create();

    public Request(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public <B> Request withBody(B body, RequestBodyMarshaller<B> marshaller, CompressPolicy compressPolicy) {
        try {
            this.body = marshaller.marshall(body);
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not write the body of " + name, e);
        }
        this.contentType = marshaller.getContentType();
        // Compression is kept only when the result is strictly smaller. A tiny body grows from the
        // gzip header, so it stays plain and gzip stays false.
        if (compressPolicy == CompressPolicy.GZIP_IF_BETTER) {
            byte[] compressed = gzip(this.body);
            if (compressed.length < this.body.length) {
                this.body = compressed;
                this.gzip = true;
            }
        }
        return this;
    }

    public Request withHeaders(Headers headers) {
        this.headers = headers;
        return this;
    }

    /** The handler's result; its default value when the server can't be reached. */
    public <T> T doPost(RequestHandler<T> handler) throws Exception {
        Response response;
        try {
            response = post();
        } catch (IOException e) {
            KLog.w(this, "KIWI_SDK", "Request {0} failed: {1}", name, e.getMessage());
            return handler.getDefaultReturnValue();
        }
        // A 2xx reply goes to onSuccess and anything else, 3xx included, goes to onError.
        // Exceptions thrown by onSuccess propagate to the caller.
        return response.isSuccessful() ? handler.onSuccess(response) : handler.onError(response);
    }

    /** Throws IOException when the server can't be reached. */
    public void doPost(RequestHandlerWithoutResult handler) throws IOException {
        Response response = post();
        if (response.isSuccessful()) {
            handler.handleSuccess(response);
        } else {
            handler.handleError(response);
        }
    }

    private Response post() throws IOException {
        // A null URL is reported as an IOException, so doPost treats it like an unreachable
        // server.
        if (url == null) {
            throw new IOException("No URL for " + name);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (gzip) {
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            // Custom headers are set after Content-Type and Content-Encoding, so a header of the
            // same name here overrides them.
            for (Map.Entry<String, String> header : headers.values.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream. getErrorStream may
            // return null, which yields an empty body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            KLog.d(this, "KIWI_SDK", "Request {0} answered {1}", name, status);
            return new Response(status, in == null ? new byte[0] : readAll(in));
        } finally {
            connection.disconnect();
        }
    }

    static String target(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        return server.replaceAll("/+$", "") + uri.getEncodedPath()
                + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream. The enclosing
            // try closes the stream.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static byte[] gzip(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(bytes);
        } catch (IOException e) {
            // If compression fails, the original bytes come back. They are not shorter than the
            // body, so withBody keeps the plain body.
            return bytes;
        }
        return out.toByteArray();
    }
}
