/*
 * Bridges a Unity game to a carrier-billing SDK for creating, cancelling, restoring and checking
 * subscriptions. It is a lazily created singleton, and `init` must supply the SDK objects before
 * any method that calls `validateState`. Each public method validates input, builds a request, and
 * hands it to the SDK with an anonymous callback listener. Each callback reports back to Unity by
 * sending a named message, with an optional string payload, to one Unity object. Subscription data
 * is persisted through the helper. This lets `subscribeWithPincode` and the cancel flows rebuild
 * their requests from an earlier subscribe call.
 */
package com.drabeza.playkids;

import android.content.Context;
import android.util.Log;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPhoneProvider;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPurchaseSbs;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthenticatedCarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CancelSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.DetectCarrierResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.PhoneNumberRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.PhoneNumberResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCancelSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCancelSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCancelSubscriptionStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtSubscriptionOperationCallback;
import com.drabeza.playkids.kiwihelp.BasicSubscriptionRequest;
import com.drabeza.playkids.kiwihelp.KiwiPurchasePluginHelper;
import com.drabeza.playkids.kiwihelp.SubscribeRequestValidator;
import com.drabeza.playkids.utils.BaseN;

import org.apache.commons.lang3.math.NumberUtils;

public class KiwiPurchasePlugin {
	/**
	 * Passed to the helper and to the `PlayKidsPartner` reset calls made after partner validation.
	 */
	private Context mContext;

	private static final String LOG_TAG = "KiwiPurchasePlugin";

	/**
	 * Unity object that receives every message sent through `sendMessageToUnity`; the Unity side
	 * must use this exact name.
	 */
	private static final String UNITY_MESSAGE_TARGET_CLASS = "KiwiPurchaseManager";

	/**
	 * Sent as the payload of a `SubscriptionError` message, not as a message name, so Unity can
	 * tell network failures apart from server status names.
	 */
	private static final String NETWORK_UNAVAILABLE_ERROR = "NETWORK_UNAVAILABLE";
	/**
	 * Cancel-error payload used only when an SMT cancel fails with `KIWI_SYNCING_ERROR`; other
	 * cancel errors send a null payload.
	 */
	private static final String CANCELLATION_ERROR_NO_SUBSCRIPTION = "NoSubscription";

	/**
	 * Sent both when the pin code wait times out and when the SMS receive permission is missing,
	 * so Unity gets the same message for both.
	 */
	private static final String PIN_CODE_TIMEOUT = "SubscribePinCodeTimeOut";

	/**
	 * These names match enum constants of the subscribe response status; the switch statements
	 * below use the enum constants as case labels, not these strings.
	 */
	private static final String SUBSCRIPTION_CREATED = "SubscriptionCreated";
	private static final String SUBSCRIPTION_RESTORED = "SubscriptionRestored";
	private static final String SUBSCRIPTION_ERROR = "SubscriptionError";

	private static final String SUBSCRIPTION_CANCEL_SUCCESS = "SubscriptionCancelSuccess";
	private static final String SUBSCRIPTION_CANCEL_ERROR = "SubscriptionCancelError";

	private static final String RETRIEVE_CARRIER_ID_ERROR = "RetrieveCarrierIdError";
	private static final String RETRIEVE_CARRIER_ID_SUCCESS = "RetrieveCarrierIdSuccess";

	private static final String RETRIEVE_PHONE_NUMBER_SUCCESS = "RetrieveSMTPhoneNumberSuccess";
	private static final String RETRIEVE_PHONE_NUMBER_ERROR = "RetrieveSMTPhoneNumberError";
	
	private static final String VALIDATE_PARTNER_SUBSCRIPTION_ERROR = "ValidatePartnerSubscriptionError";
	private static final String VALIDATE_PARTNER_SUBSCRIPTION_NO_NETWORK = "ValidatePartnerSubscriptionNoNetwork";
	private static final String VALIDATE_PARTNER_SUBSCRIPTION_SUCCESS = "ValidatePartnerSubscriptionSuccess";
	
	/**
	 * Stays null until `init` runs; `validateState` checks this field and `mkiwiSdk`, but not
	 * `mKiwiPhoneProvider`.
	 */
	private KiwiPurchaseSbs mKiwiPurchaseSbs;
	private KiwiPhoneProvider mKiwiPhoneProvider;

	private KiwiSDK mkiwiSdk;
	
