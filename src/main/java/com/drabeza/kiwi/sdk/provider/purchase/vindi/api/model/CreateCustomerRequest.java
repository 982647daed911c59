/*
 * Holds the name and e-mail for a new Vindi customer; isValid requires both to be non-null and
 * non-empty.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model;

import android.text.TextUtils;

/**
 * The customer to create on Vindi: the card holder's name and e-mail.
 */
public class CreateCustomerRequest {

    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * A single space counts as not empty, because TextUtils.isEmpty checks only for null and for
     * length zero.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(email);
    }

    @Override
    public String toString() {
        return "CreateCustomerRequest{name='" + name + "', email='" + email + "'}";
    }
}
