/*
 * Common status-plus-message base for the response models and their transfer objects. The no-arg
 * constructor leaves both fields null.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model;

public abstract class BaseResponse<S extends Enum> {

    private S status;
    private String message;

    public BaseResponse() {
    }

    public BaseResponse(S status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public S getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Produces text such as status=UNKNOWN_ERROR, message='text'; subclasses append their own
        // fields after it.
        return "status=" + status + ", message='" + message + '\'';
    }
}
