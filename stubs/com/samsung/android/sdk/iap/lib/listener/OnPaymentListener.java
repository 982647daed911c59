// Stand-in for Samsung IAP's OnPaymentListener.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.*;

import java.util.ArrayList;

public interface OnPaymentListener {
    void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo);
}
