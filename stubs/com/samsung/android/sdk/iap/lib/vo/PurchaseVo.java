// Stand-in for Samsung IAP's PurchaseVo: the receipt of a payment.
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo extends OwnedProductVo {
    public String itemImageUrl, orderId, udpSignature;
}
