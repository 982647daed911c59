package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.Scenario;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;

import java.util.Map;
import java.util.Set;

/**
 * A reply of the Kiwi server: a status (the name of the caller's status) and what the call asked
 * for.
 */
class KiwiReply {
    String status;
    String token;
    Subscription subscription;
    Set<Subscription> subscriptions;
    AccountProfile accountProfile;
    String countryCode;
    String anonymizedAddress;
    String promocodeInfo;
    Scenario scenario;

    /** The status as one of the caller's constants; fallback when it is none of them. */
    <E extends Enum<E>> E status(Class<E> type, E fallback) {
        for (E value : type.getEnumConstants()) {
            if (value.name().equals(status)) {
                return value;
            }
        }
        return fallback;
    }
}
