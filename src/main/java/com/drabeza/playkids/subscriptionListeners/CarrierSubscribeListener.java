/*
 * Turns carrier billing subscribe and restore results into Unity messages for the
 * CarrierIABManager object, with revenue and account side effects. For success statuses it picks a
 * success method, logs revenue or links the account, then sends the subscription as JSON. Error
 * statuses map to a numeric code and a readable message. The status meaning the subscription will
 * be created externally is reported as pending and hands off to the manager's scheduled fetch,
 * while every other error sends the zero-padded code to failure methods. Timeout and missing SMS
 * permission both send the pin-code capture timeout messages with the phone JSON.
 */
package com.drabeza.playkids.subscriptionListeners;

import com.google.gson.Gson;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthenticatedCarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeResponse;
import com.drabeza.playkids.AccountPlugin;
import com.drabeza.playkids.AdjustPlugin;
import com.drabeza.playkids.CarrierIABPlugin;
import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.utils.LogUtils;

/*
* Subscription service listener
* This listener manages all actions from the subscription process.
* */
public class CarrierSubscribeListener extends AbstractCarrierListener implements AuthenticatedCarrierBillingOperationCallbackListener<SubscribeResponse> {
    /**
     * Unity method names this listener sends to on the CarrierIABManager object.
     */
    private final String SUBSCRIBE_SUCCESS_CALLBACK = "SubscribeSucceeded";
    private final String RESTORE_SUCCESS_CALLBACK = "RestoreSucceeded";
    private final String RESTORE_FAILED_CALLBACK = "RestoreFailed";
    private final String SUBSCRIBE_FAILED_CALLBACK = "SubscribeFailed";
    private final String SUBSCRIBE_PENDING_CALLBACK = "SubscribePending";
    private final String NETWORK_UNAVAILABLE_CALLBACK = "NetworkUnavailable";

    public CarrierSubscribeListener(CarrierIABPlugin mManager) {
        super(mManager);
    }

    @Override
    public void onSuccess(SubscribeResponse subscribeResponse) {
        // Default kept when the status matches no case below, so any other success status is
        // reported as SubscribeSucceeded with no revenue or account side effect.
        String callbackMethodName = SUBSCRIBE_SUCCESS_CALLBACK;

        LogUtils.DebugLog("[CarrierSubscribeListener] OnSuccess");

        switch (subscribeResponse.getStatus()) {
            case SUBSCRIPTION_CREATED: {
                Subscription subscription = subscribeResponse.getSubscription();
                // Revenue is the price's integer value divided by 100, e.g. a price of 990 is
                // logged as 9.9 in the subscription's currency; intValue drops any fraction before
                // the division.
                AdjustPlugin.instance().logEventRevenue(AdjustPlugin.CustomEvent.PURCHASE, subscription.getPrice().intValue() / 100f, subscription.getCurrencyCode());
                AccountPlugin.instance().linkUserSubscriptionToAccount();
                callbackMethodName = SUBSCRIBE_SUCCESS_CALLBACK;
            }
            break;
            case SUBSCRIPTION_RESTORED: {
                Subscription subscription = subscribeResponse.getSubscription();
                // A restore is logged as a RENEW revenue event and is answered on RestoreSucceeded
                // instead of SubscribeSucceeded.
                AdjustPlugin.instance().logEventRevenue(AdjustPlugin.CustomEvent.RENEW, subscription.getPrice().intValue() / 100f, subscription.getCurrencyCode());
                AccountPlugin.instance().linkUserSubscriptionToAccount();
                callbackMethodName = RESTORE_SUCCESS_CALLBACK;
                // The promotion dialog for the manager's stored phone number is shown only when
                // the restored SKU contains the substring oi.xmas.
                if (subscription.getSku().contains("oi.xmas")) {
                    String phoneNumber = mManager.getPhoneNumber();
                    AccountPlugin.instance().showOiPromotionDialog(phoneNumber);
                }
            }
            break;
            // A sent PIN code still links the account and is reported as a subscribe success; no
            // revenue is logged because no price is read on this path.
            case PINCODE_SENT_SUCCESSFULLY: {
                AccountPlugin.instance().linkUserSubscriptionToAccount();
                callbackMethodName = SUBSCRIBE_SUCCESS_CALLBACK;
            }
            break;
        }
        // Read again after the switch so every status, including those that matched no case, sends
        // the response's subscription serialized by Gson.
        Subscription subscription = subscribeResponse.getSubscription();
        UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", callbackMethodName, new Gson().toJson(subscription));
        LogUtils.DebugLog("[CarrierSubscribeListener] OnSuccess: " + subscribeResponse.getStatus());
    }

