package com.drabeza.kiwi.sdk.provider.purchase.boku.api;

import android.app.Activity;

import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.BokuSubscriptionFlowListener;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Entry point for the Boku subscription flow. The caller passes its own activity, and both the
 * request and the listener are mandatory.
 */
@Keep
public interface KiwiPurchaseBoku {

  /**
   * Start the Boku subscription flow.
   *
   * @param activity           The activity starting the flow
   * @param subscribeRequest   Mandatory object containing the request data
   * @param listener           Mandatory listener
   */
  void subscribe(Activity activity, SubscribeRequest subscribeRequest, BokuSubscriptionFlowListener listener);
}
