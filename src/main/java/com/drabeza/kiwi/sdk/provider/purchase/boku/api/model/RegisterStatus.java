/*
 * Four registration outcomes, passed to the flow listener's restore callback together with the
 * subscription.
 */
package com.drabeza.kiwi.sdk.provider.purchase.boku.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public enum RegisterStatus {

    REGISTERED,

    RESTORED,

    PROCESSING,

    INVALID
}
