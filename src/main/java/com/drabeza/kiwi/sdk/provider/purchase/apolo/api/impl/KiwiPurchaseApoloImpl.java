/*
 * Runs Apolo subscription operations (create master, create child, cancel child, upgrade,
 * downgrade and restore) as JSON POSTs to fixed billing endpoints, and reports each outcome
 * through a listener callback instead of a return value. Each of the nine operation methods queues
 * a task on one single-thread executor, so operations run one after another, in submission order,
 * on a background thread. The ...WithAuthentication methods first post an auth request. If the app
 * holds RECEIVE_SMS, they then poll the shared PinCodeReceiver until the timeout and send the real
 * request with the pin received. The ...WithPinCode methods skip that wait and use the caller's
 * pin. Each perform... helper turns an unparsable reply into an error result and a null executor
 * result into NetworkUnavailableException, and the task bodies turn results and exceptions into
 * onSuccess, onError, onTimeout, onNetworkUnavailable or onMissingReceiveSMSPermission.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.impl;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.KiwiPurchaseApolo;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.NetworkUnavailableException;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.TimeoutWaitingPinCodeException;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.ApoloAuthRequestTO;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.ApoloAuthResponseTO;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.AuthenticatedSubscriptionOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.BaseApoloResponse;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CancelSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CancelSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateChildSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateChildSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateMasterSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateSubscriptionRequestTO;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.CreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.OperationResult;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.RestoreSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.RestoreSubscriptionRequestTO;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.RestoreSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.SubscriptionOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.UpdatePackageRequest;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.UpdatePackageRequestTO;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.UpdatePackageResponse;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.util.AuthRequestBuilder;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.util.CreateSubscriptionRequestBuilder;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.util.RestoreSubscriptionRequestBuilder;
import com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model.util.UpdatePackageRequestBuilder;
import com.drabeza.kiwi.sdk.provider.purchase.core.receiver.PinCodeReceiver;
import com.drabeza.kiwi.sdk.provider.purchase.core.util.KiwiMediaTrackHelper;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.Headers;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.Request;
import com.drabeza.kiwi.sdk.util.http.RequestHandler;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Apolo implementation of {@link KiwiPurchaseApolo}
 */
@Keep
public class KiwiPurchaseApoloImpl implements KiwiPurchaseApolo {
    private static final String TAG = "KIWI_SDK_PP_APL";

    /**
     * Process-wide instance, set by the first getInstance call to either a working
     * KiwiPurchaseApoloImpl or a NullKiwiPurchaseApoloImpl. Nothing in this class assigns it again
     * once it is non-null.
     */
    private static KiwiPurchaseApolo INSTANCE;

    /**
     * Wait in seconds that checkForPinCode uses when the caller passes a timeout of zero or less.
     * For example, a timeout of -1 or 0 becomes 30 one-second polls.
     */
    private static final Integer DEFAULT_AUTH_TIMEOUT = 30;

    /**
     * Every request here is a POST to one of these fixed endpoints. Master and child creation send
     * the same CreateSubscriptionRequestTO body type to different endpoints, and so do upgrade and
     * downgrade with UpdatePackageRequestTO.
     */
    private static final String APOLO_AUTH_ENDPOINT = "https://billing-api.example/api/1.0/subscription/apolo/auth";
    private static final String APOLO_CREATE_MASTER_ENDPOINT = "https://billing-api.example/api/1.0/subscription/apolo/create_master_subscription";
    private static final String APOLO_CREATE_CHILD_ENDPOINT = "https://billing-api.example/api/1.0/subscription/apolo/create_child_subscription";
    private static final String APOLO_CANCELA_ENDPOINT = "https://billing-api.example/api/1.0/subscription/apolo/cancel_child_subscription";
    private static final String APOLO_UPGRADE_PACKAGE_ENDPOINT = "https://billing-api.example/api/1.0/subscription/apolo/upgrade_package";
    private static final String APOLO_DOWNGRADE_PACKAGE_ENDPOINT = "https://billing-api.example/api/1.0/subscription/apolo/downgrade_package";
    private static final String APOLO_RESTORE_ENDPOINT = "https://billing-api.example/api/1.0/subscription/apolo/restore_subscription";

    /**
     * Used to register the pin receiver, to build SystemInformation and by HttpRequestExecutor on
     * every request. The static INSTANCE keeps it for as long as the singleton lives.
     */
    private final Context context;
    /**
     * Supplies the application key that is sent as a header on every request, and the media info
     * that is added to the master-creation body.
     */
    private final KiwiSDK kiwiSDK;

    /**
     * There is one JSON marshaller/unmarshaller pair per endpoint family, built once in the
     * constructor and reused by every request of that family. Each unmarshaller is given its
     * target class so that asCustom can parse the reply body into that type.
     */
    private final RequestBodyMarshaller<ApoloAuthRequestTO> authRequestBodyMarshaller;
    private final ResponseBodyUnmarshaller<ApoloAuthResponseTO> authResponseBodyUnmarshaller;

    private final RequestBodyMarshaller<CreateSubscriptionRequestTO> createRequestBodyMarshaller;
    private final ResponseBodyUnmarshaller<CreateSubscriptionResponse> createResponseBodyUnmarshaller;

    private final RequestBodyMarshaller<CancelSubscriptionRequest> cancelRequestBodyMarshaller;
    private final ResponseBodyUnmarshaller<CancelSubscriptionResponse> cancelResponseBodyUnmarshaller;

    private final RequestBodyMarshaller<UpdatePackageRequestTO> updatePackageRequestBodyMarshaller;
    private final ResponseBodyUnmarshaller<UpdatePackageResponse> updatePackageResponseBodyUnmarshaller;

    private final RequestBodyMarshaller<RestoreSubscriptionRequestTO> restoreRequestBodyMarshaller;
    private final ResponseBodyUnmarshaller<RestoreSubscriptionResponse> restoreResponseBodyUnmarshaller;

    /**
     * Used at run time by each authenticated flow to recheck RECEIVE_SMS after auth succeeds,
     * because the constructor's check only logs a warning.
     */
    private final SystemInformation systemInformation;

    /**
     * With a single thread, queued tasks never overlap and run strictly in order. An authenticated
     * flow that is blocked in checkForPinCode delays every task queued behind it, by up to its
     * full timeout.
     */
    private Executor asyncExecutor = Executors.newSingleThreadExecutor();

    /**
     * Holds the latest pin delivered by the local KIWI_PIN_CODE_RECEIVER broadcast.
     * performAuthRequest clears it before each auth call, and checkForPinCode polls it, returns it
     * and clears it again. It is shared by all flows, and that sharing relies on the executor
     * running only one flow at a time.
     */
    private PinCodeReceiver pinCodeReceiver;