    @Override
    public void onError(SubscribeResponse subscribeResponse) {
        // Defaults apply to statuses with no case below: the message stays empty, the method stays
        // SubscribeFailed and the code stays -1, which the three-digit format turns into -01.
        String customStatusMessage = "";
        String methodName = SUBSCRIBE_FAILED_CALLBACK;
        int customStatus = -1;

        LogUtils.DebugLog("[CarrierSubscribeListener] OnError");
        ResponseStatus status = subscribeResponse.getStatus();
        switch (status) {
            // Only this status redirects the primary failure message to RestoreFailed; since the
            // failure path also always sends RestoreFailed, this status reaches RestoreFailed
            // twice and SubscribeFailed not at all.
            case NO_SUBSCRIPTION_FOUND: {
                // This will happen whn you call the restore method and the user has no active subscription.
                customStatusMessage = "This will happen whn you call the restore method and the user has no active subscription.";
                methodName = RESTORE_FAILED_CALLBACK;
                customStatus = 3;
            }
            break;
            // Code 4 is set, but this status takes the pending path below, which sends only the
            // message and not the code.
            case SUBSCRIPTION_WILL_BE_CREATED_EXTERNALLY:
                //The fetchSubscriptions method will deal with this response.
                customStatusMessage = "Subscription will be externally created: " + subscribeResponse.getMessage();
                customStatus = 4;
                break;
            case SUBSCRIPTION_ALREADY_REGISTERED_TO_OTHER_SKU:
                //It is called when a user tries to subscribe to another service, but he has already another subscription.
                customStatusMessage = "Subscribed with other SKU already existed. Need to cancel the old sku before subscribing to a new one: " + subscribeResponse.getMessage();
                customStatus = 5;
                break;
            case NO_SUFFICIENT_CREDIT: {
                customStatusMessage = "User has no credit.";
                customStatus = 7;
            }
            break;
            case NO_PINCODE_FOUND: {
                customStatusMessage = "Kiwi hasn't found a pincode to match. Try again.";
                customStatus = 10;
            }
            break;
            case INVALID_PINCODE: {
                customStatusMessage = "The request have sent a wrong pincode.";
                customStatus = 11;
            }
            break;
            case UNSUPPORTED_CARRIER: {
                customStatusMessage = "Carrier not supported : " + subscribeResponse.getMessage();
                customStatus = 12;
            }
            break;
            case ERROR_COULD_NOT_DETECT_CARRIER: {
                customStatusMessage = "Carrier not detected : " + subscribeResponse.getMessage();
                customStatus = 13;
            }
            break;
            case MAX_RETRY_LIMIT_EXCEEDED: {
                customStatusMessage = "User exceeded the maximum number of authentication tries. Try again after 2 hours.";
                customStatus = 14;
            }
            break;
            case NO_APPLICATION_CONFIG_FOUND: {
                customStatusMessage = "Kiwi configuration for this application is missing.";
                customStatus = 15;
            }
            break;
            case INVALID_PARAMETER: {
                customStatusMessage = "Kiwi Received an invalid parameter: " + subscribeResponse.getMessage();
                customStatus = 16;
            }
            break;
            case SERVER_ERROR: {
                customStatusMessage = "Kiwi platform experienced an error. Please call the support team.";
                customStatus = 17;
            }
            break;
            case CLIENT_ERROR: {
                customStatusMessage = "Kiwi sdk experienced an unexpected error: " + subscribeResponse.getMessage();
                customStatus = 18;
            }
            break;
            case BILLING_PLATFORM_ERROR: {
                customStatusMessage = "SBS returned an unexpected error response: " + subscribeResponse.getMessage();
                customStatus = 19;
            }
            break;
            case UNKNOWN_ERROR: {
                customStatusMessage = "Unexpected error: " + subscribeResponse.getMessage();
                customStatus = 20;
            }
            break;
        }

        // Pending path: Unity receives SubscribePending with the readable message, and the manager
        // schedules a subscription fetch.
        if (fetchSubscriptionsOnError(subscribeResponse.getStatus())) {
            UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", SUBSCRIBE_PENDING_CALLBACK, customStatusMessage);
            LogUtils.DebugLog("[CarrierSubscribeListener] Pending: " + mManager.getSku());
            LogUtils.DebugLog("[CarrierSubscribeListener] Pending: " + subscribeResponse.getSubscription());
            mManager.scheduleFetchSubscriptions();
        } else {
            LogUtils.DebugLog("[CarrierSubscribeListener] OnError: dont Fetch (" + mManager.getSku() + ") - status: " + subscribeResponse.getStatus());
            // The code is zero-padded to three digits, e.g. 7 becomes 007 and 14 becomes 014, and
            // is sent to the chosen method and also to RestoreFailed, so both the subscribe and
            // restore handlers receive it.
            String errorMessage = String.format("%03d",customStatus);
            UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", methodName, errorMessage);
            UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", RESTORE_FAILED_CALLBACK, errorMessage);
            LogUtils.DebugLog("[CarrierSubscribeListener] OnError: " + customStatusMessage + "(" + customStatus + ")");
        }
    }

