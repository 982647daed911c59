/*
 * Wraps one sign-up result status given to the constructor and read back through the getter or
 * toString.
 */
package com.drabeza.kiwi.sdk.api.model.auth;

/**
 * The reply to a sign-up.
 */
public class SignUpResponse {

    private SignUpResultStatus status;

    public SignUpResponse(SignUpResultStatus status) {
        this.status = status;
    }

    public SignUpResultStatus getSignUpResultStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "SignUpResponse{status=" + status + '}';
    }
}
