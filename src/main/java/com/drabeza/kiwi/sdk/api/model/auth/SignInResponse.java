/*
 * Wraps one sign-in result status given to the constructor and read back through the getter or
 * toString.
 */
package com.drabeza.kiwi.sdk.api.model.auth;

/**
 * The reply to a sign-in.
 */
public class SignInResponse {

    private SignInResultStatus status;

    public SignInResponse(SignInResultStatus status) {
        this.status = status;
    }

    public SignInResultStatus getSignInResultStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "SignInResponse{status=" + status + '}';
    }
}