    /**
     * Private constructor. Builds an {@link KiwiPurchaseApolo} instance
     *
     * @param context android context
     */
    private KiwiPurchaseApoloImpl(Context context, KiwiSDK kiwiSDK) {
        // Only getInstance calls this, and only after kiwiSDK reported successful initialization,
        // so kiwiSDK.config() is available when each request later reads the application key.
        this.context = context;
        this.kiwiSDK = kiwiSDK;

        KLog.i(KiwiPurchaseApoloImpl.class, TAG, "KiwiPurchaseApolo initializing. Version: {0}", "0.3.8-SNAPSHOT");

        // Check if application has permission to receive SMS
        if (!new SystemInformation(context).checkPermission(Manifest.permission.RECEIVE_SMS)) {
            // A missing permission is only logged here and construction continues. Each
            // authenticated flow checks again before it waits, and the ...WithPinCode methods do
            // not need the permission at all.
            KLog.w(this, TAG, "Missing {} permission. Will not be able to recover pincode automatically", Manifest.permission.RECEIVE_SMS);
        }
        // Registering through LocalBroadcastManager means only broadcasts with this action sent
        // through the app's own local manager reach the receiver. This must happen before any auth
        // flow runs, since performAuthRequest and checkForPinCode use the receiver directly.
        IntentFilter pinCodeIntentFilter = new IntentFilter("KIWI_PIN_CODE_RECEIVER");
        pinCodeReceiver = new PinCodeReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(pinCodeReceiver, pinCodeIntentFilter);

        // Init marshallers / unmarshallers
        this.authRequestBodyMarshaller = new JsonBodyMarshaller<ApoloAuthRequestTO>();
        this.authResponseBodyUnmarshaller = new JsonBodyUnmarshaller<ApoloAuthResponseTO>(ApoloAuthResponseTO.class);

        this.createRequestBodyMarshaller = new JsonBodyMarshaller<CreateSubscriptionRequestTO>();
        this.createResponseBodyUnmarshaller = new JsonBodyUnmarshaller<CreateSubscriptionResponse>(CreateSubscriptionResponse.class);

        this.cancelRequestBodyMarshaller = new JsonBodyMarshaller<CancelSubscriptionRequest>();
        this.cancelResponseBodyUnmarshaller = new JsonBodyUnmarshaller<CancelSubscriptionResponse>(CancelSubscriptionResponse.class);

        this.updatePackageRequestBodyMarshaller = new JsonBodyMarshaller<UpdatePackageRequestTO>();
        this.updatePackageResponseBodyUnmarshaller = new JsonBodyUnmarshaller<UpdatePackageResponse>(UpdatePackageResponse.class);

        this.restoreRequestBodyMarshaller = new JsonBodyMarshaller<RestoreSubscriptionRequestTO>();
        this.restoreResponseBodyUnmarshaller = new JsonBodyUnmarshaller<RestoreSubscriptionResponse>(RestoreSubscriptionResponse.class);

        // A separate SystemInformation is kept for the later permission rechecks; the one built
        // for the check above is used once and dropped.
        this.systemInformation = new SystemInformation(context);
    }

    public static KiwiPurchaseApolo getInstance(Context context, KiwiSDK kiwiSDK) {
        // The first call decides the instance for the whole process. If kiwiSDK is null or not
        // initialized at that moment, a NullKiwiPurchaseApoloImpl is stored, and later calls
        // return it even after the SDK becomes ready. The context and SDK passed to any later call
        // are ignored.
        if (INSTANCE == null) {
            if (kiwiSDK == null || !kiwiSDK.initializedSuccessfuly()) {
                KLog.e(KiwiPurchaseApoloImpl.class, TAG, "Kiwi SDK was not initialized successfully. Therefore, KiwiPurchaseApolo was cannot start successfully. An ineffective instance of KiwiPurchaseApolo will be used");
                INSTANCE = new NullKiwiPurchaseApoloImpl();
            } else {
                INSTANCE = new KiwiPurchaseApoloImpl(context, kiwiSDK);
            }
        }

        return INSTANCE;
    }

