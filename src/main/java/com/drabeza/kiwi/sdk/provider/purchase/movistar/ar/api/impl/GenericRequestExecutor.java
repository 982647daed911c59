/*
 * Posts a request object to one fixed endpoint and returns the decoded reply, for any response
 * type that extends BaseResponse. performRequest passes a Callable to
 * HttpRequestExecutor.postRequest. That Callable builds a Request with a body from
 * JsonBodyMarshaller under GZIP_IF_BETTER and an application-key header. The success and error
 * handlers both decode the reply with the same unmarshaller. A decoded reply without a status
 * throws ParsingException, and a null overall result throws NetworkUnavailableException.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.RequestExecutor;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.exception.NetworkUnavailableException;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.exception.ParsingException;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.BaseResponse;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.Headers;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.Request;
import com.drabeza.kiwi.sdk.util.http.RequestHandler;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.concurrent.Callable;

public class GenericRequestExecutor<RQ, RS extends BaseResponse> implements RequestExecutor<RQ, RS> {

    private RequestBodyMarshaller<RQ> requestBodyMarshaller;
    private ResponseBodyUnmarshaller<RS> responseBodyUnmarshaller;

    /**
     * Handed to the request handler as its default return value; only a null final result, not
     * this value, makes performRequest throw.
     */
    private RS defaultResponse;

    private Context context;
    private String endPoint;
    private String applicationKey;
    private String requestDescription;
    private Class<RS> responseClass;

    /**
     * The marshaller and unmarshaller are created once here and reused by every call; the
     * unmarshaller is bound to responseClass.
     */
    public GenericRequestExecutor(Context context, String endPoint, String applicationKey, String requestDescription, Class<RS> responseClass, RS defaultResponse) {
        this.context = context;
        this.endPoint = endPoint;
        this.applicationKey = applicationKey;
        this.requestDescription = requestDescription;
        this.responseClass = responseClass;
        this.requestBodyMarshaller = new JsonBodyMarshaller<>();
        this.responseBodyUnmarshaller = new JsonBodyUnmarshaller<>(responseClass);
        this.defaultResponse = defaultResponse;
    }

    @Override
    public RS performRequest(final RQ request) {

        RS response = HttpRequestExecutor.postRequest(requestDescription, context, null, new Callable<RS>() {
            @Override
            public RS call() throws Exception {

                // The URL is rebuilt from endPoint on every call, and requestDescription labels
                // both the request and the log line.
                return new Request(requestDescription, new BasicUrlBuilder(endPoint).build())
                        .withBody(request, requestBodyMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .withHeaders(Headers.create()
                                .withApplicationKey(applicationKey))
                        .doPost(new RequestHandler<RS>() {

                            @Override
                            public RS onSuccess(Response response) throws Exception {
                                return handleResponse(response);
                            }

                            @Override
                            public RS onError(Response response) {
                                return handleResponse(response);
                            }

                            @Override
                            public RS getDefaultReturnValue() {
                                return defaultResponse;
                            }

                            // Shared by the error path, so an error reply whose body decodes with
                            // a non-null status is returned to the caller exactly like a success.
                            private RS handleResponse(Response response) {
                                RS response2 = response.body().asCustom(responseBodyUnmarshaller);

                                KLog.d(this, "KIWI_SDK_PP_MOVISTAR_AR", requestDescription + " response {0}", response2);

                                // A null decode and a decode with a null status are treated alike.
                                // Both throw ParsingException rather than returning a partial
                                // object.
                                if (response2 != null && response2.getStatus() != null) {
                                    return response2;
                                } else {
                                    throw new ParsingException();
                                }
                            }
                        });
            }
        });

        // Null here means no response object came back at all. A body that decodes without a
        // status has already thrown ParsingException before this point.
        if (response == null) {
            throw new NetworkUnavailableException();
        }

        return response;
    }
}
