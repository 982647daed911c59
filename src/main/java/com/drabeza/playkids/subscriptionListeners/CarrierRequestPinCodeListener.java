/*
 * Relays the outcome of a carrier PIN code request to the Unity object CarrierIABManager. The
 * listener does not track which flow issued the request. So each callback covers both the
 * subscribe and restore sides by messaging both methods of a pair.
 */
package com.drabeza.playkids.subscriptionListeners;

import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;
import com.drabeza.playkids.CarrierIABPlugin;
import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.utils.LogUtils;

public class CarrierRequestPinCodeListener extends AbstractCarrierListener implements CarrierBillingOperationCallbackListener<ResponseStatus> {
    public CarrierRequestPinCodeListener(CarrierIABPlugin mManager) {
        super(mManager);
    }

    @Override
    public void onSuccess(ResponseStatus responseStatus) {
        // Success is reported as a pin-code capture timeout carrying the manager's phone JSON, on
        // both the subscribe and restore channels.
        String jsonPhone = mManager.getJsonPhone();
        LogUtils.DebugLog("[CarrierRequestPinCodeListener] : onSuccess: " + jsonPhone);
        UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", "SubscribePinCodeCaptureTimedOut", jsonPhone);
        UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", "RestorePinCodeCaptureTimedOut", jsonPhone);
    }

    @Override
    public void onError(ResponseStatus responseStatus) {
        LogUtils.DebugLog("[CarrierRequestPinCodeListener] : onError " + responseStatus);
        UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", "SubscribeFailed", "");
        // RestoreFailed gets the status text, or an empty string when the status is null, while
        // SubscribeFailed always gets an empty string.
        UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", "RestoreFailed", responseStatus == null ? "" : responseStatus.toString());
    }

    @Override
    public void onNetworkUnavailable() {
        LogUtils.DebugLog("[CarrierRequestPinCodeListener] : onNetworkUnavailable");
        UnityPlayerActivity.SendMessageToUnity("CarrierIABManager", "NetworkUnavailable", "");
    }
}