    // See {@link KiwiPurchaseApolo#createMasterSubscriptionWithAuthentication(CreateMasterSubscriptionRequest, Long, Integer, AuthenticatedSubscriptionOperationCallbackListener)}
    @Override
    public void createMasterSubscriptionWithAuthentication(final CreateMasterSubscriptionRequest createMasterSubscriptionRequest,
                                                           final Long msisdn,
                                                           final Integer timeoutInSeconds,
                                                           final AuthenticatedSubscriptionOperationCallbackListener<CreateSubscriptionResponse> listener) {
        // The whole flow runs on the executor thread, so the caller returns at once and learns the
        // outcome only through the listener. The steps are: build the auth request from the
        // subscription request and msisdn, post it, check permission, wait for the SMS pin, then
        // post the create request carrying that pin and the SDK media info.
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KLog.d(this, TAG, "Received request to create master subscription on Apolo. Request: {0}, msisdn: {1}", createMasterSubscriptionRequest, msisdn);

                ApoloAuthRequestTO authRequest = AuthRequestBuilder.buildFrom(createMasterSubscriptionRequest, msisdn);

                ApoloAuthResponseTO response;
                try {
                    // performAuthRequest clears any pin left in the receiver before posting, so a
                    // pin from an earlier flow cannot be taken for the one this request produces.
                    // A null executor result is thrown as NetworkUnavailableException and jumps to
                    // the outer catch.
                    response = performAuthRequest(authRequest);

                    // The status is never null at this point, because performAuthRequest's handler
                    // replaces a missing body or a missing status with ERROR.
                    switch (response.getStatus()) {
                        case OK:
                            // The permission is checked only after auth returns OK. Without
                            // RECEIVE_SMS no pin can arrive in the receiver, so the flow ends with
                            // onMissingReceiveSMSPermission instead of blocking for the whole
                            // timeout.
                            if (!systemInformation.checkPermission(Manifest.permission.RECEIVE_SMS)) {
                                KLog.w(this, TAG, "Performed auth request successfully. Permission to receive SMS not configured. There's no point in waiting for the pincode to arrive");
                                callListenerOnMissingReceiveSMSPermission(listener, "create master subscription with authentication");
                            } else {
                                KLog.d(this, TAG, "Performed auth request successfully. Will now wait {0} seconds for pinCode", timeoutInSeconds);

                                try {
                                    // Blocks this executor thread in one-second polls for up to
                                    // timeoutInSeconds, or 30 if that is zero or less. By the time
                                    // the pin is returned, it has already been cleared from the
                                    // receiver.
                                    String pinCode = checkForPinCode(timeoutInSeconds);
                                    // The media info is read from the SDK when the task runs after
                                    // the pin wait, not when the public method was called.
                                    CreateSubscriptionRequestTO createSubscriptionRequestTO = CreateSubscriptionRequestBuilder.buildFrom(createMasterSubscriptionRequest, pinCode, KiwiMediaTrackHelper.retrieveMediaInfo(kiwiSDK));
                                    CreateSubscriptionResponse createSubscriptionResponse = performCreateSubscriptionRequest(createSubscriptionRequestTO, "create-master-subscription", APOLO_CREATE_MASTER_ENDPOINT);

                                    // Only CREATED_MASTER counts as success for a master
                                    // subscription. Every other result, including UNKNOWN_ERROR
                                    // substituted for an unparsable reply, goes to onError
                                    // together with the response, so the listener can read the
                                    // result code.
                                    switch (createSubscriptionResponse.getOperationResult()) {
                                        case CREATED_MASTER:
                                            callListenerOnSuccess(listener, createSubscriptionResponse, "create master subscription");
                                            break;
                                        default:
                                            callListenerOnError(listener, createSubscriptionResponse, "create master subscription");
                                            break;
                                    }
                                } catch (TimeoutWaitingPinCodeException e) {
                                    // A timeout skips the create request entirely, so nothing is
                                    // posted to the create endpoint and the listener gets only
                                    // onTimeout.
                                    callListenerOnTimeout(listener, "create master subscription");
                                }
                            }
                            break;
                        case INVALID_PARAMETERS:
                            // Auth failures never reach the create endpoint. They are reported as
                            // an error response whose operation result mirrors the auth status:
                            // INVALID_PARAMETERS here, and UNKNOWN_ERROR for ERROR below.
                            callListenerOnError(listener, new CreateSubscriptionResponse().withOperationResult(OperationResult.INVALID_PARAMETERS), "authenticate request");
                            break;
                        case ERROR:
                            callListenerOnError(listener, new CreateSubscriptionResponse().withOperationResult(OperationResult.UNKNOWN_ERROR), "authenticate request");
                            break;
                    }
                } catch (NetworkUnavailableException e) {
                    // This can be raised by the auth call or by the create call, so
                    // onNetworkUnavailable does not tell the listener which step failed.
                    callListenerOnNetworkUnavailable(listener, "create master subscription");
                }
            }
        });
    }

    // See {@link KiwiPurchaseApolo#createMasterSubscriptionWithPinCode(CreateMasterSubscriptionRequest, String, SubscriptionOperationCallbackListener)}
    @Override
    public void createMasterSubscriptionWithPinCode(final CreateMasterSubscriptionRequest createMasterSubscriptionRequest,
                                                    final String pinCode,
                                                    final SubscriptionOperationCallbackListener<CreateSubscriptionResponse> listener) {
        // This is the same create call as the authenticated flow, but with a pin the caller
        // already holds. There is no auth request, no permission check and no wait, and the
        // receiver's stored pin is neither read nor cleared.
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KLog.d(this, TAG, "Received request to create master subscription on Apolo. Request: {0}", createMasterSubscriptionRequest);

                CreateSubscriptionRequestTO createSubscriptionRequestTO = CreateSubscriptionRequestBuilder.buildFrom(createMasterSubscriptionRequest, pinCode, KiwiMediaTrackHelper.retrieveMediaInfo(kiwiSDK));
                try {
                    CreateSubscriptionResponse response = performCreateSubscriptionRequest(createSubscriptionRequestTO, "create-master-subscription", APOLO_CREATE_MASTER_ENDPOINT);

                    // Success rule is the same as in the authenticated flow: CREATED_MASTER goes
                    // to onSuccess and any other result goes to onError.
                    switch (response.getOperationResult()) {
                        case CREATED_MASTER:
                            callListenerOnSuccess(listener, response, "create master subscription");
                            break;
                        default:
                            callListenerOnError(listener, response, "create master subscription");
                            break;
                    }
                } catch (NetworkUnavailableException e) {
                    callListenerOnNetworkUnavailable(listener, "create-master-subscription");
                }
            }
        });
    }

    // See {@link KiwiPurchaseApolo#createChildSubscription(CreateChildSubscriptionRequest, SubscriptionOperationCallbackListener)}
    @Override
    public void createChildSubscription(final CreateChildSubscriptionRequest createChildSubscriptionRequest,
                                        final SubscriptionOperationCallbackListener<CreateChildSubscriptionResponse> listener) {
        // Child creation sends no pin and no media info, because the builder takes only the child
        // request. No authentication step comes first.
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KLog.d(this, TAG, "Received request to create child subscription on Apolo. Request: {0}", createChildSubscriptionRequest);

                CreateSubscriptionRequestTO createSubscriptionRequestTO = CreateSubscriptionRequestBuilder.buildFrom(createChildSubscriptionRequest);
                try {
                    CreateSubscriptionResponse response = performCreateSubscriptionRequest(createSubscriptionRequestTO, "create-master-subscription", APOLO_CREATE_CHILD_ENDPOINT);
                    // The raw create response is wrapped together with the caller's reference id,
                    // so the listener can match the callback to the request it made.
                    CreateChildSubscriptionResponse createSubscriptionResponse = new CreateChildSubscriptionResponse(response, createChildSubscriptionRequest.getReferenceId());

                    // Three results count as success here, and CREATED_ERROR_REGISTERING is passed
                    // to onSuccess too. A listener that must tell these cases apart has to inspect
                    // the operation result itself.
                    switch (createSubscriptionResponse.getOperationResult()) {
                        case CREATED_MASTER:
                        case CREATED_ERROR_REGISTERING:
                        case CREATED_CHILD:
                            callListenerOnSuccess(listener, createSubscriptionResponse, "create child subscription");
                            break;
                        default:
                            callListenerOnError(listener, createSubscriptionResponse, "create child subscription");
                            break;
                    }
                } catch (NetworkUnavailableException e) {
                    callListenerOnNetworkUnavailable(listener, "create-child-subscription");
                }
            }
        });
    }

    @Override
    // See {@link KiwiPurchaseApolo#cancelChildSubscription(CancelSubscriptionRequest, SubscriptionOperationCallbackListener)}
    public void cancelChildSubscription(final CancelSubscriptionRequest cancelSubscriptionRequest,
                                        final SubscriptionOperationCallbackListener<CancelSubscriptionResponse> listener) {
        // Cancel posts the caller's request object directly as the body, with no builder, auth or
        // pin step.
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KLog.d(this, TAG, "Received request to cancel child subscription on Apolo. Request: {0}", cancelSubscriptionRequest);

                try {
                    CancelSubscriptionResponse response = performCancelSubscriptionRequest(cancelSubscriptionRequest);
                    // The reference id is copied from request to response after the call and
                    // before either callback. It is not set when the call throws
                    // NetworkUnavailableException, because that path has no response.
                    response.setReferenceId(cancelSubscriptionRequest.getReferenceId());

                    switch (response.getOperationResult()) {
                        // Only SUCCESS_CANCEL is success; UNKNOWN_ERROR from an empty or
                        // unparsable reply lands in the default branch.
                        case SUCCESS_CANCEL:
                            callListenerOnSuccess(listener, response, "cancel-subscription");
                            break;
                        default:
                            callListenerOnError(listener, response, "cancel-subscription");
                            break;
                    }
                } catch (NetworkUnavailableException e) {
                    callListenerOnNetworkUnavailable(listener, "cancel-subscription");
                }
            }
        });
    }

    @Override
    // See {@link KiwiPurchaseApolo#upgradeSubscriptionPackageWithAuthentication(UpdatePackageRequest, Long, Integer, AuthenticatedSubscriptionOperationCallbackListener)}
    public void upgradeSubscriptionPackageWithAuthentication(final UpdatePackageRequest updatePackageRequest,
                                                             final Long msisdn,
                                                             final Integer timeoutInSeconds,
                                                             final AuthenticatedSubscriptionOperationCallbackListener<UpdatePackageResponse> listener) {
        // Mirrors the master-creation flow, with the update-package request and the upgrade
        // endpoint in place of the create call. Only SUCCESS_UPDATE_PACKAGE counts as success.
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KLog.d(this, TAG, "Received request to upgrade subscription package on Apolo. Request: {0}, msisdn: {1}", updatePackageRequest, msisdn);

                ApoloAuthRequestTO authRequest = AuthRequestBuilder.buildFrom(updatePackageRequest, msisdn);

                ApoloAuthResponseTO response;
                try {
                    response = performAuthRequest(authRequest);

                    switch (response.getStatus()) {
                        case OK:
                            if (!systemInformation.checkPermission(Manifest.permission.RECEIVE_SMS)) {
                                KLog.w(this, TAG, "Performed auth request successfully. Permission to receive SMS not configured. There's no point in waiting for the pincode to arrive");
                                callListenerOnMissingReceiveSMSPermission(listener, "upgrade subscription package with authentication");
                            } else {
                                KLog.d(this, TAG, "Performed auth request successfully. Will now wait {0} seconds for pinCode", timeoutInSeconds);
                                try {
                                    String pinCode = checkForPinCode(timeoutInSeconds);
                                    // The pin received is merged into a new
                                    // UpdatePackageRequestTO. The same caller's
                                    // UpdatePackageRequest is used both for the auth request above
                                    // and for this body.
                                    UpdatePackageRequestTO updatePackageRequestTO = UpdatePackageRequestBuilder.buildFrom(updatePackageRequest, pinCode);
                                    UpdatePackageResponse updatePackageResponse = performUpdatePackageRequest(updatePackageRequestTO, "upgrade-subscription-package", APOLO_UPGRADE_PACKAGE_ENDPOINT);

                                    switch (updatePackageResponse.getOperationResult()) {
                                        case SUCCESS_UPDATE_PACKAGE:
                                            callListenerOnSuccess(listener, updatePackageResponse, "upgrade subscription package");
                                            break;
                                        default:
                                            callListenerOnError(listener, updatePackageResponse, "upgrade subscription package");
                                            break;
                                    }
                                } catch (TimeoutWaitingPinCodeException e) {
                                    // The timeout ends the flow before the update request, so the
                                    // package is not changed by this call.
                                    callListenerOnTimeout(listener, "upgrade subscription package");
                                }
                            }
                            break;
                        case INVALID_PARAMETERS:
                            // Auth failures are reported with a CreateSubscriptionResponse, which
                            // callListenerOnError accepts as any BaseApoloResponse. The listener
                            // sees INVALID_PARAMETERS or UNKNOWN_ERROR as the operation result.
                            callListenerOnError(listener, new CreateSubscriptionResponse().withOperationResult(OperationResult.INVALID_PARAMETERS), "authenticate request");
                            break;
                        case ERROR:
                            callListenerOnError(listener, new CreateSubscriptionResponse().withOperationResult(OperationResult.UNKNOWN_ERROR), "authenticate request");
                            break;
                    }
                } catch (NetworkUnavailableException e) {
                    callListenerOnNetworkUnavailable(listener, "upgrade subscription package");
                }
            }
        });
    }

    @Override
    // See {@link KiwiPurchaseApolo#upgradeSubscriptionPackageWithPinCode(UpdatePackageRequest, String, SubscriptionOperationCallbackListener)}
    public void upgradeSubscriptionPackageWithPinCode(final UpdatePackageRequest updatePackageRequest,
                                                      final String pinCode,
                                                      final SubscriptionOperationCallbackListener<UpdatePackageResponse> listener) {
        // Skips authentication and pin polling, and sends the caller's pin directly to the upgrade
        // endpoint.
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KLog.d(this, TAG, "Received request to upgrade subscription package on Apolo. Request: {0}", updatePackageRequest);

                UpdatePackageRequestTO updateRequestTo = UpdatePackageRequestBuilder.buildFrom(updatePackageRequest, pinCode);

                try {
                    UpdatePackageResponse updatePackageResponse = performUpdatePackageRequest(updateRequestTo, "upgrade-subscription-package", APOLO_UPGRADE_PACKAGE_ENDPOINT);

                    // As in the authenticated upgrade, only SUCCESS_UPDATE_PACKAGE reaches
                    // onSuccess.
                    switch (updatePackageResponse.getOperationResult()) {
                        case SUCCESS_UPDATE_PACKAGE:
                            callListenerOnSuccess(listener, updatePackageResponse, "upgrade subscription package");
                            break;
                        default:
                            callListenerOnError(listener, updatePackageResponse, "upgrade subscription package");
                            break;
                    }
                } catch (NetworkUnavailableException e) {
                    callListenerOnNetworkUnavailable(listener, "upgrade subscription package");
                }
            }
        });
    }

    @Override
    // See {@link KiwiPurchaseApolo#downgradeSubscriptionPackageWithAuthentication(UpdatePackageRequest, Long, Integer, AuthenticatedSubscriptionOperationCallbackListener)}
    public void downgradeSubscriptionPackageWithAuthentication(final UpdatePackageRequest updatePackageRequest,
                                                               final Long msisdn,
                                                               final Integer timeoutInSeconds,
                                                               final AuthenticatedSubscriptionOperationCallbackListener<UpdatePackageResponse> listener) {
        // The steps are the same as in the upgrade flow. Only the description and the downgrade
        // endpoint differ, so both share performUpdatePackageRequest and the
        // SUCCESS_UPDATE_PACKAGE check.
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KLog.d(this, TAG, "Received request to downgrade subscription package on Apolo. Request: {0}, msisdn: {1}", updatePackageRequest, msisdn);

                ApoloAuthRequestTO authRequest = AuthRequestBuilder.buildFrom(updatePackageRequest, msisdn);

                ApoloAuthResponseTO response;
                try {
                    response = performAuthRequest(authRequest);

                    switch (response.getStatus()) {
                        case OK:
                            if (!systemInformation.checkPermission(Manifest.permission.RECEIVE_SMS)) {
                                KLog.w(this, TAG, "Performed auth request successfully. Permission to receive SMS not configured. There's no point in waiting for the pincode to arrive");
                                callListenerOnMissingReceiveSMSPermission(listener, "downgrade subscription package with authentication");
                            } else {
                                KLog.d(this, TAG, "Performed auth request successfully. Will now wait {0} seconds for pinCode", timeoutInSeconds);

                                try {
                                    String pinCode = checkForPinCode(timeoutInSeconds);
                                    UpdatePackageRequestTO updatePackageRequestTO = UpdatePackageRequestBuilder.buildFrom(updatePackageRequest, pinCode);
                                    // Different endpoint, but the same body type and the same
                                    // unmarshaller as upgrade, so the reply is parsed into
                                    // UpdatePackageResponse either way.
                                    UpdatePackageResponse updatePackageResponse = performUpdatePackageRequest(updatePackageRequestTO, "downgrade-subscription-package", APOLO_DOWNGRADE_PACKAGE_ENDPOINT);

                                    switch (updatePackageResponse.getOperationResult()) {
                                        case SUCCESS_UPDATE_PACKAGE:
                                            callListenerOnSuccess(listener, updatePackageResponse, "downgrade subscription package");
                                            break;
                                        default:
                                            callListenerOnError(listener, updatePackageResponse, "downgrade subscription package");
                                            break;
                                    }
                                } catch (TimeoutWaitingPinCodeException e) {
                                    callListenerOnTimeout(listener, "downgrade subscription package");
                                }
                            }
                            break;
                        case INVALID_PARAMETERS:
                            // Same auth-failure mapping as the other authenticated flows: the auth
                            // status becomes the operation result of an error response.
                            callListenerOnError(listener, new CreateSubscriptionResponse().withOperationResult(OperationResult.INVALID_PARAMETERS), "authenticate request");
                            break;
                        case ERROR:
                            callListenerOnError(listener, new CreateSubscriptionResponse().withOperationResult(OperationResult.UNKNOWN_ERROR), "authenticate request");
                            break;
                    }
                } catch (NetworkUnavailableException e) {
                    callListenerOnNetworkUnavailable(listener, "downgrade subscription package");
                }
            }
        });
    }

    @Override
    // See {@link KiwiPurchaseApolo#downgradeSubscriptionPackageWithPinCode(UpdatePackageRequest, String, SubscriptionOperationCallbackListener)}
    public void downgradeSubscriptionPackageWithPinCode(final UpdatePackageRequest updatePackageRequest,
                                                        final String pinCode,
                                                        final SubscriptionOperationCallbackListener<UpdatePackageResponse> listener) {
        // Pin variant of downgrade. There is no auth request and no wait; the caller's pin goes
        // straight into the body sent to the downgrade endpoint.
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KLog.d(this, TAG, "Received request to downgrade subscription package on Apolo. Request: {0}", updatePackageRequest);

                UpdatePackageRequestTO updateRequestTo = UpdatePackageRequestBuilder.buildFrom(updatePackageRequest, pinCode);

                try {
                    UpdatePackageResponse updatePackageResponse = performUpdatePackageRequest(updateRequestTo, "downgrade-subscription-package", APOLO_DOWNGRADE_PACKAGE_ENDPOINT);

                    switch (updatePackageResponse.getOperationResult()) {
                        case SUCCESS_UPDATE_PACKAGE:
                            callListenerOnSuccess(listener, updatePackageResponse, "downgrade subscription package");
                            break;
                        default:
                            callListenerOnError(listener, updatePackageResponse, "downgrade subscription package");
                            break;
                    }
                } catch (NetworkUnavailableException e) {
                    callListenerOnNetworkUnavailable(listener, "downgrade subscription package");
                }
            }
        });
    }

    @Override
    // See {@link KiwiPurchaseApolo#restoreSubscriptionWithAuthentication(RestoreSubscriptionRequest, Long, Integer, AuthenticatedSubscriptionOperationCallbackListener)}
    public void restoreSubscriptionWithAuthentication(final RestoreSubscriptionRequest restoreSubscriptionRequest,
                                                      final Long msisdn,
                                                      final Integer timeoutInSeconds,
                                                      final AuthenticatedSubscriptionOperationCallbackListener<RestoreSubscriptionResponse> listener) {
        // Restore follows the same auth, permission and pin steps. Its body comes from
        // RestoreSubscriptionRequestBuilder, and only SUCCESS_RESTORE counts as success.
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KLog.d(this, TAG, "Received request to restore subscription on Apolo. Request: {0}, msisdn: {1}", restoreSubscriptionRequest, msisdn);

                ApoloAuthRequestTO authRequest = AuthRequestBuilder.buildFrom(restoreSubscriptionRequest, msisdn);

                ApoloAuthResponseTO response;
                try {
                    response = performAuthRequest(authRequest);

                    switch (response.getStatus()) {
                        case OK:
                            if (!systemInformation.checkPermission(Manifest.permission.RECEIVE_SMS)) {
                                KLog.w(this, TAG, "Performed auth request successfully. Permission to receive SMS not configured. There's no point in waiting for the pincode to arrive");
                                callListenerOnMissingReceiveSMSPermission(listener, "restore susbscription with authentication");
                            } else {
                                KLog.d(this, TAG, "Performed auth request successfully. Will now wait {0} seconds for pinCode", timeoutInSeconds);
                                try {
                                    String pinCode = checkForPinCode(timeoutInSeconds);
                                    RestoreSubscriptionRequestTO restoreRequestTO = RestoreSubscriptionRequestBuilder.buildFrom(restoreSubscriptionRequest, pinCode);
                                    // performRestoreRequest always targets the restore endpoint,
                                    // so, unlike the create and update helpers, it takes no
                                    // description or endpoint.
                                    RestoreSubscriptionResponse restoreResponse = performRestoreRequest(restoreRequestTO);

                                    switch (restoreResponse.getOperationResult()) {
                                        case SUCCESS_RESTORE:
                                            callListenerOnSuccess(listener, restoreResponse, "restore subscription");
                                            break;
                                        default:
                                            callListenerOnError(listener, restoreResponse, "restore subscription");
                                            break;
                                    }
                                } catch (TimeoutWaitingPinCodeException e) {
                                    callListenerOnTimeout(listener, "restore subscription");
                                }
                            }
                            break;
                        case INVALID_PARAMETERS:
                            // Same auth-failure mapping as above, so a restore listener can also
                            // receive a CreateSubscriptionResponse through onError.
                            callListenerOnError(listener, new CreateSubscriptionResponse().withOperationResult(OperationResult.INVALID_PARAMETERS), "authenticate request");
                            break;
                        case ERROR:
                            callListenerOnError(listener, new CreateSubscriptionResponse().withOperationResult(OperationResult.UNKNOWN_ERROR), "authenticate request");
                            break;
                    }
                } catch (NetworkUnavailableException e) {
                    callListenerOnNetworkUnavailable(listener, "restore subscription");
                }
            }
        });
    }

    @Override
    // See {@link KiwiPurchaseApolo#restoreSubscriptionWithPinCode(RestoreSubscriptionRequest, String, SubscriptionOperationCallbackListener)}
    public void restoreSubscriptionWithPinCode(final RestoreSubscriptionRequest restoreSubscriptionRequest,
                                               final String pinCode,
                                               final SubscriptionOperationCallbackListener<RestoreSubscriptionResponse> listener) {
        // Pin variant of restore. It skips authentication and polling, and the caller's pin goes
        // straight into the restore body.
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KLog.d(this, TAG, "Received request to restore subscription on Apolo. Request: {0}", restoreSubscriptionRequest);

                try {
                    RestoreSubscriptionRequestTO restoreRequestTO = RestoreSubscriptionRequestBuilder.buildFrom(restoreSubscriptionRequest, pinCode);
                    RestoreSubscriptionResponse restoreResponse = performRestoreRequest(restoreRequestTO);

                    switch (restoreResponse.getOperationResult()) {
                        case SUCCESS_RESTORE:
                            callListenerOnSuccess(listener, restoreResponse, "restore subscription");
                            break;
                        default:
                            callListenerOnError(listener, restoreResponse, "restore subscription");
                            break;
                    }
                } catch (NetworkUnavailableException e) {
                    callListenerOnNetworkUnavailable(listener, "restore subscription");
                }
            }
        });
    }

    /**
     * Perform an Authentication Request
     *
     * @param authRequest authentication parameters
     * @return the authentication response; status ERROR if the response could not be parsed
     * @throws NetworkUnavailableException fails if the network is NOT activated at the time this request is performed
     */
    private ApoloAuthResponseTO performAuthRequest(final ApoloAuthRequestTO authRequest) throws NetworkUnavailableException {
        // Clear pinCode receiver
        pinCodeReceiver.clearPincode();

        // The receiver has already been cleared just before this call, so any pin that arrives
        // from now on belongs to this auth request. The callable builds a POST with a JSON body,
        // compressed with gzip when that is smaller, plus the application key header, and its
        // handler parses the reply for both success and error responses.
        ApoloAuthResponseTO response = HttpRequestExecutor.postRequest("apolo-authenticate", context, null, new Callable<ApoloAuthResponseTO>() {
            @Override
            public ApoloAuthResponseTO call() throws Exception {
                return new Request("apolo-authenticate", new BasicUrlBuilder(APOLO_AUTH_ENDPOINT).build())
                        .withBody(authRequest, authRequestBodyMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .withHeaders(Headers.create().withApplicationKey(kiwiSDK.config().getApplicationKey()))
                        .doPost(new RequestHandler<ApoloAuthResponseTO>() {
                            @Override
                            public ApoloAuthResponseTO onSuccess(Response response) {
                                // Success and error responses go through the same parser, so a
                                // server error body that carries a status is passed on to the
                                // caller as is.
                                return handleResponse(response);
                            }

                            @Override
                            public ApoloAuthResponseTO onError(Response response) {
                                return handleResponse(response);
                            }

                            @Override
                            public ApoloAuthResponseTO getDefaultReturnValue() {
                                // Fallback result the handler offers to doPost. It carries ERROR,
                                // the same status used for an unparsable reply.
                                return new ApoloAuthResponseTO().withStatus(ApoloAuthResponseTO.Status.ERROR);
                            }

                            private ApoloAuthResponseTO handleResponse(Response response) {
                                ApoloAuthResponseTO parsedResponse = response.body().asCustom(authResponseBodyUnmarshaller);

                                KLog.d(this, TAG, "Authentication response {0}", parsedResponse);

                                // A missing body or a missing status becomes ERROR, so the
                                // callers' status switch always has a value to match.
                                if (parsedResponse == null || parsedResponse.getStatus() == null) {
                                    parsedResponse = new ApoloAuthResponseTO().withStatus(ApoloAuthResponseTO.Status.ERROR);
                                }

                                return parsedResponse;
                            }
                        });
            }
        });

        // A null from postRequest is reported as NetworkUnavailableException, and every caller
        // turns that into onNetworkUnavailable.
        if (response == null) {
            throw new NetworkUnavailableException();
        }

        return response;
    }

    /**
     * Performs an Apolo Create Subscription request
     *
     * @param createSubscriptionRequestTO subscription parameters
     * @param description                 Description of the operations to be performed
     * @param endpoint                    the endpoint of the operations to be performed
     * @return an CreateSubscriptionResponse object representing the response from the create subscription request
     * @throws NetworkUnavailableException fails if the network is NOT activated at the time this request is performed
     */
    private CreateSubscriptionResponse performCreateSubscriptionRequest(final CreateSubscriptionRequestTO createSubscriptionRequestTO,
                                                                        final String description,
                                                                        final String endpoint)
            throws NetworkUnavailableException {
        // Shared by master and child creation. description labels the request and endpoint picks
        // the target, while the body marshaller and the reply type are the same for both.
        CreateSubscriptionResponse response = HttpRequestExecutor.postRequest(description, context, null, new Callable<CreateSubscriptionResponse>() {
            @Override
            public CreateSubscriptionResponse call() throws Exception {
                return new Request(description, new BasicUrlBuilder(endpoint).build())
                        .withBody(createSubscriptionRequestTO, createRequestBodyMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .withHeaders(Headers.create().withApplicationKey(kiwiSDK.config().getApplicationKey()))
                        .doPost(new RequestHandler<CreateSubscriptionResponse>() {
                            @Override
                            public CreateSubscriptionResponse onSuccess(Response response) {
                                return handleResponse(response);
                            }

                            @Override
                            public CreateSubscriptionResponse onError(Response response) {
                                // Error responses are parsed like successes, so a server error
                                // that still carries an operation result reaches the listener with
                                // that result.
                                return handleResponse(response);
                            }

                            @Override
                            public CreateSubscriptionResponse getDefaultReturnValue() {
                                // The fallback carries UNKNOWN_ERROR, which neither the master nor
                                // the child switch treats as success, so it ends in onError.
                                return new CreateSubscriptionResponse().withOperationResult(OperationResult.UNKNOWN_ERROR);
                            }

                            private CreateSubscriptionResponse handleResponse(Response response) {
                                CreateSubscriptionResponse parsedResponse = response.body().asCustom(createResponseBodyUnmarshaller);

                                // An empty or unparsable reply becomes UNKNOWN_ERROR rather than
                                // null, so the callers' switch on getOperationResult always gets a
                                // value from this path.
                                if (parsedResponse == null || parsedResponse.getOperationResult() == null) {
                                    parsedResponse = new CreateSubscriptionResponse().withOperationResult(OperationResult.UNKNOWN_ERROR);
                                }

                                return parsedResponse;
                            }
                        });
            }
        });

        // A null from the executor means no response object at all, which is reported as the
        // network being unavailable.
        if (response == null) {
            throw new NetworkUnavailableException();
        }

        return response;
    }

    /**
     * Performs an Apolo Cancel Child Subscription request
     *
     * @param cancelSubscriptionRequest subscription parameters
     * @return an CancelSubscriptionResponse object representing the response from the cancel subscription request
     * @throws NetworkUnavailableException fails if the network is NOT activated at the time this request is performed
     */
    private CancelSubscriptionResponse performCancelSubscriptionRequest(final CancelSubscriptionRequest cancelSubscriptionRequest)
            throws NetworkUnavailableException {
        // Posts the CancelSubscriptionRequest itself as the JSON body to the single cancel
        // endpoint, with the same header and compression as the other helpers.
        CancelSubscriptionResponse response = HttpRequestExecutor.postRequest("cancel-subscription", context, null, new Callable<CancelSubscriptionResponse>() {
            @Override
            public CancelSubscriptionResponse call() throws Exception {
                return new Request("cancel-subscription", new BasicUrlBuilder(APOLO_CANCELA_ENDPOINT).build())
                        .withBody(cancelSubscriptionRequest, cancelRequestBodyMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .withHeaders(Headers.create().withApplicationKey(kiwiSDK.config().getApplicationKey()))
                        .doPost(new RequestHandler<CancelSubscriptionResponse>() {
                            @Override
                            public CancelSubscriptionResponse onSuccess(Response response) {
                                return handleResponse(response);
                            }

                            @Override
                            public CancelSubscriptionResponse onError(Response response) {
                                return handleResponse(response);
                            }

                            @Override
                            public CancelSubscriptionResponse getDefaultReturnValue() {
                                return new CancelSubscriptionResponse().withOperationResult(OperationResult.UNKNOWN_ERROR);
                            }

                            private CancelSubscriptionResponse handleResponse(Response response) {
                                CancelSubscriptionResponse parsedResponse = response.body().asCustom(cancelResponseBodyUnmarshaller);

                                // A missing body or result becomes UNKNOWN_ERROR, which
                                // cancelChildSubscription reports through onError after copying
                                // the reference id.
                                if (parsedResponse == null || parsedResponse.getOperationResult() == null) {
                                    parsedResponse = new CancelSubscriptionResponse().withOperationResult(OperationResult.UNKNOWN_ERROR);
                                }

                                return parsedResponse;
                            }
                        });
            }
        });

        // A null executor result is reported as the network being unavailable, so cancel never
        // reaches its reference-id step.
        if (response == null) {
            throw new NetworkUnavailableException();
        }

        return response;
    }

    /**
     * Performs an Apolo Update Package request
     *
     * @param updatePackageRequestTO subscription parameters
     * @param description            Description of the operations to be performed
     * @param endpoint               the endpoint of the operations to be performed
     * @return an UpdatePackageResponse object representing the response from the update package request
     * @throws NetworkUnavailableException fails if the network is NOT activated at the time this request is performed
     */
    private UpdatePackageResponse performUpdatePackageRequest(final UpdatePackageRequestTO updatePackageRequestTO, final String description, final String endpoint)
            throws NetworkUnavailableException {
        // Shared by upgrade and downgrade. The endpoint argument is what separates the two, while
        // the body marshaller, header and parsing are identical.
        UpdatePackageResponse response = HttpRequestExecutor.postRequest(description, context, null, new Callable<UpdatePackageResponse>() {
            @Override
            public UpdatePackageResponse call() throws Exception {
                return new Request(description, new BasicUrlBuilder(endpoint).build())
                        .withBody(updatePackageRequestTO, updatePackageRequestBodyMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .withHeaders(Headers.create().withApplicationKey(kiwiSDK.config().getApplicationKey()))
                        .doPost(new RequestHandler<UpdatePackageResponse>() {
                            @Override
                            public UpdatePackageResponse onSuccess(Response response) {
                                return handleResponse(response);
                            }

                            @Override
                            public UpdatePackageResponse onError(Response response) {
                                return handleResponse(response);
                            }

                            @Override
                            public UpdatePackageResponse getDefaultReturnValue() {
                                // The UNKNOWN_ERROR fallback is not SUCCESS_UPDATE_PACKAGE, so
                                // either caller reports it through onError.
                                return new UpdatePackageResponse().withOperationResult(OperationResult.UNKNOWN_ERROR);
                            }

                            private UpdatePackageResponse handleResponse(Response response) {
                                UpdatePackageResponse parsedResponse = response.body().asCustom(updatePackageResponseBodyUnmarshaller);

                                // A missing body or result becomes UNKNOWN_ERROR, so the upgrade
                                // and downgrade switches always have a value to match.
                                if (parsedResponse == null || parsedResponse.getOperationResult() == null) {
                                    parsedResponse = new UpdatePackageResponse().withOperationResult(OperationResult.UNKNOWN_ERROR);
                                }

                                return parsedResponse;
                            }
                        });
            }
        });

        if (response == null) {
            throw new NetworkUnavailableException();
        }

        return response;
    }

    /**
     * Performs an Apolo Restore Subscription request
     *
     * @param restoreSubscriptionRequestTO the subscription data
     * @return an RestoreSubscriptionResponse object representing the response of the restore operation
     * @throws NetworkUnavailableException fails if the network is NOT activated at the time this request is performed
     */
    private RestoreSubscriptionResponse performRestoreRequest(final RestoreSubscriptionRequestTO restoreSubscriptionRequestTO)
            throws NetworkUnavailableException {
        // Unlike the other helpers, this one logs the parsed reply before the null check, so an
        // empty or unparsable body shows up in the log as null before it is replaced.
        RestoreSubscriptionResponse responseTO = HttpRequestExecutor.postRequest("restore-subscription", context, null, new Callable<RestoreSubscriptionResponse>() {
            @Override
            public RestoreSubscriptionResponse call() throws Exception {
                return new Request("restore-subscription", new BasicUrlBuilder(APOLO_RESTORE_ENDPOINT).build())
                        .withBody(restoreSubscriptionRequestTO, restoreRequestBodyMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .withHeaders(Headers.create().withApplicationKey(kiwiSDK.config().getApplicationKey()))
                        .doPost(new RequestHandler<RestoreSubscriptionResponse>() {
                            @Override
                            public RestoreSubscriptionResponse onSuccess(Response response) {
                                return handleResponse(response);
                            }

                            private RestoreSubscriptionResponse handleResponse(Response response) {
                                RestoreSubscriptionResponse parsedResponse = response.body().asCustom(restoreResponseBodyUnmarshaller);

                                KLog.d(this, TAG, "Response from restore request was " + parsedResponse);

                                // A missing body or result becomes UNKNOWN_ERROR, which neither
                                // restore flow treats as success.
                                if (parsedResponse == null || parsedResponse.getOperationResult() == null) {
                                    parsedResponse = new RestoreSubscriptionResponse().withOperationResult(OperationResult.UNKNOWN_ERROR);
                                }

                                return parsedResponse;
                            }

                            @Override
                            public RestoreSubscriptionResponse onError(Response response) {
                                return handleResponse(response);
                            }

                            @Override
                            public RestoreSubscriptionResponse getDefaultReturnValue() {
                                return new RestoreSubscriptionResponse().withOperationResult(OperationResult.UNKNOWN_ERROR);
                            }
                        });
            }
        });

        // A null executor result is reported as NetworkUnavailableException, which both restore
        // flows turn into onNetworkUnavailable.
        if (responseTO == null) {
            throw new NetworkUnavailableException();
        }

        return responseTO;
    }

    /**
     * Blocks the current thread until a pincode has been received or a timeout was reached
     *
     * @param timeoutInSeconds operation timeout
     * @return the pincode, if successfully received. null if not
     * @throws TimeoutWaitingPinCodeException throws an exception if timeout was reached without receiving the pincode
     */
    private String checkForPinCode(Integer timeoutInSeconds) throws TimeoutWaitingPinCodeException {
        // A timeout of zero or less falls back to DEFAULT_AUTH_TIMEOUT, so 0 gives 30 seconds and
        // 10 gives 10. The Integer is unboxed here, so callers need to pass a non-null timeout.
        int currentTimer = (timeoutInSeconds > 0 ? timeoutInSeconds : DEFAULT_AUTH_TIMEOUT);

        // Each pass decrements the counter and then sleeps for a second. For example, with a
        // timeout of 3 and a pin arriving during the first sleep, the loop exits with currentTimer
        // at 2.
        while (currentTimer > 0 && pinCodeReceiver.getPincode() == null) {
            currentTimer--;
            try {
                // An interrupt during the sleep is caught and the count continues, so interrupting
                // the executor thread does not end the wait early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }

        // The loop leaves with a positive counter only when it saw a pin, so that case returns the
        // pin. A counter of zero is reported as a timeout.
        if (currentTimer == 0) {
            throw new TimeoutWaitingPinCodeException();
        } else {
            try {
                KLog.d(this, TAG, "Received pinCode");
                return pinCodeReceiver.getPincode();
            } finally {
                // Clearing in finally, after the pin has been read for the return value, leaves
                // the receiver empty for the next flow.
                pinCodeReceiver.clearPincode();
            }
        }
    }

    /**
     * An exception thrown by the listener is logged and dropped, so it does not escape the
     * executor task. The same pattern is used by every callListenerOn helper below.
     */
    private void callListenerOnTimeout(AuthenticatedSubscriptionOperationCallbackListener listener, String description) {
        try {
            listener.onTimeout();
        } catch (Exception e) {
            KLog.e("Error while handling onTimeout for {0}. Error: {1}", description, e.getMessage(), e);
        }
    }

    protected void callListenerOnMissingReceiveSMSPermission(AuthenticatedSubscriptionOperationCallbackListener listener, String description) {
        // A null listener is skipped, so the permission-missing path finishes without any callback
        // in that case.
        if (listener != null) {
            try {
                listener.onMissingReceiveSMSPermission();
            } catch (Exception e) {
                KLog.e("Error while handling onMissingReceiveSMSPermission for {0}. Error: {1}", description, e.getMessage(), e);
            }
        }
    }

    /**
     * Takes raw listener and BaseApoloResponse types, so one helper serves every operation's
     * response type; the response is passed on unchanged.
     */
    private void callListenerOnError(SubscriptionOperationCallbackListener listener, BaseApoloResponse response, String description) {
        try {
            listener.onError(response);
        } catch (Exception e) {
            KLog.e("Error while handling onError for {0}. Error: {1}", description, e.getMessage(), e);
        }
    }

    /**
     * Called from every operation's NetworkUnavailableException catch; the description is used
     * only in the log line when the listener throws.
     */
    private void callListenerOnNetworkUnavailable(SubscriptionOperationCallbackListener listener, String description) {
        try {
            listener.onNetworkUnavailable();
        } catch (Exception e) {
            KLog.e("Error while handling onNetworkUnavailable for {0}. Error: {1}", description, e.getMessage(), e);
        }
    }

    /**
     * Success callbacks are made on the executor thread, not the caller's thread, so a listener
     * that updates UI has to switch threads itself.
     */
    private void callListenerOnSuccess(SubscriptionOperationCallbackListener listener, BaseApoloResponse response, String description) {
        try {
            listener.onSuccess(response);
        } catch (Exception e) {
            KLog.e("Error while handling on success for {0}. Error: {1}", description, e.getMessage(), e);
        }
    }

}
