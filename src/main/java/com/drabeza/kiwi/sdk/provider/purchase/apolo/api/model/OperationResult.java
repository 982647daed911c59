/*
 * Enumerates operation outcomes, each tied to a fixed integer id; Jackson writes a constant as its
 * id through getId and reads an id back through create, so the JSON carries numbers rather than
 * names.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepClassMemberNames;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

/**
 * Defines the possible values of a complex operation in Apolo, such as creating a subscription under a MASTER,
 *   for example.
 *
 */
@Keep
@KeepClassMemberNames
public enum OperationResult {

    UNKNOWN_ERROR(0),
    CREATED_MASTER(1),
    CREATED_CHILD(2),
    CREATED_ERROR_REGISTERING(3),
    ERROR_CREATING(4),
    ERROR_CREATING_NEED_TO_UPGRADE_PACKAGE(5),
    SUCCESS_CANCEL(6),
    ERROR_CANCELLING(7),
    SUCCESS_UPDATE_PACKAGE(8),
    ERROR_UPDATING(9),
    NOT_AUTHENTICATED(10),
    INVALID_PARAMETERS(11),
    SUCCESS_RESTORE(12),
    INVALID_RESTORE(13),
    ERROR_RESTORING(14);

    Integer id;

    private OperationResult(Integer id) {
        this.id = id;
    }

    @JsonValue
    public Integer getId() {
        return id;
    }

    @JsonCreator
    public static OperationResult create(Integer id) {
        // A linear scan over all constants. An id that matches none, whether null or something
        // like 99, yields UNKNOWN_ERROR, while 5 yields ERROR_CREATING_NEED_TO_UPGRADE_PACKAGE.
        for (OperationResult operationResult : values()) {
            // Integer.equals compares values, so a boxed id matches whatever instance Jackson
            // supplies.
            if (operationResult.id.equals(id)) {
                return operationResult;
            }
        }

        return UNKNOWN_ERROR;
    }

}
