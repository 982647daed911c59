// Stand-in for Samsung IAP's ProductVo: an item of the store's catalogue.
package com.samsung.android.sdk.iap.lib.vo;

/**
 * Nothing fills these; Samsung's ProductVo parses them from JSON.
 */
public class ProductVo {
    public String itemId, itemName, itemPriceString, itemDesc, type, currencyCode, freeTrialPeriod;
    public String showStartDate, showEndDate, subscriptionDurationMultiplier, subscriptionDurationUnit;
    public String reserved1, reserved2, tieredPrice, tieredPriceString, tieredSubscriptionDurationMultiplier;
    public String tieredSubscriptionYN, tieredSubscriptionCount, tieredSubscriptionDurationUnit;
    public double itemPrice;
    public boolean isConsumable;
}