    @Override
    public void onNetworkUnavailable() {
        UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", NETWORK_UNAVAILABLE_CALLBACK, "");
    }

    /**
     * A PIN capture timeout is sent to both the subscribe and restore timeout methods, with the
     * manager's phone JSON.
     */
    @Override
    public void onTimeout() {
        String jsonPhone = mManager.getJsonPhone();
        UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", "SubscribePinCodeCaptureTimedOut", jsonPhone);
        UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", "RestorePinCodeCaptureTimedOut", jsonPhone);
        LogUtils.DebugLog("[CarrierSubscribeListener] onTimeout: SubscribePinCodeCaptureTimedOut ");
    }

    /**
     * Handled exactly like a timeout: the same two messages, each carrying the phone JSON.
     */
    @Override
    public void onMissingReceiveSMSPermission() {
        String jsonPhone = mManager.getJsonPhone();
        UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", "SubscribePinCodeCaptureTimedOut", jsonPhone);
        UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", "RestorePinCodeCaptureTimedOut", jsonPhone);
        LogUtils.DebugLog("[CarrierSubscribeListener] onMissingReceiveSMSPermission: SubscribePinCodeCaptureTimedOut ");
    }

    /**
     * True only for SUBSCRIPTION_WILL_BE_CREATED_EXTERNALLY; this is the only test that chooses
     * between the pending and failure paths in onError.
     */
    private boolean fetchSubscriptionsOnError(ResponseStatus responseStatus) {
        LogUtils.DebugLog("[CarrierSubscribeListener] fetchSubscriptionsOnError sku: " + mManager.getSku());
        LogUtils.DebugLog("[CarrierSubscribeListener] fetchSubscriptionsOnError status: " + responseStatus + "( " + (responseStatus == ResponseStatus.SUBSCRIPTION_WILL_BE_CREATED_EXTERNALLY) + ")");
        return responseStatus == ResponseStatus.SUBSCRIPTION_WILL_BE_CREATED_EXTERNALLY;
    }
}