	/**
	 * Created lazily by `instance()`; the dependencies are filled in later by `init`.
	 */
	private static KiwiPurchasePlugin instance;
	
	/**
	 * Rebuilt on every `init` call, so it always uses the latest context and SDK.
	 */
	private KiwiPurchasePluginHelper helper;
	
	/**
	 * Stores the SDK objects used by all later calls. Calling it again replaces them and creates a
	 * new helper.
	 */
	public void init(KiwiSDK kiwiSdk, KiwiPurchaseSbs kiwiPurchaseSbs, KiwiPhoneProvider kiwiPhoneProvider, Context context){
		mContext = context;
		mkiwiSdk = kiwiSdk;
		mKiwiPurchaseSbs = kiwiPurchaseSbs;
		mKiwiPhoneProvider = kiwiPhoneProvider;
		helper = new KiwiPurchasePluginHelper(mContext, kiwiSdk);
	}
	
	/**
	 * Private, so the only way to get an object is `instance()`.
	 */
	private KiwiPurchasePlugin() {
		
	}
	
	/**
	 * The null check outside the lock skips synchronization once the instance exists. The second
	 * check inside the lock stops two threads that both saw null from each creating an object.
	 */
	public static KiwiPurchasePlugin instance(){
        // Simple "Double Check Locking"
        if ( instance == null ){
            synchronized (KiwiPurchasePlugin.class){
                if ( instance == null ){
                    instance = new KiwiPurchasePlugin();
                }
            }
        }
        return instance;
	}
	
	/**
	 * Guard at the start of the non-SMT subscribe and cancel methods; it throws before any request
	 * is built if `init` has not supplied the SDK and purchase objects.
	 */
	private void validateState(){
		if(mkiwiSdk == null || mKiwiPurchaseSbs == null){
			throw new IllegalStateException("You must call init first!");
		}
	}
	
	/**
	 * Null is allowed as `param`. Many success messages carry no payload, while error messages
	 * often carry a status name.
	 */
	private void sendMessageToUnity(String method, String param){
		UnityPlayerActivity.SendMessageToUnity(UNITY_MESSAGE_TARGET_CLASS, method, param);
	}
	
	/**
	 * Builds a log line from the request fields; null fields appear as the text "null" through
	 * string concatenation.
	 */
	private String subscribeRequestToString(SubscribeRequest request){
		String value = "";

		value += "appInstallId: " + request.getAppInstallId();
		value += ", carrierId: " + request.getCarrierId();
		value += ", method: " + request.getMethod();
		value += ", msisdn: " + request.getMsisdn();
		// the pin code is masked so it never reaches the log
		value += ", pincode: " + (request.getPincode() == null ? null : "****");
		value += ", requesterLocalTime: " + request.getRequesterLocalTime();
		value += ", sessionMediaInfo: " + request.getSessionMediaInfo();
		value += ", sku: " + request.getSku();
		value += ", userId: " + request.getUserId();
		
		return value;
	}
	
	/**
	 * Reuses the subscribe formatter because the cancel request is accepted where a
	 * `SubscribeRequest` is expected, then appends the cancel-only fields.
	 */
	private String cancelRequestToString(CancelSubscriptionRequest request){
		String value = subscribeRequestToString(request);
		
		value += ", author: " + request.getAuthor();
		value += ", origin: " + request.getOrigin();
		value += ", status: " + request.getStatus();
		
		return value;
	}
	
