// Stand-in for Samsung IAP's OwnedProductVo: an item the user has bought.
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo {
    public String itemId, purchaseId, itemName, itemPriceString, itemDesc, type, currencyCode;
    public String purchaseDate, obfuscatedAccountId, obfuscatedProfileId, paymentId, jsonString;
    public double itemPrice;
    public boolean isConsumable;
}
