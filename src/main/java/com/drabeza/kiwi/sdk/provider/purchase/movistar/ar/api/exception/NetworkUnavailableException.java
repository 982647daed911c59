/*
 * Unchecked, message-less exception thrown when a request returns no response.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.exception;

public class NetworkUnavailableException extends RuntimeException {
}
