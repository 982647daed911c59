package com.drabeza.kiwi.sdk.provider.purchase.apolo.api;

/**
 * A checked exception that carries nothing but its type.
 */
public class TimeoutWaitingPinCodeException extends Exception {
    // empty exception class
}
