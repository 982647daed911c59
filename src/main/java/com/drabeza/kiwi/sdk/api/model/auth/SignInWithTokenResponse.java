/*
 * Wraps one token sign-in status given to the constructor and read back through the getter or
 * toString.
 */
package com.drabeza.kiwi.sdk.api.model.auth;

/**
 * The reply to a sign-in with a shared token.
 */
public class SignInWithTokenResponse {

    private SignInWithTokenResultStatus status;

    public SignInWithTokenResponse(SignInWithTokenResultStatus status) {
        this.status = status;
    }

    public SignInWithTokenResultStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // A null status prints as status=null.
        return "SignInWithTokenResponse{status=" + status + '}';
    }
}
