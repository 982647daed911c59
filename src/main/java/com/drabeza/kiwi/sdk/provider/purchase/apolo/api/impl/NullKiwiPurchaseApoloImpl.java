/*
 * Stands in for the purchase provider when it was initialised with an error. The constructor logs
 * an error once on creation. Every interface method then only logs, through logError, which
 * operation was attempted and returns. No method reads its request or invokes its listener, so a
 * caller waiting on a callback from this class gets none and must not block on one. All messages
 * go out under the single LOG_TAG.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.impl;

import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.KiwiPurchaseApolo;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.AuthenticatedSubscriptionOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CancelSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CancelSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateChildSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateChildSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateMasterSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.RestoreSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.RestoreSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.SubscriptionOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.UpdatePackageRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.UpdatePackageResponse;
import com.drabeza.kiwi.sdk.util.log.KLog;

public class NullKiwiPurchaseApoloImpl implements KiwiPurchaseApolo {

    /**
     * Shared by the constructor message and every logError message, so filtering the log on this
     * tag shows both kinds.
     */
    private static final String LOG_TAG = "KIWI_SDK_PP_APL";

    /**
     * Logs at construction, so each new instance adds one more error line before any operation is
     * attempted.
     */
    public NullKiwiPurchaseApoloImpl() {
        KLog.e(this, LOG_TAG, "KiwiPurchase Apolo initialized with error. Using null implementation");
    }

    /**
     * Public helper that every overridden method calls. The operation text is passed as the
     * argument meant for the {0} placeholder. For example, logError("cancel child subscription")
     * produces a message naming that operation.
     */
    public void logError(String operation) {
        KLog.e(this, LOG_TAG, "KiwiPurchaseApolo {0} failed. KiwiPurchaseApolo not initialized", operation);
    }

    /**
     * The msisdn, timeout and listener are ignored, so neither onTimeout nor
     * onMissingReceiveSMSPermission is ever called from here.
     */
    @Override
    public void createMasterSubscriptionWithAuthentication(CreateMasterSubscriptionRequest createMasterSubscriptionRequest, Long msisdn, Integer timeoutInSeconds, AuthenticatedSubscriptionOperationCallbackListener<CreateSubscriptionResponse> authenticatedSubscriptionOperationCallbackListener) {
        logError("create master subscription with authentication");
    }

    @Override
    public void createMasterSubscriptionWithPinCode(CreateMasterSubscriptionRequest createMasterSubscriptionRequest, String pinCode, SubscriptionOperationCallbackListener<CreateSubscriptionResponse> subscriptionOperationCallbackListener) {
        logError("create master subscription with pinCode");
    }

    /**
     * The listener is not called, so the caller never receives a CreateChildSubscriptionResponse
     * from this class.
     */
    @Override
    public void createChildSubscription(CreateChildSubscriptionRequest createChildSubscriptionRequest, SubscriptionOperationCallbackListener<CreateChildSubscriptionResponse> subscriptionOperationCallbackListener) {
        logError("create child subscription");
    }

    @Override
    public void cancelChildSubscription(CancelSubscriptionRequest childSubscriptionCancelRequest, SubscriptionOperationCallbackListener<CancelSubscriptionResponse> subscriptionOperationCallbackListener) {
        logError("cancel child subscription");
    }

    /**
     * Like every method here, this returns right after logging and leaves the request untouched.
     */
    @Override
    public void upgradeSubscriptionPackageWithAuthentication(UpdatePackageRequest upgradePackageRequest, Long msisdn, Integer timeoutInSeconds, AuthenticatedSubscriptionOperationCallbackListener<UpdatePackageResponse> authenticatedSubscriptionOperationCallbackListener) {
        logError("upgrade subscription package with authentication");
    }

    @Override
    public void upgradeSubscriptionPackageWithPinCode(UpdatePackageRequest upgradePackageRequest, String pinCode, SubscriptionOperationCallbackListener<UpdatePackageResponse> subscriptionOperationCallbackListener) {
        logError("upgrade subscription package with pinCode");
    }

    @Override
    public void downgradeSubscriptionPackageWithAuthentication(UpdatePackageRequest updatePackageRequest, Long msisdn, Integer timeoutInSeconds, AuthenticatedSubscriptionOperationCallbackListener<UpdatePackageResponse> authenticatedSubscriptionOperationCallbackListener) {
        logError("downgrade subscription package with authentication");
    }

    @Override
    public void downgradeSubscriptionPackageWithPinCode(UpdatePackageRequest updatePackageRequest, String pinCode, SubscriptionOperationCallbackListener<UpdatePackageResponse> subscriptionOperationCallbackListener) {
        logError("downgrade subscription package with pinCode");
    }

    /**
     * The restore request is not read, and no RestoreSubscriptionResponse is delivered.
     */
    @Override
    public void restoreSubscriptionWithAuthentication(RestoreSubscriptionRequest restoreSubscriptionRequest, Long msisdn, Integer timeoutInSeconds, AuthenticatedSubscriptionOperationCallbackListener<RestoreSubscriptionResponse> authenticatedSubscriptionOperationCallbackListener) {
        logError("restore subscription with authentication");
    }

    @Override
    public void restoreSubscriptionWithPinCode(RestoreSubscriptionRequest restoreSubscriptionRequest, String pinCode, SubscriptionOperationCallbackListener<RestoreSubscriptionResponse> subscriptionOperationCallbackListener) {
        logError("restore subscription with pinCode");
    }
}
