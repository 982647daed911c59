// Stand-in for Samsung IAP's OnAcknowledgePurchasesListener.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.*;

import java.util.ArrayList;

public interface OnAcknowledgePurchasesListener {
    void onAcknowledgePurchases(ErrorVo errorVo, ArrayList<AcknowledgeVo> acknowledgedList);
}
