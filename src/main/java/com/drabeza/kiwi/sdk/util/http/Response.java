package com.drabeza.kiwi.sdk.util.http;

import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * The status and body of a reply.
 */
public class Response {

    private final int status;
    private final Body body;

    Response(int status, byte[] body) {
        this.status = status;
        this.body = new Body(body);
    }

    public int getStatusCode() {
        return status;
    }

    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }

    public Body body() {
        return body;
    }

    public static class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        /** The body read by the unmarshaller, or null if it is empty or can't be read. */
        public <T> T asCustom(ResponseBodyUnmarshaller<T> unmarshaller) {
            if (bytes.length == 0) {
                return null;
            }
            try {
                return unmarshaller.unmarshall(bytes);
            } catch (Exception e) {
                KLog.w(this, "KIWI_SDK", "Could not read response body: {0}", e.getMessage());
                return null;
            }
        }
    }
}
