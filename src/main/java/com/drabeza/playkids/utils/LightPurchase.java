/*
 * Keeps a copy of three values taken once from a billing Purchase in the constructor: item type,
 * sku and purchase state. The getters return these stored values rather than querying the Purchase
 * again.
 */
package com.drabeza.playkids.utils;

import com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model.Purchase;

/**
 * A lighter version of a Purchase.
 */
public class LightPurchase {
    String type;
    String productId;
    int purchaseState;

    public LightPurchase(Purchase fromLegacy) {
        this.type = fromLegacy.getItemType();
        this.productId = fromLegacy.getSku();
        this.purchaseState = fromLegacy.getPurchaseState();
    }

    public String getItemType() {
        return type;
    }

    /**
     * The sku.
     */
    public String getProductId() {
        return productId;
    }

    public int getPurchaseState(){
        return purchaseState;
    }

    @Override
    public String toString() {
        // For type T and sku S, this yields "PurchaseInfo(type:T):S".
        return "PurchaseInfo(type:" + type + "):" + getProductId();
    }
}
