/*
 * Unchecked exception thrown when a decoded response body has no status.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.exception;

public class ParsingException extends RuntimeException {
}
