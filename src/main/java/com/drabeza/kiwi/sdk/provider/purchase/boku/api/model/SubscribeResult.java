/*
 * Maps numeric ids to result constants for JSON: getId supplies the serialized value, and create
 * turns an incoming id back into a constant.
 */
package com.drabeza.kiwi.sdk.provider.purchase.boku.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

@Keep
@KeepGettersSetters
public enum SubscribeResult {

    START_FLOW(0),

    RESTORE(1),

    UNKNOWN(-1);

    private final Integer id;

    SubscribeResult(final Integer id) {
        this.id = id;
    }

    @JsonValue
    public Integer getId() {
        return id;
    }

    @JsonCreator
    public static SubscribeResult create(Integer id) {

        SubscribeResult[] values = SubscribeResult.values();

        for (SubscribeResult result : values) {
            // The boxed ids are compared by value with equals, so an id of 1 gives RESTORE. A null
            // id or an unlisted id such as 5 falls through to UNKNOWN.
            if (result.id.equals(id)) {
                return result;
            }
        }

        return UNKNOWN;
    }
}
