/*
 * Runs three operations as background tasks: Vindi customer creation, payment profile registration
 * and subscription creation. Each task posts a marshalled request body to an endpoint taken from
 * KiwiPurchaseVindiConfig and turns the reply into a caller-facing response. A public method
 * submits a Callable to the shared one-thread executor. The Callable validates the request,
 * gathers SDK data through the helper classes, builds a transfer object, then calls the matching
 * perform method, which posts through HttpRequestExecutor. Every failure path inside the task ends
 * as a status on the response rather than as a thrown Exception. Instances come only from
 * getInstance, which keeps the first result it creates.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;
import com.drabeza.kiwi.sdk.provider.purchase.core.util.KiwiAccountHelper;
import com.drabeza.kiwi.sdk.provider.purchase.core.util.KiwiMediaTrackHelper;
import com.drabeza.kiwi.sdk.provider.purchase.core.util.KiwiUserInfoHelper;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.KiwiPurchaseVindi;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileRequest;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponse;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerRequest;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerResponse;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.exception.NetworkUnavailableException;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.context.KiwiPurchaseVindiConfig;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to.VindiAddPaymentProfileRequestTO;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to.VindiAddPaymentProfileResponseTO;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to.VindiAddPaymentProfileStatusTO;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to.VindiCreateCustomerRequestTO;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to.VindiCreateCustomerResponseTO;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to.VindiCreateCustomerStatusTO;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to.VindiCreateSubscriptionRequestTO;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to.VindiCreateSubscriptionResponseTO;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to.VindiCreateSubscriptionStatusTO;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.Headers;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.Request;
import com.drabeza.kiwi.sdk.util.http.RequestHandler;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The constructor is private, so only getInstance inside this class can create an instance.
 */
public class KiwiPurchaseVindiImpl implements KiwiPurchaseVindi {

    /**
     * This static pool serves all three operations. It is assigned in the constructor, so it stays
     * null until a real instance exists. It has one thread, so tasks run one at a time in
     * submission order: a customer creation submitted before a subscription finishes first.
     */
    private static ExecutorService executorService;

    /**
     * Holds the result of the first getInstance call. Later calls return it whatever arguments
     * they pass.
     */
    private static KiwiPurchaseVindi instance;

    /**
     * Handed to HttpRequestExecutor on every POST.
     */
    private final Context context;

    /**
     * Supplies the application key header and the account, user and media data that the helpers
     * read.
     */
    private final KiwiSDK kiwiSDK;

    /**
     * Holds the three endpoint URLs, looked up once per instance from the SDK.
     */
    private final KiwiPurchaseVindiConfig kiwiPurchaseVindiConfig;

