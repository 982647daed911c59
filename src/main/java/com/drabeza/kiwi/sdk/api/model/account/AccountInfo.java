/*
 * Holds the account's UUID, e-mail and numeric phone number; only the UUID and e-mail have
 * getters.
 */
package com.drabeza.kiwi.sdk.api.model.account;

import java.io.Serializable;
import java.util.UUID;

/**
 * The signed-in account.
 */
public class AccountInfo implements Serializable {

    private UUID accountUUID;
    private String email;
    private Long msisdn;

    public UUID getAccountUUID() {
        return accountUUID;
    }

    public String getEmail() {
        return email;
    }
}
