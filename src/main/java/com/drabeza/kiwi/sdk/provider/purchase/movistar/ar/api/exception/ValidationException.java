/*
 * Unchecked exception carrying only the message given to its constructor.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.exception;

public class ValidationException extends RuntimeException {

    public ValidationException(String message) {
        super(message);
    }
}