    private KiwiPurchaseVindiImpl(Context context, KiwiSDK kiwiSDK) {
        this.context = context;
        this.kiwiSDK = kiwiSDK;
        // The config comes from the SDK given to the first successful getInstance call, so the
        // endpoints are fixed from then on.
        this.kiwiPurchaseVindiConfig = KiwiPurchaseVindiConfig.getInstance(kiwiSDK);
        KLog.i(KiwiPurchaseVindiImpl.class, "KIWI_SDK_PP_VINDI", "KiwiPurchaseVindi initializing. Version: {0}", "0.3.21-SNAPSHOT");
        // This replaces the static pool. It runs only once per process because getInstance keeps
        // the instance it builds.
        executorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Creates the instance lazily. For example, if the first call passes an SDK whose
     * initializedSuccessfuly() returns false, a NullKiwiPurchaseVindiImpl is stored. A later call
     * made after the SDK has initialized still gets that same object, because the null check skips
     * creation.
     */
    public static KiwiPurchaseVindi getInstance(Context context, KiwiSDK kiwiSdk) {
        if (instance == null) {
            // Requires both a non-null SDK and a successful initialization. A null SDK
            // short-circuits before initializedSuccessfuly() is called.
            if (kiwiSdk != null && kiwiSdk.initializedSuccessfuly()) {
                instance = new KiwiPurchaseVindiImpl(context, kiwiSdk);
            } else {
                KLog.e(KiwiPurchaseVindiImpl.class, "KIWI_SDK_PP_VINDI",
                        "Kiwi SDK was not initialized successfully. Therefore, KiwiPurchaseVindi cannot start successfully. An ineffective instance of KiwiPurchaseVindi will be used");

                // The fallback is still a KiwiPurchaseVindi, so callers receive a non-null
                // reference either way.
                instance = new NullKiwiPurchaseVindiImpl();
            }
        }
        return instance;
    }

    /**
     * Returns a Future at once. Validation, the login check and the HTTP call all run later on the
     * pool thread.
     */
    @Override
    public Future<CreateCustomerResponse> createCustomer(final CreateCustomerRequest createCustomerRequest) {
        return executorService.submit(new Callable<CreateCustomerResponse>() {
            @Override
            public CreateCustomerResponse call() throws Exception {
                // Every branch below assigns response, so the Future completes with a response
                // object rather than an ExecutionException for any Exception.
                CreateCustomerResponse response;
                try {
                    KLog.i(this, "KIWI_SDK_PP_VINDI", "Will create vindi customer using: {0}", createCustomerRequest);

                    // A null or invalid request is rejected before any SDK data is read or any
                    // network call is made, and ends as ERROR_INVALID_PARAMETERS.
                    if (createCustomerRequest != null &&
                            createCustomerRequest.isValid()) {
                        // A null account profile is taken to mean no Kiwi account is logged in. No
                        // customer is created in that case.
                        AccountProfile accountProfile = KiwiAccountHelper.retrieveAccountProfile(kiwiSDK);
                        if (accountProfile == null) {
                            KLog.e(this, "KIWI_SDK_PP_VINDI", "Needs to be logged to an Kiwi account before trying to create a vindi customer");

                            response = new CreateCustomerResponse()
                                    .withStatus(CreateCustomerResponseStatus.ERROR_NOT_LOGGED_IN)
                                    .withStatusMessage("Needs to be logged to an Kiwi account before trying to create a vindi customer");
                        } else {
                            UserInfo userInfo = KiwiUserInfoHelper.retrieveUserInfo(kiwiSDK);

                            // The transfer object combines the caller's request with the SDK's
                            // user info and account profile.
                            VindiCreateCustomerRequestTO createCustomerRequestTO = VindiCreateCustomerRequestTO.buildRequest(createCustomerRequest, userInfo, accountProfile);

                            // Throws NetworkUnavailableException when the POST yields nothing.
                            // Otherwise the returned transfer object always has a status set,
                            // either parsed from the body or substituted.
                            VindiCreateCustomerResponseTO vindiCreateCustomerResponseTO = performCreateCustomerRequest(createCustomerRequestTO);

                            // parseStatusTO translates the transfer status into the public status
                            // enum. The customer id and the error list are copied over as
                            // received.
                            response = new CreateCustomerResponse()
                                .withStatus(VindiCreateCustomerStatusTO.parseStatusTO(vindiCreateCustomerResponseTO.getStatus()))
                                .withStatusMessage(vindiCreateCustomerResponseTO.getMessage())
                                .withVindiCustomerId(vindiCreateCustomerResponseTO.getCustomerId())
                                .withErrorList(vindiCreateCustomerResponseTO.getVindiErrors());
                        }
                    } else {
                        response = new CreateCustomerResponse()
                            .withStatus(CreateCustomerResponseStatus.ERROR_INVALID_PARAMETERS)
                            .withStatusMessage("Missing mandatory parameters");
                    }
                } catch (NetworkUnavailableException nue) {
                    // This is reached when the perform method turns a null POST result into
                    // NetworkUnavailableException. It is reported as NETWORK_ERROR.
                    KLog.e(this, "KIWI_SDK_PP_VINDI", "Error trying to connect with Kiwi");

                    response = new CreateCustomerResponse()
                        .withStatus(CreateCustomerResponseStatus.NETWORK_ERROR)
                        .withStatusMessage("Error trying to connect with kiwi server to perform request");
                } catch (Exception e) {
                    // Any other Exception becomes ERROR_UNKNOWN with the exception's message
                    // appended. This includes failures inside the helpers, the transfer builders
                    // or parseStatusTO.
                    KLog.e(this, "KIWI_SDK_PP_VINDI", "Unknown error happened while trying to create vindi customer: {0}", e);

                    response = new CreateCustomerResponse()
                        .withStatus(CreateCustomerResponseStatus.ERROR_UNKNOWN)
                        .withStatusMessage("Unknown error happened while trying to create vindi customer. Error: " + e.getMessage());
                }
                return response;
            }
        });
    }

    /**
     * Uses the same task shape as createCustomer, but no login is required before the call.
     */
    @Override
    public Future<AddPaymentProfileResponse> addPaymentProfile(final AddPaymentProfileRequest addPaymentProfileRequest) {
        return executorService.submit(new Callable<AddPaymentProfileResponse>() {
            @Override
            public AddPaymentProfileResponse call() throws Exception {
                AddPaymentProfileResponse response;
                try {
                    KLog.i(this, "KIWI_SDK_PP_VINDI", "Will add vindi payment profile using: {0}", addPaymentProfileRequest);

                    // Only the request's own validity gates this operation. No account profile is
                    // fetched or checked here.
                    if (addPaymentProfileRequest != null &&
                            addPaymentProfileRequest.isValid()) {
                        UserInfo userInfo = KiwiUserInfoHelper.retrieveUserInfo(kiwiSDK);

                        // The transfer object is built from the request and the SDK user info
                        // alone.
                        VindiAddPaymentProfileRequestTO appPaymentProfileRequestTO = VindiAddPaymentProfileRequestTO.buildRequest(addPaymentProfileRequest, userInfo);

                        VindiAddPaymentProfileResponseTO vindiAddPaymentProfileResponseTO = performAddPaymentProfileRequest(appPaymentProfileRequestTO);

                        // Only status, message and errors are copied back. This reply carries no
                        // customer id or restored flag.
                        response = new AddPaymentProfileResponse()
                            .withStatus(VindiAddPaymentProfileStatusTO.parseStatusTO(vindiAddPaymentProfileResponseTO.getStatus()))
                            .withStatusMessage(vindiAddPaymentProfileResponseTO.getMessage())
                            .withErrorList(vindiAddPaymentProfileResponseTO.getVindiErrors());
                    } else {
                        response = new AddPaymentProfileResponse()
                            .withStatus(AddPaymentProfileResponseStatus.ERROR_INVALID_PARAMETERS)
                            .withStatusMessage("Missing mandatory parameters");
                    }
                } catch (NetworkUnavailableException nue) {
                    // The network path gives the same NETWORK_ERROR status as the other two
                    // operations.
                    KLog.e(this, "KIWI_SDK_PP_VINDI", "Error trying to connect with Kiwi server to perform request");

                    response = new AddPaymentProfileResponse()
                        .withStatus(AddPaymentProfileResponseStatus.NETWORK_ERROR)
                        .withStatusMessage("Error trying to connect with kiwi server to perform request");
                } catch (Exception e) {
                    // Any other Exception ends as ERROR_UNKNOWN with its message, so the Future
                    // never fails for an Exception.
                    KLog.e(this, "KIWI_SDK_PP_VINDI", "Unknown error happened while trying to add payment profile to vindi customer: {0}", e);

                    response = new AddPaymentProfileResponse()
                        .withStatus(AddPaymentProfileResponseStatus.ERROR_UNKNOWN)
                        .withStatusMessage("Unknown error happened while trying to add payment profile to vindi customer Error: " + e.getMessage());
                }
                return response;
            }
        });
    }

    /**
     * Uses the same task shape as createCustomer, with session media info added to the request.
     */
    @Override
    public Future<CreateSubscriptionResponse> createSubscription(final CreateSubscriptionRequest createSubscriptionRequest) {
        return executorService.submit(new Callable<CreateSubscriptionResponse>() {
            @Override
            public CreateSubscriptionResponse call() throws Exception {
                CreateSubscriptionResponse response;
                try {
                    KLog.i(this, "KIWI_SDK_PP_VINDI", "Will create vindi subscription using: {0}", createSubscriptionRequest);

                    if (createSubscriptionRequest != null &&
                            createSubscriptionRequest.isValid()) {
                        // Has the same login requirement as customer creation. A null account
                        // profile ends as ERROR_NOT_LOGGED_IN without any network call.
                        AccountProfile accountProfile = KiwiAccountHelper.retrieveAccountProfile(kiwiSDK);
                        if (accountProfile == null) {
                            KLog.e(this, "KIWI_SDK_PP_VINDI", "Needs to be logged to an Kiwi account before trying to create a vindi subscription");

                            response = new CreateSubscriptionResponse()
                                .withStatus(CreateSubscriptionResponseStatus.ERROR_NOT_LOGGED_IN)
                                .withStatusMessage("Needs to be logged to an Kiwi account before trying to create a vindi subscription");
                        } else {

                            UserInfo userInfo = KiwiUserInfoHelper.retrieveUserInfo(kiwiSDK);
                            // Reads the media info of the current session, which is placed in the
                            // subscription request alongside the user info and account profile.
                            MediaInfo sessionMediaInfo = KiwiMediaTrackHelper.retrieveMediaInfo(kiwiSDK);
                            VindiCreateSubscriptionRequestTO createSubscriptionRequestTO = VindiCreateSubscriptionRequestTO.buildRequest(createSubscriptionRequest, userInfo, sessionMediaInfo,accountProfile);

                            VindiCreateSubscriptionResponseTO vindiCreateSubscriptionResponseTO = performCreateSubscriptionRequest(createSubscriptionRequestTO);

                            // Besides status, message and errors, the restored flag from the
                            // server reply is copied to the response.
                            response = new CreateSubscriptionResponse()
                                .withStatus(VindiCreateSubscriptionStatusTO.parseStatusTO(vindiCreateSubscriptionResponseTO.getStatus()))
                                .withStatusMessage(vindiCreateSubscriptionResponseTO.getMessage())
                                .withRestored(vindiCreateSubscriptionResponseTO.getRestored())
                                .withErrorList(vindiCreateSubscriptionResponseTO.getVindiErrors());
                        }
                    } else {
                        response = new CreateSubscriptionResponse()
                            .withStatus(CreateSubscriptionResponseStatus.ERROR_INVALID_PARAMETERS)
                            .withStatusMessage("Missing mandatory parameters");
                    }
                } catch (NetworkUnavailableException nue) {
                    KLog.e(this, "KIWI_SDK_PP_VINDI", "Error trying to connect with Kiwi");

                    response = new CreateSubscriptionResponse()
                        .withStatus(CreateSubscriptionResponseStatus.NETWORK_ERROR)
                        .withStatusMessage("Error trying to connect with kiwi server to perform request");
                } catch (Exception e) {
                    // Catch-all for this operation: any Exception not handled above becomes
                    // ERROR_UNKNOWN with its message.
                    KLog.e(this, "KIWI_SDK_PP_VINDI", "Unknown error happened while trying to create vindi customer: {0}", e);

                    response = new CreateSubscriptionResponse()
                        .withStatus(CreateSubscriptionResponseStatus.ERROR_UNKNOWN)
                        .withStatusMessage("Unknown error happened while trying to create vindi customer. Error: " + e.getMessage());
                }
                return response;
            }
        });
    }

    /**
     * Posts under the tag vindi-create-customer. HttpRequestExecutor receives the context, a null
     * third argument and a Callable that builds and sends the request. Its result decides between
     * returning a transfer object and throwing.
     */
    private VindiCreateCustomerResponseTO performCreateCustomerRequest(final VindiCreateCustomerRequestTO request) throws NetworkUnavailableException {
        final VindiCreateCustomerResponseTO response = HttpRequestExecutor.postRequest("vindi-create-customer", context, null, new Callable<VindiCreateCustomerResponseTO>() {
            @Override
            public VindiCreateCustomerResponseTO call() throws Exception {
                // The URL is built from the configured create-customers endpoint. The transfer
                // object's marshaller writes the body, compression follows the GZIP_IF_BETTER
                // policy, and the application key goes in a header.
                return new Request("vindi-create-customer", new BasicUrlBuilder(kiwiPurchaseVindiConfig.getCreateCustomersEndpoint()).build())
                        .withBody(request, VindiCreateCustomerRequestTO.requestBodyMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .withHeaders(Headers.create().withApplicationKey(kiwiSDK.config().getApplicationKey()))
                        .doPost(new RequestHandler<VindiCreateCustomerResponseTO>() {
                            @Override
                            public VindiCreateCustomerResponseTO onSuccess(Response response) throws Exception {
                                return handleResponse(response);
                            }

                            @Override
                            public VindiCreateCustomerResponseTO onError(Response response) {
                                return handleResponse(response);
                            }

                            @Override
                            public VindiCreateCustomerResponseTO getDefaultReturnValue() {
                                return new VindiCreateCustomerResponseTO()
                                        .withStatus(VindiCreateCustomerStatusTO.ERROR_UNKNOWN)
                                        .withStatusMessage("Unknown error");
                            }

                            // If the body cannot be turned into an object, or it has no status, it
                            // is replaced by ERROR_PARSING_RESPONSE. For example, a reply parsed
                            // with a null status becomes ERROR_PARSING_RESPONSE rather than
                            // passing a null status on to parseStatusTO.
                            private VindiCreateCustomerResponseTO handleResponse(Response response) {
                                VindiCreateCustomerResponseTO parsedResponse = response.body().asCustom(VindiCreateCustomerResponseTO.responseBodyUnmarshaller);
                                // Logs the parsed object before the null check, so an unparsable
                                // body is logged as null.
                                KLog.d(this, "KIWI_SDK_PP_VINDI", "Vindi create customer response {0}", parsedResponse);
                                if (parsedResponse == null || parsedResponse.getStatus() == null) {
                                    parsedResponse = new VindiCreateCustomerResponseTO()
                                            .withStatus(VindiCreateCustomerStatusTO.ERROR_PARSING_RESPONSE)
                                            .withStatusMessage("Error parsing vindi create customer response");
                                }
                                return parsedResponse;
                            }
                        });
            }
        });
        // A null result from postRequest is treated as no network and thrown. The submitting task
        // maps this to NETWORK_ERROR.
        if (response == null) {
            throw new NetworkUnavailableException();
        }
        return response;
    }

    /**
     * Follows the same POST pattern as customer creation, under the tag vindi-add-payment-profile,
     * against the add-payment-profile endpoint.
     */
    private VindiAddPaymentProfileResponseTO performAddPaymentProfileRequest(final VindiAddPaymentProfileRequestTO request) throws NetworkUnavailableException {
        final VindiAddPaymentProfileResponseTO response = HttpRequestExecutor
            .postRequest("vindi-add-payment-profile", context, null, new Callable<VindiAddPaymentProfileResponseTO>() {
               @Override
               public VindiAddPaymentProfileResponseTO call() throws Exception {
                   // The request carries the same application key header and GZIP_IF_BETTER body
                   // policy as the other two operations. Only the endpoint and the marshaller
                   // differ.
                   return new Request("vindi-add-payment-profile", new BasicUrlBuilder(kiwiPurchaseVindiConfig.getAddPaymentProfileEndpoint()).build())
                       .withBody(request, VindiAddPaymentProfileRequestTO.requestBodyMarshaller, CompressPolicy.GZIP_IF_BETTER)
                       .withHeaders(Headers.create().withApplicationKey(kiwiSDK.config().getApplicationKey()))
                       .doPost(new RequestHandler<VindiAddPaymentProfileResponseTO>() {
                           @Override
                           public VindiAddPaymentProfileResponseTO onSuccess(Response response) throws Exception {
                               return handleResponse(response);
                           }

                           @Override
                           public VindiAddPaymentProfileResponseTO onError(Response response) {
                               return handleResponse(response);
                           }

                           @Override
                           public VindiAddPaymentProfileResponseTO getDefaultReturnValue() {
                               return new VindiAddPaymentProfileResponseTO()
                                   .withStatus(VindiAddPaymentProfileStatusTO.ERROR_UNKNOWN)
                                   .withStatusMessage("Unknown error");
                           }

                           // A missing object or a missing status becomes ERROR_PARSING_RESPONSE,
                           // so addPaymentProfile always reads a set status.
                           private VindiAddPaymentProfileResponseTO handleResponse(Response response) {
                               VindiAddPaymentProfileResponseTO parsedResponse = response.body().asCustom(VindiAddPaymentProfileResponseTO.responseBodyUnmarshaller);
                               KLog.d(this, "KIWI_SDK_PP_VINDI", "Vindi add payment profile response {0}", parsedResponse);
                               if (parsedResponse == null || parsedResponse.getStatus() == null) {
                                   parsedResponse = new VindiAddPaymentProfileResponseTO()
                                       .withStatus(VindiAddPaymentProfileStatusTO.ERROR_PARSING_RESPONSE)
                                       .withStatusMessage("Error parsing vindi add payment profile response");
                               }
                               return parsedResponse;
                           }
                       });
               }
            });
        // A null from postRequest means no reply at all. It is raised as
        // NetworkUnavailableException and reported as NETWORK_ERROR.
        if (response == null) {
            throw new NetworkUnavailableException();
        }
        return response;
    }

    /**
     * Follows the same POST pattern, under the tag vindi-create-subscription, against the
     * create-subscription endpoint. This request body also carries the session media info.
     */
    private VindiCreateSubscriptionResponseTO performCreateSubscriptionRequest(final VindiCreateSubscriptionRequestTO request) throws NetworkUnavailableException {
        final VindiCreateSubscriptionResponseTO response = HttpRequestExecutor.postRequest("vindi-create-subscription", context, null, new Callable<VindiCreateSubscriptionResponseTO>() {
            @Override
            public VindiCreateSubscriptionResponseTO call() throws Exception {
                // Uses the configured create-subscription URL, the subscription marshaller, the
                // GZIP_IF_BETTER policy and the application key header.
                return new Request("vindi-create-subscription", new BasicUrlBuilder(kiwiPurchaseVindiConfig.getCreateSubscriptionEndpoint()).build())
                        .withBody(request, VindiCreateSubscriptionRequestTO.requestBodyMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .withHeaders(Headers.create().withApplicationKey(kiwiSDK.config().getApplicationKey()))
                        .doPost(new RequestHandler<VindiCreateSubscriptionResponseTO>() {
                            @Override
                            public VindiCreateSubscriptionResponseTO onSuccess(Response response) throws Exception {
                                return handleResponse(response);
                            }

                            @Override
                            public VindiCreateSubscriptionResponseTO onError(Response response) {
                                return handleResponse(response);
                            }

                            @Override
                            public VindiCreateSubscriptionResponseTO getDefaultReturnValue() {
                                return new VindiCreateSubscriptionResponseTO()
                                        .withStatus(VindiCreateSubscriptionStatusTO.ERROR_UNKNOWN)
                                        .withStatusMessage("Unknown error");
                            }

                            // A missing object or a missing status is replaced by
                            // ERROR_PARSING_RESPONSE. Its restored flag and errors are then
                            // whatever a new transfer object holds.
                            private VindiCreateSubscriptionResponseTO handleResponse(Response response) {
                                VindiCreateSubscriptionResponseTO parsedResponse = response.body().asCustom(VindiCreateSubscriptionResponseTO.responseBodyUnmarshaller);
                                KLog.d(this, "KIWI_SDK_PP_VINDI", "Vindi create subscription response {0}", parsedResponse);
                                if (parsedResponse == null || parsedResponse.getStatus() == null) {
                                    parsedResponse = new VindiCreateSubscriptionResponseTO()
                                            .withStatus(VindiCreateSubscriptionStatusTO.ERROR_PARSING_RESPONSE)
                                            .withStatusMessage("Error parsing vindi create subscription response");
                                }
                                return parsedResponse;
                            }
                        });
            }
        });
        // A null from postRequest is thrown as NetworkUnavailableException, and createSubscription
        // maps it to NETWORK_ERROR.
        if (response == null) {
            throw new NetworkUnavailableException();
        }
        return response;
    }
}