	/**
	 * Starts a pin-code subscription. The SDK either resolves it itself (success, error, network)
	 * or times out, after which Unity is expected to call `subscribeWithPincode` with the code the
	 * user typed.
	 */
	public void subscribeWithAuthentication(String sku, String carrierId, String msisdn, String pinCodeTimeout) {
		validateState();
		
		BasicSubscriptionRequest basicRequest = new BasicSubscriptionRequest(sku, carrierId, msisdn);
		
		// Validation runs before anything is persisted or sent, so a rejected request leaves the
		// earlier stored data in place.
		SubscribeRequestValidator.getInstance().validateWithPinCodeTimeout(basicRequest, pinCodeTimeout);
		
		SubscribeRequest request = helper.createSubscribeRequest(basicRequest);
		
		Log.i(LOG_TAG, "subscribeWithAuthentication - request: " + subscribeRequestToString(request));
		
		// Stored so that `subscribeWithPincode` and `cancelSubscription` can rebuild the same sku,
		// carrier and msisdn without Unity passing them again.
		helper.persistSubscriptionData(basicRequest);
		
		// `NumberUtils.toInt` returns 0 instead of throwing when the text is null or not a number;
		// for example "30" gives 30 and "abc" gives 0.
		mKiwiPurchaseSbs.subscribeWithAuthentication(request,
				NumberUtils.toInt(pinCodeTimeout), new AuthenticatedCarrierBillingOperationCallbackListener<SubscribeResponse>() {
					@Override
					public void onTimeout() {
						Log.i(LOG_TAG, "subscribeWithAuthentication - pin code timeout");

						sendMessageToUnity(PIN_CODE_TIMEOUT, null);
					}

					@Override
					public void onSuccess(SubscribeResponse subscribeResponse) {

						Log.i(LOG_TAG, "subscribeWithAuthentication.onSuccess - response: " + subscribeResponse);
						Log.i(LOG_TAG, "subscribeWithAuthentication.onSuccess - subscription: " + subscribeResponse.getSubscription());

						// Only the created and restored statuses are forwarded. Any other status
						// reaching `onSuccess` is only logged, and Unity receives no message.
						switch (subscribeResponse.getStatus()) {
						case SUBSCRIPTION_CREATED:
							sendMessageToUnity(SUBSCRIPTION_CREATED, null);
							break;
						case SUBSCRIPTION_RESTORED:
							sendMessageToUnity(SUBSCRIPTION_RESTORED, null);
							break;
						default:
							Log.w(LOG_TAG, "subscribeWithAuthentication.onSuccess - Status not handled: " + subscribeResponse.getStatus());
							break;
						}
					}

					@Override
					public void onError(SubscribeResponse subscribeResponse) {
						Log.e(LOG_TAG, "subscribeWithAuthentication.onError, response: " + subscribeResponse);
						// The payload is the status enum's string form, so Unity receives the
						// status name rather than a fixed error code.
						sendMessageToUnity(SUBSCRIPTION_ERROR, subscribeResponse.getStatus().toString());
					}
					
					@Override
					public void onNetworkUnavailable() {
						Log.e(LOG_TAG, "subscribeWithAuthentication.onNetworkUnavailable");						
						sendMessageToUnity(SUBSCRIPTION_ERROR, NETWORK_UNAVAILABLE_ERROR);
					}
					
					@Override
					public void onMissingReceiveSMSPermission() {
						// Reported as a pin code timeout, which sends Unity to the same path as an
						// expired wait.
						Log.e(LOG_TAG, "subscribeWithAuthentication.onMissingReceiveSMSPermission");
						sendMessageToUnity(PIN_CODE_TIMEOUT, null);
					}					
				});
	}

	
	public void subscribeWithPincode(String pinCode) {
		validateState();
		
		// Rebuilds the request from the data saved by `subscribeWithAuthentication` or
		// `subscribeBySmt`, so one of those must have run first.
		BasicSubscriptionRequest basicRequest = helper.getPersistentSubscriptionData();
		
		SubscribeRequestValidator.getInstance().validateWithPinCode(basicRequest, pinCode);
		
		SubscribeRequest request = helper.createSubscribeRequest(basicRequest);
		
		Log.i(LOG_TAG, "subscribeWithPincode - request: " + subscribeRequestToString(request));
		
		// Same status handling as the authenticated flow: created and restored are forwarded,
		// other success statuses are only logged.
		mKiwiPurchaseSbs.subscribeWithPincode(request, pinCode, new CarrierBillingOperationCallbackListener<SubscribeResponse>() {

			@Override
			public void onSuccess(SubscribeResponse subscribeResponse) {

				Log.i(LOG_TAG, "subscribeWithPincode.onSuccess - response: " + subscribeResponse);
				Log.i(LOG_TAG, "subscribeWithPincode.onSuccess - subscription: " + subscribeResponse.getSubscription());
				
				switch (subscribeResponse.getStatus()) {					
				case SUBSCRIPTION_CREATED:
					sendMessageToUnity(SUBSCRIPTION_CREATED, null);
					break;
				case SUBSCRIPTION_RESTORED:
					sendMessageToUnity(SUBSCRIPTION_RESTORED, null);
					break;
				default:
					Log.w(LOG_TAG, "subscribeWithPincode.onSuccess - Status not handled: " + subscribeResponse.getStatus());
					break;
				}				
			}

			@Override
			public void onNetworkUnavailable() {
				Log.e(LOG_TAG, "subscribeWithPincode.onNetworkUnavailable");
				sendMessageToUnity(SUBSCRIPTION_ERROR, NETWORK_UNAVAILABLE_ERROR);
			}
			
			@Override
			public void onError(SubscribeResponse subscribeResponse) {
				Log.e(LOG_TAG, "subscribeWithPincode.onError, response: " + subscribeResponse);
	
				sendMessageToUnity(SUBSCRIPTION_ERROR, subscribeResponse.getStatus().toString());
			}
		});

	}

	
	/**
	 * Has no `validateState` call. It runs on a new thread, so parsing and the `detectCarrier`
	 * call happen off the caller's thread, and the method returns at once.
	 */
	public void retrieveCarrierId(String phoneNumber) {
		final String phone = phoneNumber;
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Accepts only digits with an optional sign; for example "5511" parses, but
					// "55 11" throws `NumberFormatException`, which the catch below turns into a
					// carrier-id error.
					long phoneNumberLong = Long.parseLong(phone);
					
					Log.i(LOG_TAG, "retrieveCarrierId - phoneNumber: " + phoneNumberLong);
					mKiwiPhoneProvider.detectCarrier(phoneNumberLong, new CarrierBillingOperationCallbackListener<DetectCarrierResponse>() {

						@Override
						public void onSuccess(DetectCarrierResponse carrierResponse) {

							Log.i(LOG_TAG, "retrieveCarrierId: carrierId: " + carrierResponse.getCarrierId());
							// The carrier id is sent to Unity as text; Unity later passes it back
							// as the `carrierId` string parameter of the other methods.
							sendMessageToUnity(RETRIEVE_CARRIER_ID_SUCCESS, carrierResponse.getCarrierId().toString());
						}

						@Override
						public void onError(DetectCarrierResponse carrierResponse) {
							Log.e(LOG_TAG, "retrieveCarrierId error. Response: " + carrierResponse);
							sendMessageToUnity(RETRIEVE_CARRIER_ID_ERROR, "");
						}
						
						@Override
						public void onNetworkUnavailable() {
							Log.e(LOG_TAG, "retrieveCarrierId onNetworkUnavailable");								
							sendMessageToUnity(RETRIEVE_CARRIER_ID_ERROR, "");
						}
					});
				} catch (Exception e) {
					Log.e(LOG_TAG, "retrieveCarrierId error. exception: " + e.getMessage());
					
					sendMessageToUnity(RETRIEVE_CARRIER_ID_ERROR, "");
				}
			}
		});
		
		t.start();
	}


	/**
	 * Cancels the subscription stored by a previous subscribe call. Unity gets only success or
	 * error, with no payload.
	 */
	public void cancelSubscription() {
		validateState();
		
		BasicSubscriptionRequest basicRequest = helper.getPersistentSubscriptionData();
		
		// Only the basic fields are checked here, since cancelling needs no pin code or timeout.
		SubscribeRequestValidator.getInstance().validateBasic(basicRequest);
		
		CancelSubscriptionRequest cancelRequest = helper.createCancelSubscriptionRequest(basicRequest);

		Log.i(LOG_TAG, "cancelSubscription - cancelRequest: " + cancelRequestToString(cancelRequest));
		
		mKiwiPurchaseSbs.cancelSubscription(cancelRequest, new CarrierBillingOperationCallbackListener<SubscribeResponse>() {

			@Override
			public void onSuccess(SubscribeResponse subscribeResponse) {

				Log.i(LOG_TAG, "cancelSubscription.onSuccess - response: " + subscribeResponse);
				Log.i(LOG_TAG, "cancelSubscription.onSuccess - subscription: " + subscribeResponse.getSubscription());
				
				sendMessageToUnity(SUBSCRIPTION_CANCEL_SUCCESS, null);
			}

			@Override
			public void onError(SubscribeResponse subscribeResponse) {
				Log.i(LOG_TAG, "cancelSubscription.onError - response: " + subscribeResponse);

				sendMessageToUnity(SUBSCRIPTION_CANCEL_ERROR, null);
			}

			@Override
			public void onNetworkUnavailable() {
				Log.i(LOG_TAG, "cancelSubscription.onNetworkUnavailable");

				sendMessageToUnity(SUBSCRIPTION_CANCEL_ERROR, null);
			}

		});

	}


	/**
	 * SMT subscribe without pin: it first asks the provider for the device's phone number, then
	 * creates the subscription with that number. The chain ends after the second callback.
	 */
	public void subscribeBySmt(final String sku, final String carrierId) {
		// Throws `NumberFormatException` before any request when `carrierId` is not numeric; for
		// example "42" becomes 42L.
		final Long carrierIdLong = Long.parseLong(carrierId);

		Log.i(LOG_TAG, "subscribeBySmt: sku" + sku + " carrierId: " + carrierId + " (" + carrierIdLong + ")");

        // `withByHeader(false)` and the proxy endpoint are set the same way in every phone lookup
        // in this class.
        PhoneNumberRequest phoneNumberRequest = new PhoneNumberRequest()
                .withCarrierId(carrierIdLong)
                .withByHeader(false)
                .withProxyEndpoint("http://proxy.example/purchase.example");

        mKiwiPhoneProvider.getPhone(phoneNumberRequest, new CarrierBillingOperationCallbackListener<PhoneNumberResponse>() {

			@Override
			public void onSuccess(PhoneNumberResponse phoneNumberResponse) {
				Log.i(LOG_TAG, "subscribeBySmt: sku" + sku + " carrierId: " + carrierId + " phone: " + phoneNumberResponse.getPhoneNumber());

				SmtCreateSubscriptionRequest createRequest = new SmtCreateSubscriptionRequest(sku, phoneNumberResponse.getPhoneNumber(), carrierIdLong);
				
				// Persisted before the create call, so the number and sku are stored even if
				// creation then fails. `cancelSubscriptionBySmt` relies on them.
				helper.persistSubscriptionData(createRequest);

				mKiwiPurchaseSbs.createSubscriptionBySmt(createRequest,
						new SmtSubscriptionOperationCallback<SmtCreateSubscriptionResponse>() {

							@Override
							public void onSuccess(SmtCreateSubscriptionResponse subscribeResponse) {
								Log.i(LOG_TAG, "[subscribeBySmt] createSubscriptionBySmt.onSuccess - response: " + subscribeResponse);
								Log.i(LOG_TAG, "[subscribeBySmt] createSubscriptionBySmt.onSuccess - subscription: ");
										
								// Only `SUCCESS` is forwarded as created; any other status
								// delivered to `onSuccess` is just logged.
								switch (subscribeResponse.getStatus()) {
			                    case SUCCESS:
			                        sendMessageToUnity(SUBSCRIPTION_CREATED, null);
			                        break;

			                     default:
									Log.w(LOG_TAG, "[subscribeBySmt] createSubscriptionBySmt.onSuccess - Status not handled: " + subscribeResponse.getStatus());
			                        break;
			                    }		
							}
							
							@Override
							public void onNetworkUnavailable() {
								Log.e(LOG_TAG, "[subscribeBySmt] createSubscriptionBySmt.onNetworkUnavailable");
								sendMessageToUnity(SUBSCRIPTION_ERROR, NETWORK_UNAVAILABLE_ERROR);
							}
							
							@Override
							public void onError(SmtCreateSubscriptionResponse subscribeResponse) {
								Log.e(LOG_TAG, "[subscribeBySmt] createSubscriptionBySmt.onError, response: " + subscribeResponse);

								sendMessageToUnity(SUBSCRIPTION_ERROR, subscribeResponse.getStatus().toString());
							}

						});
			}

			@Override
			public void onError(PhoneNumberResponse phoneNumberResponse) {
				Log.e(LOG_TAG, "[subscribeBySmt] getPhone.onError, response: " + phoneNumberResponse);

				// The phone lookup error is reported as a subscription error whose payload is the
				// lookup's own status name.
				sendMessageToUnity(SUBSCRIPTION_ERROR, phoneNumberResponse.getStatus().toString());
			}

			@Override
			public void onNetworkUnavailable() {
				Log.e(LOG_TAG, "[subscribeBySmt] getPhone.onNetworkUnavailable");
				sendMessageToUnity(SUBSCRIPTION_ERROR, NETWORK_UNAVAILABLE_ERROR);
			}

        });

	}
	
	/**
	 * Cancels an SMT subscription. If a phone number was persisted, it cancels directly with that
	 * number; otherwise it looks the number up through the provider first.
	 */
	public void cancelSubscriptionBySmt(final String sku, String carrierId) {
		Log.i(LOG_TAG, "cancelSubscriptionBySmt");
		final long carrierIdLong = Long.parseLong(carrierId);
		
		BasicSubscriptionRequest basicRequest = helper.getPersistentSubscriptionData();
		
		String phone = basicRequest.getMsisdn();
		
		String requestedSku = basicRequest.getSku();
		
		// A stored sku takes precedence; the `sku` argument is used here only when nothing
		// non-empty was stored.
		if(requestedSku == null || requestedSku.equals("")){
			requestedSku = sku;
		}
		
		if(phone != null && !phone.equals("")){
			// The stored msisdn is parsed as a long; a non-numeric stored value throws from this
			// method.
			cancelSmtWithMsisdn(requestedSku, carrierIdLong, Long.parseLong(phone));
		}else{
			PhoneNumberRequest phoneNumberRequest = new PhoneNumberRequest()
	            .withCarrierId(carrierIdLong)
	            .withByHeader(false)
	            .withProxyEndpoint("http://proxy.example/purchase.example");
			
			mKiwiPhoneProvider.getPhone(phoneNumberRequest, new CarrierBillingOperationCallbackListener<PhoneNumberResponse>() {
	
				@Override
				public void onSuccess(PhoneNumberResponse phoneNumberResponse) {
					// This branch passes the `sku` argument as given, not `requestedSku`.
					cancelSmtWithMsisdn(sku, carrierIdLong, phoneNumberResponse.getPhoneNumber());
				}
	
				@Override
				public void onError(PhoneNumberResponse phoneNumberResponse) {
					Log.i(LOG_TAG, "[cancelSubscriptionBySmt] getPhone.onError - response: " + phoneNumberResponse);
	
					sendMessageToUnity(SUBSCRIPTION_CANCEL_ERROR, null);
				}
	
				@Override
				public void onNetworkUnavailable() {
					Log.i(LOG_TAG, "[cancelSubscriptionBySmt] getPhone.onNetworkUnavailable");
	
					sendMessageToUnity(SUBSCRIPTION_CANCEL_ERROR, null);
				}
	        });
		}
	}

	/**
	 * Looks up the device number for a carrier and sends it to Unity as text. A non-numeric
	 * `carrierId` throws before the lookup starts.
	 */
	private void retrieveSmtPhoneNumber(final String carrierId) {
		final Long carrierIdLong = Long.parseLong(carrierId);

		Log.i(LOG_TAG, "carrierId: " + carrierId + " (" + carrierIdLong + ")");

        PhoneNumberRequest phoneNumberRequest = new PhoneNumberRequest()
                .withCarrierId(carrierIdLong)
                .withByHeader(false)
                .withProxyEndpoint("http://proxy.example/purchase.example");

        mKiwiPhoneProvider.getPhone(phoneNumberRequest, new CarrierBillingOperationCallbackListener<PhoneNumberResponse>() {

			@Override
			public void onSuccess(PhoneNumberResponse phoneNumberResponse) {
				Log.e(LOG_TAG, "[retrieveSmtPhoneNumber] getPhone.onSuccess, response: " + phoneNumberResponse);

				sendMessageToUnity(RETRIEVE_PHONE_NUMBER_SUCCESS, phoneNumberResponse.getPhoneNumber().toString());
			}

			@Override
			public void onError(PhoneNumberResponse phoneNumberResponse) {
				Log.e(LOG_TAG, "[retrieveSmtPhoneNumber] getPhone.onError, response: " + phoneNumberResponse);

				sendMessageToUnity(RETRIEVE_PHONE_NUMBER_ERROR, null);
			}

			@Override
			public void onNetworkUnavailable() {
				Log.e(LOG_TAG, "[retrieveSmtPhoneNumber] getPhone.onNetworkUnavailable");

				sendMessageToUnity(RETRIEVE_PHONE_NUMBER_ERROR, null);
			}
			
        });

	}

	/**
	 * Shared final step of both SMT cancel paths. Success sends no payload; errors send the
	 * payload chosen below.
	 */
	private void cancelSmtWithMsisdn(final String sku, final long carrierId, long msisdn) {
		SmtCancelSubscriptionRequest cancelRequest = new SmtCancelSubscriptionRequest(sku, msisdn, carrierId);

		Log.i(LOG_TAG, "cancelSubscription - cancelSubscriptionBySmt: phone: " + msisdn + "sku: " + sku);
		
        mKiwiPurchaseSbs.cancelSubscriptionBySmt(cancelRequest,
				new SmtSubscriptionOperationCallback<SmtCancelSubscriptionResponse>() {

					@Override
					public void onSuccess(SmtCancelSubscriptionResponse subscribeResponse) {
						Log.i(LOG_TAG, "[cancelSubscriptionBySmt] cancelSubscriptionBySmt.onSuccess - response: " + subscribeResponse);
						Log.i(LOG_TAG, "[cancelSubscriptionBySmt] cancelSubscriptionBySmt.onSuccess - subscription: ");

						sendMessageToUnity(SUBSCRIPTION_CANCEL_SUCCESS, null);
					}

					@Override
					public void onError(SmtCancelSubscriptionResponse subscribeResponse) {
						Log.i(LOG_TAG, "[cancelSubscriptionBySmt] cancelSubscriptionBySmt.onError - response: " + subscribeResponse);
						
						String errorMessage = null;
						
						// For example, a `KIWI_SYNCING_ERROR` status yields payload
						// "NoSubscription", while any other error status yields a null payload.
						if(subscribeResponse.getStatus() == SmtCancelSubscriptionStatus.KIWI_SYNCING_ERROR) {
							errorMessage = CANCELLATION_ERROR_NO_SUBSCRIPTION;
						}

						sendMessageToUnity(SUBSCRIPTION_CANCEL_ERROR, errorMessage);
					}

					@Override
					public void onNetworkUnavailable() {
						Log.i(LOG_TAG, "[cancelSubscriptionBySmt] cancelSubscriptionBySmt.onNetworkUnavailable");

						sendMessageToUnity(SUBSCRIPTION_CANCEL_ERROR, null);
					}

					
				});

	}
	
	/**
	 * Restores a partner subscription without a pin. The result decides whether the stored partner
	 * data is kept pending, cleared of its pending flag, or removed.
	 */
	public void validatePartnerSubscription(String sku, String msisdn, long carrierId){
		BaseN converter = BaseN.BASE64;
		// `msisdn` arrives encoded and is turned into a decimal long through `BaseN.BASE64` before
		// being used in the request.
		long longMsisdn = converter.revertToDecimal(msisdn);
		Log.i(LOG_TAG, "[KiwiPlugin] validatePartnerSubscription: " + sku + ", " + msisdn + "(" + longMsisdn + ") , " + carrierId);
		mKiwiPurchaseSbs.restoreSubscriptionWithoutAuthentication (longMsisdn, carrierId, sku, new CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse>() {

			@Override
			public void onSuccess(RestoreSubscriptionResponse restoreSubscriptionResponse) {
				// If `getSubscription()` returns null, `toString` throws; the catch then logs the
				// status instead, so success handling still continues.
				try{
					Log.i(LOG_TAG, "[KiwiPlugin] Partner Validation Success: " + restoreSubscriptionResponse.getSubscription().toString());
				} catch(Exception e){
					Log.i(LOG_TAG, "[KiwiPlugin] Partner Validation Success: " + restoreSubscriptionResponse.getStatus());
				}
				
				// Clears only the pending-validation mark for the partner; the partner data itself
				// is kept.
				PlayKidsPartner.resetPendingValidation(mContext);
				
				sendMessageToUnity(VALIDATE_PARTNER_SUBSCRIPTION_SUCCESS, "");
			}

			@Override
			public void onError(RestoreSubscriptionResponse restoreSubscriptionResponse) {				
				Log.i(LOG_TAG, "[KiwiPlugin] Partner Validation Failed: " + restoreSubscriptionResponse.getStatus().name());				
				
				// A validação falhou. Removemos os dados pendentes de validação de parceiro
				PlayKidsPartner.resetPartnerInfo(mContext);
				
				sendMessageToUnity(VALIDATE_PARTNER_SUBSCRIPTION_ERROR, "");
			}

			@Override
			public void onNetworkUnavailable() {
				// Partner data is left untouched on a network failure, so the same validation can
				// be tried again later.
				Log.i(LOG_TAG, "[KiwiPlugin] Partner Validation Failed (No network)");
				sendMessageToUnity(VALIDATE_PARTNER_SUBSCRIPTION_NO_NETWORK, "");
			}
			
		});

	}

}
