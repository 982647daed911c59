package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.Headers;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.Request;
import com.drabeza.kiwi.sdk.util.http.RequestHandler;
import com.drabeza.kiwi.sdk.util.http.Response;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts carrier billing requests to the purchase server, one after another on a worker thread.
 */
public class SbsClient {

    /** A reply: whether the server answered success, and what it answered (null if unreadable). */
    public static class Reply<T> {
        public final boolean ok;
        public final T body;

        Reply(boolean ok, T body) {
            this.ok = ok;
            this.body = body;
        }
    }

    private final Context context;
    private final KiwiSDK kiwiSDK;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SbsClient(Context context, KiwiSDK kiwiSDK) {
        this.context = context;
        this.kiwiSDK = kiwiSDK;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** The reply; null when the server can't be reached. */
    public <T> Reply<T> post(final String path, final Object body, final Class<T> type) {
        return HttpRequestExecutor.postRequest(path, context, null, new Callable<Reply<T>>() {
            @Override
            public Reply<T> call() throws Exception {
                return new Request(path, endpoint() + "/api/1.0/" + path)
                        .withBody(body, new JsonBodyMarshaller<>(), CompressPolicy.GZIP_IF_BETTER)
                        .withHeaders(Headers.create().withApplicationKey(kiwiSDK.config().getApplicationKey()))
                        .doPost(new RequestHandler<Reply<T>>() {
                            @Override
                            public Reply<T> onSuccess(Response response) {
                                return new Reply<>(true, response.body().asCustom(new JsonBodyUnmarshaller<>(type)));
                            }

                            @Override
                            public Reply<T> onError(Response response) {
                                return new Reply<>(false, response.body().asCustom(new JsonBodyUnmarshaller<>(type)));
                            }

                            @Override
                            public Reply<T> getDefaultReturnValue() {
                                return null;
                            }
                        });
            }
        });
    }

    private String endpoint() {
        return kiwiSDK.config().isSandboxEnabled() ? kiwiSDK.config().getManifestMetadata("purchase.customEndpoint")
                : "https://purchase.example";
    }
}
