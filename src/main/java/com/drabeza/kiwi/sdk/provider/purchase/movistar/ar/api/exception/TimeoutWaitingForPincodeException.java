/*
 * Unchecked exception with no message or fields of its own.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.exception;

public class TimeoutWaitingForPincodeException extends RuntimeException {
}
