package com.drabeza.kiwi.sdk.api.model.account;

import com.drabeza.kiwi.sdk.api.model.Subscription;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * The signed-in account with its context (the app's own data, by group and key) and subscriptions.
 */
public class AccountProfile implements Serializable {

    private AccountInfo accountInfo;
    private Map<String, Map<String, String>> context;
    private Set<Subscription> subscriptions;

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public Map<String, Map<String, String>> getContext() {
        return context;
    }

    public Set<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(Set<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
