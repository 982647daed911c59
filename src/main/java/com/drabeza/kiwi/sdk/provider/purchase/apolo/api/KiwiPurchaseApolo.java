/*
 * Declares the subscription operations a purchase provider exposes: creating master and child
 * subscriptions, cancelling a child subscription, upgrading or downgrading a package, and
 * restoring a subscription. Every method returns void and reports its outcome through a listener
 * typed to the matching response class. Four of the six operations come in two forms. One form
 * takes an msisdn and a timeout in seconds, with a listener that also has
 * onMissingReceiveSMSPermission and onTimeout callbacks. The other takes a pin code and uses the
 * plain listener. Child create and cancel take only a request and a listener.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api;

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

public interface KiwiPurchaseApolo {

    /**
     * The msisdn and timeoutInSeconds are boxed types, so a caller can pass null. The
     * authenticated listener adds timeout and missing SMS-permission callbacks on top of the base
     * ones, and callers must handle both.
     */
    void createMasterSubscriptionWithAuthentication(CreateMasterSubscriptionRequest createMasterSubscriptionRequest,
                                                    Long msisdn,
                                                    Integer timeoutInSeconds,
                                                    AuthenticatedSubscriptionOperationCallbackListener<CreateSubscriptionResponse> authenticatedSubscriptionOperationCallbackListener);

    /**
     * The pin code replaces the msisdn and timeout of the call above. Because the listener is the
     * plain one, no timeout or SMS-permission callback can reach the caller here.
     */
    void createMasterSubscriptionWithPinCode(CreateMasterSubscriptionRequest createMasterSubscriptionRequest,
                                             String pinCode,
                                             SubscriptionOperationCallbackListener<CreateSubscriptionResponse> subscriptionOperationCallbackListener);

    /**
     * CreateChildSubscriptionResponse extends CreateSubscriptionResponse and adds a referenceId.
     * The listener therefore receives the base create fields plus the reference.
     */
    void createChildSubscription(CreateChildSubscriptionRequest createChildSubscriptionRequest,
                                 SubscriptionOperationCallbackListener<CreateChildSubscriptionResponse> subscriptionOperationCallbackListener);

    /**
     * CancelSubscriptionRequest carries a referenceId alongside the fields it inherits from
     * BaseApoloRequestTO. This operation has no authenticated or pin-code form.
     */
    void cancelChildSubscription(CancelSubscriptionRequest childSubscriptionCancelRequest,
                                 SubscriptionOperationCallbackListener<CancelSubscriptionResponse> subscriptionOperationCallbackListener);

    /**
     * Upgrade and downgrade share UpdatePackageRequest and UpdatePackageResponse, so the direction
     * is set by which method is called.
     */
    void upgradeSubscriptionPackageWithAuthentication(UpdatePackageRequest upgradePackageRequest,
                                                      Long msisdn,
                                                      Integer timeoutInSeconds,
                                                      AuthenticatedSubscriptionOperationCallbackListener<UpdatePackageResponse> authenticatedSubscriptionOperationCallbackListener);

    /**
     * Pin-code counterpart of the upgrade above, with the plain listener and no timeout.
     */
    void upgradeSubscriptionPackageWithPinCode(UpdatePackageRequest upgradePackageRequest,
                                               String pinCode,
                                               SubscriptionOperationCallbackListener<UpdatePackageResponse> subscriptionOperationCallbackListener);

    /**
     * Same parameter shape as the authenticated upgrade. Only the method chosen marks this as a
     * downgrade.
     */
    void downgradeSubscriptionPackageWithAuthentication(UpdatePackageRequest updatePackageRequest,
                                                        Long msisdn,
                                                        Integer timeoutInSeconds,
                                                        AuthenticatedSubscriptionOperationCallbackListener<UpdatePackageResponse> authenticatedSubscriptionOperationCallbackListener);

    void downgradeSubscriptionPackageWithPinCode(UpdatePackageRequest updatePackageRequest,
                                                 String pinCode,
                                                 SubscriptionOperationCallbackListener<UpdatePackageResponse> subscriptionOperationCallbackListener);

    /**
     * The restore result arrives as a RestoreSubscriptionResponse through the authenticated
     * listener, which can also report a timeout or missing SMS permission.
     */
    void restoreSubscriptionWithAuthentication(RestoreSubscriptionRequest restoreSubscriptionRequest,
                                               Long msisdn,
                                               Integer timeoutInSeconds,
                                               AuthenticatedSubscriptionOperationCallbackListener<RestoreSubscriptionResponse> authenticatedSubscriptionOperationCallbackListener);

    /**
     * Pin-code counterpart of the restore above, using the plain listener.
     */
    void restoreSubscriptionWithPinCode(RestoreSubscriptionRequest restoreSubscriptionRequest,
                                        String pinCode,
                                        SubscriptionOperationCallbackListener<RestoreSubscriptionResponse> subscriptionOperationCallbackListener);
}
