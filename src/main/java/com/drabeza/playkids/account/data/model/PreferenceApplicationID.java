package com.drabeza.playkids.account.data.model;

/**
 * The account-context group under which an app keeps the children's favourites.
 */
public enum PreferenceApplicationID {
    PLAYKIDS("playkids.preferences");

    private final String value;

    PreferenceApplicationID(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
