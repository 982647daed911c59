// Stand-in for Samsung IAP's IapHelper, a billing service that can't be had here. Its store is
// empty and it refuses every payment: only a test's own call to addProduct or acceptPayment
// puts an item in the catalogue or lets a payment through. OPERATION_MODE_TEST_FAILURE fails
// every call. Answers come at once, on the caller's thread.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.constants.HelperDefine.OperationMode;
import com.samsung.android.sdk.iap.lib.listener.*;
import com.samsung.android.sdk.iap.lib.vo.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IapHelper {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    public static final int IAP_ERROR_COMMON = -1002;

    private static IapHelper instance;

    private final Map<String, ProductVo> catalogue = new LinkedHashMap<>();
    private final Set<String> payable = new HashSet<>();
    private final Map<String, OwnedProductVo> owned = new LinkedHashMap<>();
    private OperationMode mode = OperationMode.OPERATION_MODE_PRODUCTION;

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    /** A test's own call: the store sells this item. */
    public void addProduct(ProductVo product) {
        catalogue.put(product.itemId, product);
    }

    /** A test's own call: the next payments for this item go through. */
    public void acceptPayment(String itemId) {
        payable.add(itemId);
    }

    /**
     * OPERATION_MODE_TEST is stored but changes nothing here: payments still need acceptPayment,
     * whereas Samsung IAP's test mode lets every payment succeed.
     */
    public void setOperationMode(OperationMode mode) {
        this.mode = mode;
    }

    private ErrorVo result(int code, String text) {
        return mode == OperationMode.OPERATION_MODE_TEST_FAILURE
                ? new ErrorVo(IAP_ERROR_COMMON, "Operation mode is test failure") : new ErrorVo(code, text);
    }

    /**
     * An empty id list yields no products here, whereas Samsung IAP returns every item for it.
     */
    public boolean getProductsDetails(String itemIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> products = new ArrayList<>();
        for (String id : itemIds.split(",")) {
            if (catalogue.containsKey(id.trim())) {
                products.add(catalogue.get(id.trim()));
            }
        }
        listener.onGetProducts(result(IAP_ERROR_NONE, ""), products);
        return true;
    }

    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        ArrayList<OwnedProductVo> list = new ArrayList<>();
        for (OwnedProductVo item : owned.values()) {
            if ("all".equals(productType) || productType.equals(item.type)) {
                list.add(item);
            }
        }
        listener.onGetOwnedProducts(result(IAP_ERROR_NONE, ""), list);
        return true;
    }

    /**
     * No payment screen is shown, whereas Samsung IAP opens its own payment activity for the user
     * to confirm.
     */
    public boolean startPayment(String itemId, String obfuscatedAccountId, String obfuscatedProfileId,
                                OnPaymentListener listener) {
        ProductVo product = catalogue.get(itemId);
        ErrorVo error = product != null && payable.contains(itemId)
                ? result(IAP_ERROR_NONE, "") : result(IAP_PAYMENT_IS_CANCELED, "Payment refused");
        if (error.errorCode != IAP_ERROR_NONE) {
            listener.onPayment(error, null);
            return true;
        }
        PurchaseVo purchase = new PurchaseVo();
        purchase.itemId = itemId;
        purchase.itemName = product.itemName;
        purchase.itemPrice = product.itemPrice;
        purchase.itemPriceString = product.itemPriceString;
        purchase.itemDesc = product.itemDesc;
        purchase.type = product.type;
        purchase.currencyCode = product.currencyCode;
        purchase.isConsumable = product.isConsumable;
        purchase.purchaseId = UUID.randomUUID().toString();
        purchase.paymentId = purchase.purchaseId;
        purchase.orderId = purchase.purchaseId;
        purchase.purchaseDate = String.valueOf(System.currentTimeMillis());
        purchase.obfuscatedAccountId = obfuscatedAccountId;
        purchase.obfuscatedProfileId = obfuscatedProfileId;
        owned.put(purchase.purchaseId, purchase);
        listener.onPayment(error, purchase);
        return true;
    }

    /**
     * Any owned purchase is consumed here, consumable or not, whereas Samsung IAP consumes only
     * items marked consumable.
     */
    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (String id : ownedIds(purchaseIds)) {
            owned.remove(id);
            consumed.add(new ConsumeVo(id));
        }
        listener.onConsumePurchasedItems(result(consumed.isEmpty() ? IAP_ERROR_COMMON : IAP_ERROR_NONE,
                consumed.isEmpty() ? "No such purchase" : ""), consumed);
        return true;
    }

    public boolean acknowledgePurchases(String purchaseIds, OnAcknowledgePurchasesListener listener) {
        ArrayList<AcknowledgeVo> acknowledged = new ArrayList<>();
        for (String id : ownedIds(purchaseIds)) {
            acknowledged.add(new AcknowledgeVo(id));
        }
        listener.onAcknowledgePurchases(result(acknowledged.isEmpty() ? IAP_ERROR_COMMON : IAP_ERROR_NONE,
                acknowledged.isEmpty() ? "No such purchase" : ""), acknowledged);
        return true;
    }

    private List<String> ownedIds(String purchaseIds) {
        List<String> ids = new ArrayList<>(Arrays.asList(purchaseIds.split(",")));
        ids.retainAll(owned.keySet());
        return ids;
    }
}
