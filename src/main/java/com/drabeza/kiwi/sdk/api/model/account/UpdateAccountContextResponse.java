/*
 * Wraps one save result status given to the constructor and read back through the getter or
 * toString.
 */
package com.drabeza.kiwi.sdk.api.model.account;

/**
 * The reply to saving the account context.
 */
public class UpdateAccountContextResponse {

    private UpdateAccountContextResultStatus status;

    public UpdateAccountContextResponse(UpdateAccountContextResultStatus status) {
        this.status = status;
    }

    public UpdateAccountContextResultStatus getUpdateAccountContextResultStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Prints the constant's name, or null if none was given.
        return "UpdateAccountContextResponse{status=" + status + '}';
    }
}
