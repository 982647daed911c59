// Stand-in for Samsung IAP's ConsumeVo.
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    public final String purchaseId;

    public ConsumeVo(String purchaseId) {
        this.purchaseId = purchaseId;
    }
}
