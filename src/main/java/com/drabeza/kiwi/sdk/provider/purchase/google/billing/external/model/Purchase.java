/*
 * Parses a store purchase's JSON once, at construction, into read-only fields, and keeps the
 * original text and signature alongside. The original text is what the Kiwi registration sends as
 * the receipt, and the order id is what local subscriptions are matched on. Fields absent from the
 * JSON get defaults rather than failing, so only unparseable JSON stops construction.
 */
package com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON, signed by the store, and the fields read from it.
 */
public class Purchase {

    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;

    public Purchase(String itemType, String originalJson, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        // Malformed JSON throws JSONException from here; IabHelper catches it and treats the
        // purchase as unverified.
        JSONObject json = new JSONObject(originalJson);
        // Missing keys do not throw: optString gives an empty string, and optLong and optInt give
        // 0.
        orderId = json.optString("orderId");
        sku = json.optString("productId");
        purchaseTime = json.optLong("purchaseTime");
        purchaseState = json.optInt("purchaseState");
        developerPayload = json.optString("developerPayload");
        // Reads purchaseToken, falling back to token, and to an empty string if neither is
        // present.
        token = json.optString("purchaseToken", json.optString("token"));
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "): " + originalJson;
    }
}
