// Stand-in for Stripe's AuthenticationException: the key was refused.
package com.stripe.android.exception;

public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }
}
