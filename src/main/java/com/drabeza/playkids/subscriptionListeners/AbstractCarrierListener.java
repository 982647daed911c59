/*
 * Base for carrier billing listeners, holding the CarrierIABPlugin they query for phone and SKU
 * data.
 */
package com.drabeza.playkids.subscriptionListeners;

import com.drabeza.playkids.CarrierIABPlugin;

public class AbstractCarrierListener {
    protected CarrierIABPlugin mManager;

    public AbstractCarrierListener(final CarrierIABPlugin manager) {
        mManager = manager;
    }
}
