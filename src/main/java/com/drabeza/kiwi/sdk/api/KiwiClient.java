/*
 * Turns each server call into a JSON POST to BASE_URL plus a path. Every request carries the app
 * key header and a body that starts with the install's user_id and app_install_id, and the decoded
 * reply comes back as a KiwiReply. One static cached pool of daemon threads runs the tasks passed
 * to submit and execute, and every KiwiClient shares it. read and write convert values to and from
 * JSON text around the store, so the management classes keep whole objects under store keys.
 */
package com.drabeza.kiwi.sdk.api;

import android.content.Context;

import com.drabeza.kiwi.sdk.util.JsonUtils;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.Headers;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.Request;
import com.drabeza.kiwi.sdk.util.http.RequestHandler;
import com.drabeza.kiwi.sdk.util.http.Response;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import obsf.hi;
import obsf.wp;

/**
 * The SDK's calls to the Kiwi server (JSON over HTTP, through util.http) and its local store.
 * Calls run on the SDK's worker threads.
 */
class KiwiClient {

    /**
     * Each request URL is this prefix followed by the path, and the prefix ends in a slash, so
     * paths are given without a leading one.
     */
    static final String BASE_URL = "https://api.kiwi.example/api/1.0/";

    /**
     * Static, so every client shares the pool. A cached pool makes threads on demand and reuses
     * idle ones. Daemon threads do not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "kiwi-sdk");
            thread.setDaemon(true);
            return thread;
        }
    });

    final Context context;
    final hi store;
    private final KiwiConfigManagement config;

    KiwiClient(Context context, KiwiConfigManagement config) {
        this.context = context;
        this.config = config;
        this.store = new hi(context);
    }

    /** A request body: the user's ids and the given names and values, in pairs. */
    Map<String, Object> body(Object... namesAndValues) {
        // LinkedHashMap keeps insertion order, so the two ids always come first. A later pair with
        // the same name replaces the earlier value. The ids are read again on each call.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("user_id", store.a(hi.a.USER_ID));
        body.put("app_install_id", store.a(hi.a.APP_INSTALL_ID));
        // Arguments come in name and value pairs. For example, body("email", e, "password", p)
        // gives user_id, app_install_id, email and password. An odd count throws
        // ArrayIndexOutOfBoundsException, and a name that is not a String throws
        // ClassCastException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return body;
    }

    /** The server's reply, or null when it can't be reached or can't be read. */
    KiwiReply post(final String path, final Map<String, Object> body) {
        return HttpRequestExecutor.postRequest(path, context, null, new Callable<KiwiReply>() {
            @Override
            public KiwiReply call() throws Exception {
                // The app key is read from the config on every call, so a manifest without it
                // sends a null key.
                return new Request(path, BASE_URL + path)
                        .withBody(body, new JsonBodyMarshaller<Map<String, Object>>(), CompressPolicy.GZIP_IF_BETTER)
                        .withHeaders(Headers.create().withApplicationKey(config.getApplicationKey()))
                        .doPost(new RequestHandler<KiwiReply>() {
                            @Override
                            public KiwiReply onSuccess(Response response) {
                                return response.body().asCustom(new JsonBodyUnmarshaller<>(KiwiReply.class));
                            }

                            @Override
                            public KiwiReply onError(Response response) {
                                // Error responses are decoded the same way, so a status that the
                                // server sends with an HTTP error still reaches the caller.
                                return onSuccess(response);
                            }

                            @Override
                            public KiwiReply getDefaultReturnValue() {
                                return null;
                            }
                        });
            }
        });
    }

    <T> Future<T> submit(Callable<T> task) {
        return EXECUTOR.submit(task);
    }

    Future<?> execute(Runnable task) {
        // Uses the same pool as submit. The Future it returns lets a caller wait on or cancel the
        // task.
        return EXECUTOR.submit(task);
    }

    <T> T read(hi.a key, wp<T> type) {
        String json = store.a(key);
        // Null when nothing is stored under the key.
        return json == null ? null : JsonUtils.readValue(json, type);
    }

    void write(hi.a key, Object value) {
        // A null value is passed through as null instead of being turned into JSON.
        store.a(key, value == null ? null : JsonUtils.writeValueAsString(value));
    }
}
