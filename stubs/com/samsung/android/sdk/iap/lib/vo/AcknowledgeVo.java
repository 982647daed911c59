// Stand-in for Samsung IAP's AcknowledgeVo.
package com.samsung.android.sdk.iap.lib.vo;

public class AcknowledgeVo {
    public final String purchaseId;

    public AcknowledgeVo(String purchaseId) {
        this.purchaseId = purchaseId;
    }
}
