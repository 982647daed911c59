/*
 * Posts tracking events to EVENT_URL through one shared instance whose single worker thread
 * handles them in the order they are queued. Each task reads the user and install ids from the hi
 * store and wraps them with the event in a JSON map. The map is posted gzip-compressed when that
 * is smaller, with the application key from the manifest meta-data. A refused or unsent event is
 * only logged, never retried.
 */
package obsf;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.Event;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.Headers;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.Request;
import com.drabeza.kiwi.sdk.util.http.RequestHandlerWithoutResult;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The event tracker: sends each event, with this install's ids, to the Kiwi server, one after
 * another on its own thread. An event that can't be sent is dropped.
 */
public class ei {

    static final String EVENT_URL = "https://api.kiwi.example/api/1.0/event";

    private static ei instance;

    private final Context context;
    /**
     * One worker thread means at most one post runs at a time, and events go out in call order. It
     * lives as long as the instance and is never shut down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ei(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two first calls still create one instance. Keeping the application
     * context avoids holding on to an activity.
     */
    public static synchronized ei a(Context context) {
        if (instance == null) {
            instance = new ei(context.getApplicationContext());
        }
        return instance;
    }

    public void a(final Event event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The ids are read when the task runs, not when a is called, and they go into the
                // body as null when the store has none.
                hi store = new hi(context);
                final Map<String, Object> body = new LinkedHashMap<>();
                body.put("user_id", store.a(hi.a.USER_ID));
                body.put("app_install_id", store.a(hi.a.APP_INSTALL_ID));
                body.put("event", event);
                // Whether postRequest reports the request as sent decides the "dropped" log below.
                // The callable itself returns true once doPost returns, whatever status the server
                // gives.
                boolean sent = HttpRequestExecutor.postRequest("event", context, false, new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        new Request("event", EVENT_URL)
                                .withBody(body, new JsonBodyMarshaller<Map<String, Object>>(), CompressPolicy.GZIP_IF_BETTER)
                                .withHeaders(Headers.create().withApplicationKey(ec.a(context).a("kiwi.applicationKey")))
                                .doPost(new RequestHandlerWithoutResult() {
                                    @Override
                                    public void handleSuccess(Response response) {
                                    }

                                    @Override
                                    public void handleError(Response response) {
                                        // A refusal is logged with its status code only; the event
                                        // is not queued again.
                                        KLog.w(ei.this, "KIWI_SDK", "Event {0} refused: {1}", event.getEventType(), response.getStatusCode());
                                    }
                                });
                        return true;
                    }
                });
                if (!sent) {
                    KLog.w(ei.this, "KIWI_SDK", "Event {0} dropped: no network", event.getEventType());
                }
            }
        });
    }
}
