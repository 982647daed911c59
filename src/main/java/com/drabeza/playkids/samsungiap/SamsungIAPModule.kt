/*
 * Bridges the Samsung IAP library helper to React Native, exposing promise-based methods for
 * connection setup, product lookup, owned-item listing, purchase, consumption and acknowledgement.
 * initConnection must run first: it fetches the IapHelper, sets its operation mode and raises the
 * isInitialized flag that each store method checks before doing anything. Each store method builds
 * a one-off listener and hands it, with its arguments, to the helper; that listener settles the JS
 * promise when the helper reports back, and treats errorCode 0 as success. Results are copied
 * field by field into WritableMaps and sent to JS as strings, and requestPurchase also emits
 * purchaseUpdated or purchaseError events. endConnection drops the helper and clears the flag, so
 * store calls after it are rejected until initConnection runs again.
 */
package com.drabeza.playkids.samsungiap

import android.util.Log

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.samsung.android.sdk.iap.lib.constants.HelperDefine
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import com.samsung.android.sdk.iap.lib.listener.OnAcknowledgePurchasesListener
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener
import com.samsung.android.sdk.iap.lib.vo.AcknowledgeVo
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo
import com.samsung.android.sdk.iap.lib.vo.ErrorVo
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class SamsungIAPModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule() {

    // Samsung IAP instance
    private var iapHelper: IapHelper? = null

    /**
     * Set only by initConnection after the helper has its mode, and reset by endConnection. Store
     * methods reject while it is false; endConnection and isInitialized skip the check.
     */
    private var isInitialized: Boolean = false

    companion object {
        const val TAG = "SamsungIAPModule"
        const val NAME = "SamsungIAPModule"

        /**
         * Event names that JS listeners subscribe to through the device event emitter; both are
         * emitted only from requestPurchase's payment listener.
         */
        const val EVENT_PURCHASE_UPDATED = "purchaseUpdated"

        const val EVENT_PURCHASE_ERROR = "purchaseError"
    }


    override fun getName(): String = NAME

    /**
     * Turns a caller-supplied account or profile id into a lowercase hex SHA-256 digest before it
     * reaches startPayment, so the raw id is not passed on. Null or empty input yields null, which
     * requestPurchase forwards unchanged.
     */
    private fun getObfuscatedString(originId: String?): String? {
        var obfuscatedString: String? = ""

        // Checked before hashing, so "" and null both map to null rather than to a digest.
        if (originId == null || originId == "") {
            return null
        }

        try {
            // SHA-256 gives 32 bytes, so a successful run returns 64 hex characters.
            val md = MessageDigest.getInstance("SHA-256")
            md.update(originId.toByteArray(StandardCharsets.UTF_8))
            val byteData = md.digest()

            // convert the bytes to hex format
            val sb = StringBuilder()
            for (byteDatum in byteData) {
                // "%02x" pads to two digits and prints a negative byte as unsigned: byte 10
                // becomes "0a" and byte -1 becomes "ff".
                sb.append(String.format("%02x", byteDatum))
            }
            // get final string
            obfuscatedString = sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            // The error is logged and not rethrown, so requestPurchase still goes on to
            // startPayment.
            Log.e(TAG, "Error generating obfuscated string", e)
        }

        return obfuscatedString
    }

    /**
     * Resolves true once the helper exists and has its mode set. Rejects with INIT_ERROR if
     * getInstance gives null or any setup step throws. Calling it again replaces the helper
     * reference and reapplies the mode.
     */
    @ReactMethod
    fun initConnection(operationMode: Int, promise: Promise) {
        try {
            Log.d(TAG, "Initializing Samsung IAP connection as operationMode= $operationMode")

            // Maps the JS integer to an SDK mode; for example operationMode 5 falls to the else
            // branch and is logged as the test mode on the next line.
            val mode = getSDKMode(operationMode)

            Log.d(TAG, "Initializing Samsung IAP connection as mode= $mode")

            iapHelper = IapHelper.getInstance(reactContext)
            iapHelper?.let {
                it.setOperationMode(mode)
                // The flag is raised only after setOperationMode returns, so a throw there leaves
                // the module uninitialized and lands in the catch below.
                isInitialized = true

                Log.d(TAG, "Samsung IAP initialized successfully")
                promise.resolve(true)
            } ?: run {
                Log.e(TAG, "Failed to get IapHelper instance")
                promise.reject("INIT_ERROR", "Failed to get IapHelper instance")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error initializing Samsung IAP", e)
            promise.reject("INIT_ERROR", e.message)
        }
    }

    /**
     * Looks up details for the given product ids and resolves with the string form of a list of
     * per-product maps. The promise settles inside the listener, not when this method returns.
     */
    @ReactMethod
    fun getProducts(productIds: ReadableArray, promise: Promise) {
        try {
            // The rejection code here is "isInitialized", not the NOT_INITIALIZED code used by the
            // other store methods.
            if (!isInitialized) {
                promise.reject("isInitialized", "Samsung IAP not initialized")
                return
            }

            // Copies the ReadableArray into a Kotlin list by index, from 0 to size()-1, so the ids
            // can be joined.
            val productIdList = mutableListOf<String>()
            for (i in 0 until productIds.size()) {
                productIdList.add(productIds.getString(i))
            }

            Log.d(TAG, "Getting products async: $productIdList")


            val mGetProductsDetailsListener = object : OnGetProductsDetailsListener {
                override fun onGetProducts(errorVo: ErrorVo, productList: ArrayList<ProductVo>) {
                    // errorCode 0 is the only value treated as success; any other code rejects
                    // with the helper's errorString.
                    if (errorVo.errorCode == 0) {
                        val products = productList.map { product ->
                            val map = Arguments.createMap()
                            map.putString("itemId", product.itemId)
                            map.putString("itemName", product.itemName)
                            // The price is converted with toString, so JS receives it as text
                            // alongside the store-formatted itemPriceString.
                            map.putString("itemPrice", product.itemPrice.toString())
                            map.putString("itemPriceString", product.itemPriceString)
                            map.putString("itemDesc", product.itemDesc)
                            map.putString("type", product.type)
                            map.putString("currencyCode", product.currencyCode)
                            map.putString("freeTrialPeriod", product.freeTrialPeriod)
                            map.putBoolean("isConsumable", product.isConsumable)
                            map.putString("showStartDate", product.showStartDate)
                            map.putString("showEndDate", product.showEndDate)
                            map.putString("subscriptionDurationMultiplier", product.subscriptionDurationMultiplier)
                            map.putString("subscriptionDurationUnit", product.subscriptionDurationUnit)
                            map.putString("reserved1", product.reserved1)
                            map.putString("reserved2", product.reserved2)
                            map.putString("tieredPrice", product.tieredPrice)
                            map.putString("tieredPriceString", product.tieredPriceString)
                            map.putString("tieredSubscriptionDurationMultiplier", product.tieredSubscriptionDurationMultiplier)
                            map.putString("tieredSubscriptionYN", product.tieredSubscriptionYN)
                            map.putString("tieredSubscriptionCount", product.tieredSubscriptionCount)
                            map.putString("tieredSubscriptionDurationUnit", product.tieredSubscriptionDurationUnit)
                            map
                        }


                        Log.d(TAG, "list of products: $products.toTypedArray()")

                        // Resolves with the list's toString, so JS gets one string built from each
                        // map's own toString rather than a structured array.
                        promise.resolve(products.toString())
                    } else {
                        promise.reject("GET_PRODUCTS_ERROR", errorVo.errorString)
                    }
                }
            }



            // The ids are sent as one comma-separated string; for example
            // ["coins_100","coins_500"] becomes "coins_100,coins_500".
            iapHelper?.getProductsDetails(productIdList.joinToString(","), mGetProductsDetailsListener)

        } catch (e: Exception) {
            Log.e(TAG, "Error getting products", e)
            promise.reject("GET_PRODUCTS_ERROR", e.message)
        }
    }

    /**
     * Lists items the account owns and resolves with the string form of one map per owned item.
     * Rejects with GET_PURCHASES_ERROR on a nonzero errorCode or a thrown exception.
     */
    @ReactMethod
    fun getAvailablePurchases(promise: Promise) {
        try {
            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "Samsung IAP not initialized")
                return
            }

            Log.d(TAG, "Getting available purchases")

            val mGetOwnedListListener = object : OnGetOwnedListListener {
                override fun onGetOwnedProducts(errorVo: ErrorVo, ownedProductList: java.util.ArrayList<OwnedProductVo>) {
                    if (errorVo.errorCode == 0) {
                        val purchases = ownedProductList.map { purchase ->
                            val map = Arguments.createMap()
                            map.putString("itemId", purchase.itemId)
                            map.putString("purchaseId", purchase.purchaseId)
                            map.putString("itemName", purchase.itemName)
                            map.putString("itemPrice", purchase.itemPrice.toString())
                            map.putString("itemPriceString", purchase.itemPriceString)
                            map.putString("itemDesc", purchase.itemDesc)
                            map.putString("type", purchase.type)
                            map.putString("currencyCode", purchase.currencyCode)
                            map.putBoolean("isConsumable", purchase.isConsumable)
                            map.putString("purchaseDate", purchase.purchaseDate)
                            map.putString("obfuscatedAccountId", purchase.obfuscatedAccountId)
                            map.putString("obfuscatedProfileId", purchase.obfuscatedProfileId)
                            map.putString("paymentId", purchase.paymentId)
                            map.putString("jsonString", purchase.jsonString)

                            map
                        }

                        promise.resolve(purchases.toString())
                    } else {
                        promise.reject("GET_PURCHASES_ERROR", errorVo.errorString)
                    }
                }
            }
            // The "all" filter string is passed as is, and the listener maps whatever list comes
            // back without filtering by type.
            iapHelper?.getOwnedList("all", mGetOwnedListListener)
        } catch (e: Exception) {
            Log.e(TAG, "Error getting available purchases", e)
            promise.reject("GET_PURCHASES_ERROR", e.message)
        }
    }

    /**
     * Starts a payment for productId after hashing both optional ids. It reports the outcome
     * twice: as a promise result and as a purchaseUpdated or purchaseError event.
     */
    @ReactMethod
    fun requestPurchase(productId: String,
                        obfuscatedAccountId: String?,
                        obfuscatedProfileId: String?,
                        promise: Promise) {
        try {
            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "Samsung IAP not initialized")
                return
            }

            Log.d(TAG, "Requesting purchase for product: $productId")

            // Both ids go through the SHA-256 helper; a null or empty id stays null for
            // startPayment.
            val mOID = getObfuscatedString(obfuscatedAccountId)

            val mOPID = getObfuscatedString(obfuscatedProfileId)

            val mOnPaymentListener = object : OnPaymentListener {
                override fun onPayment(errorVo: ErrorVo, purchaseVo: PurchaseVo?) {
                    // Success needs both errorCode 0 and a non-null purchaseVo; a zero code with
                    // no purchase object takes the error branch.
                    if (errorVo.errorCode == 0 && purchaseVo != null) {
                        val map = Arguments.createMap()
                        // duplicado de itemId
                        map.putString("productId", purchaseVo.itemId)
                        map.putString("itemImageUrl", purchaseVo.itemImageUrl)
                        map.putString("itemId", purchaseVo.itemId)
                        map.putString("purchaseId", purchaseVo.purchaseId)
                        map.putString("itemName", purchaseVo.itemName)
                        map.putString("itemPrice", purchaseVo.itemPrice.toString())
                        map.putString("itemPriceString", purchaseVo.itemPriceString)
                        map.putString("itemDesc", purchaseVo.itemDesc)
                        map.putString("type", purchaseVo.type)
                        map.putString("currencyCode", purchaseVo.currencyCode)
                        map.putBoolean("isConsumable", purchaseVo.isConsumable)
                        map.putString("purchaseDate", purchaseVo.purchaseDate)
                        map.putString("obfuscatedAccountId", purchaseVo.obfuscatedAccountId)
                        map.putString("obfuscatedProfileId", purchaseVo.obfuscatedProfileId)
                        map.putString("paymentId", purchaseVo.paymentId)
                        map.putString("jsonString", purchaseVo.jsonString)
                        map.putString("orderId", purchaseVo.orderId)
                        // udpSignature and jsonString are copied exactly as returned, so JS can
                        // pass them on unchanged.
                        map.putString("udpSignature", purchaseVo.udpSignature)

                        // The string is taken before sendEvent, so the promise value and the event
                        // payload come from the same map contents.
                        val resultString = map.toString()

                        // Emitting here lets event subscribers learn of the purchase even if they
                        // are not the caller awaiting this promise.
                        sendEvent(EVENT_PURCHASE_UPDATED, map)

                        promise.resolve(resultString)
                    } else {
                        val error = Arguments.createMap()
                        // The errorCode key holds the helper's errorString, not the numeric code,
                        // and is stored together with the requested productId.
                        error.putString("errorCode", errorVo.errorString)
                        error.putString("productId", productId)

                        val errorString = error.toString()

                        // Enviar evento de erro
                        sendEvent(EVENT_PURCHASE_ERROR, error)

                        // The reject message is the map's string form, so JS finds errorCode and
                        // productId inside the message text.
                        promise.reject("PURCHASE_ERROR", errorString)
                    }
                }
            }

            iapHelper?.startPayment(productId, mOID, mOPID, mOnPaymentListener)
        } catch (e: Exception) {
            Log.e(TAG, "Error requesting purchase", e)
            promise.reject("PURCHASE_ERROR", e.message)
        }
    }

    /**
     * Consumes the item identified by purchaseToken and resolves true on errorCode 0. The
     * consumeList returned by the helper is not read; only errorCode decides the outcome.
     */
    @ReactMethod
    fun finishTransaction(purchaseToken: String, promise: Promise) {
        try {
            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "Samsung IAP not initialized")
                return
            }

            Log.d(TAG, "Finishing transaction with token: $purchaseToken")

            val mConsumePurchasedItemsListener = object : OnConsumePurchasedItemsListener {
                override fun onConsumePurchasedItems(errorVo: ErrorVo, consumeList: ArrayList<ConsumeVo>) {
                    if (errorVo.errorCode == 0) {
                        Log.d(TAG, "Transaction finished successfully")
                        promise.resolve(true)
                    } else {
                        Log.e(TAG, "Error finishing transaction: ${errorVo.errorString}")
                        promise.reject("FINISH_TRANSACTION_ERROR", errorVo.errorString)
                    }
                }
            }
            iapHelper?.consumePurchasedItems(purchaseToken, mConsumePurchasedItemsListener)
        } catch (e: Exception) {
            Log.e(TAG, "Error finishing transaction", e)
            promise.reject("FINISH_TRANSACTION_ERROR", e.message)
        }
    }


    /**
     * Acknowledges subscription purchases through acknowledgePurchases instead of consuming them.
     * It shares the FINISH_TRANSACTION_ERROR code and the log text with finishTransaction, so the
     * logs alone do not tell the two apart.
     */
    @ReactMethod
    fun finishTransactionSubscription(purchaseIds: String, promise: Promise) {
        try {
            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "Samsung IAP not initialized")
                return
            }

            Log.d(TAG, "Finishing transaction Subscription with purchaseId: $purchaseIds")

            val mAcknowledgePurchasesListener = object : OnAcknowledgePurchasesListener {
                override fun onAcknowledgePurchases(errorVo: ErrorVo, acknowledgedList: ArrayList<AcknowledgeVo>) {
                    if (errorVo.errorCode == 0) {
                        Log.d(TAG, "Transaction finished successfully")
                        promise.resolve(true)
                    } else {
                        Log.e(TAG, "Error finishing transaction: ${errorVo.errorString}")
                        promise.reject("FINISH_TRANSACTION_ERROR", errorVo.errorString)
                    }
                }
            }
            // purchaseIds is forwarded as one string; only errorCode decides the outcome, and
            // acknowledgedList is not read.
            iapHelper?.acknowledgePurchases(purchaseIds, mAcknowledgePurchasesListener)
        } catch (e: Exception) {
            Log.e(TAG, "Error finishing transaction", e)
            promise.reject("FINISH_TRANSACTION_ERROR", e.message)
        }
    }

    /**
     * Only drops this module's reference and clears the flag; no helper method is called. A
     * request already handed to the helper can therefore still settle its promise later.
     */
    @ReactMethod
    fun endConnection(promise: Promise) {
        try {
            Log.d(TAG, "Ending Samsung IAP connection")
            iapHelper = null
            isInitialized = false
            Log.d(TAG, "Samsung IAP connection ended")
            promise.resolve(true)
        } catch (e: Exception) {
            Log.e(TAG, "Error ending connection", e)
            promise.reject("END_CONNECTION_ERROR", e.message)
        }
    }

    /**
     * Reports the flag as it stands, so it is true only between a successful initConnection and
     * the next endConnection.
     */
    @ReactMethod
    fun isInitialized(promise: Promise) {
        promise.resolve(isInitialized)
    }

    // -1: test failure, 0: test, 1: production, anything else: test
    private fun getSDKMode(mode: Int): HelperDefine.OperationMode {
        // Called only from initConnection.
        val operationMode = when (mode) {
            -1 -> HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE
            0 -> HelperDefine.OperationMode.OPERATION_MODE_TEST
            1 -> HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION
            else -> HelperDefine.OperationMode.OPERATION_MODE_TEST
        }

        return operationMode
    }

    /** Dispara evento para o JS */
    private fun sendEvent(eventName: String, params: WritableMap) {
        // The payload is sent as the map's string form, so JS listeners receive text and must
        // parse it rather than read object fields.
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params.toString())
    }
}
