/*
 * Wraps one password reset status given to the constructor and read back through the getter or
 * toString.
 */
package com.drabeza.kiwi.sdk.api.model.auth.email;

/**
 * The reply to asking for a new password.
 */
public class ForgotPasswordResponse {

    private ForgotPasswordResultStatus status;

    public ForgotPasswordResponse(ForgotPasswordResultStatus status) {
        this.status = status;
    }

    public ForgotPasswordResultStatus getForgotPasswordResultStatus() {
        return status;
    }

    @Override
    public String toString() {
        // A null status prints as status=null.
        return "ForgotPasswordResponse{status=" + status + '}';
    }
}
