/*
 * Creates Stripe subscriptions through a Kiwi backend endpoint, returning the result as a Future.
 * createSubscription queues a task on a one-thread executor, so submitted requests run one after
 * another. Each task checks the request and requires a logged-in account profile. It then gathers
 * user and media info, builds a transfer object, and posts it through
 * performCreateSubscriptionRequest. Every Exception along the way, including invalid input, no
 * login and no network, becomes a CreateSubscriptionResponse with a status and message rather than
 * a failed Future. getInstance lazily stores one instance, or a NullKiwiPurchaseStripeImpl when
 * the core SDK is missing or not initialized.
 */
package com.drabeza.kiwi.sdk.provider.purchase.stripe.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;
import com.drabeza.kiwi.sdk.provider.purchase.core.util.KiwiAccountHelper;
import com.drabeza.kiwi.sdk.provider.purchase.core.util.KiwiMediaTrackHelper;
import com.drabeza.kiwi.sdk.provider.purchase.core.util.KiwiUserInfoHelper;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.KiwiPurchaseStripe;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.exception.NetworkUnavailableException;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.context.KiwiPurchaseStripeConfig;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.external.model.to.StripeCreateSubscriptionRequestTO;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.external.model.to.StripeCreateSubscriptionResponseTO;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.external.model.to.StripeCreateSubscriptionStatusTO;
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

public class KiwiPurchaseStripeImpl implements KiwiPurchaseStripe {

	private final Context context;
	private final KiwiSDK kiwiSDK;
	/**
	 * Fetched from the SDK at construction; supplies the create-subscription endpoint URL used for
	 * every post.
	 */
	private final KiwiPurchaseStripeConfig kiwiPurchaseStripeConfig;

	/**
	 * Static, but assigned only in the constructor. getInstance hands out this class only after
	 * constructing it, so createSubscription always finds the executor set.
	 */
	private static ExecutorService executorService;

	private static KiwiPurchaseStripe instance;

	private KiwiPurchaseStripeImpl(Context context, KiwiSDK kiwiSDK) {
		this.context = context;
		this.kiwiSDK = kiwiSDK;
		this.kiwiPurchaseStripeConfig = KiwiPurchaseStripeConfig.getInstance(kiwiSDK);
		KLog.i(KiwiPurchaseStripeImpl.class, "KIWI_SDK_PP_STRIPE", "KiwiPurchaseStripe initializing. Version: {0}",
                "0.3.22-SNAPSHOT");
		// One worker thread: if two createSubscription calls arrive together, the second task
		// waits until the first has finished its network round trip.
		executorService = Executors.newFixedThreadPool(1);
	}

	public static KiwiPurchaseStripe getInstance(Context context, KiwiSDK kiwiSDK) {
		if (instance == null) {
			if (kiwiSDK != null && kiwiSDK.initializedSuccessfuly()) {
				instance = new KiwiPurchaseStripeImpl(context, kiwiSDK);
			} else {
				KLog.e(KiwiPurchaseStripeImpl.class, "KIWI_SDK_PP_STRIPE",
                        "Kiwi SDK was not initialized successfully."
						+ " Therefore, KiwiPurchaseStripe cannot start successfully."
						+ " An ineffective instance of KiwiPurchaseStripe will be used");
				instance = new NullKiwiPurchaseStripeImpl();
			}
		}

		return instance;
	}

	@Override
	public Future<CreateSubscriptionResponse> createSubscription(final CreateSubscriptionRequest createSubscriptionRequest) {
		// Returns at once. A caller's get() blocks until the queued task has built its response.
		return executorService.submit(new Callable<CreateSubscriptionResponse>() {

			@Override
			public CreateSubscriptionResponse call() throws Exception {
                CreateSubscriptionResponse response;
				try {
					KLog.i(this, "KIWI_SDK_PP_STRIPE", "Will create stripe subscription using: {0}", createSubscriptionRequest);
					// Null or invalid requests stop here without any network call and yield
					// ERROR_INVALID_PARAMETERS with "Missing mandatory parameters".
					if (createSubscriptionRequest != null && createSubscriptionRequest.isValid()) {
                        // A null profile is treated as not logged in, and the request is answered
                        // with ERROR_NOT_LOGGED_IN instead of being sent.
                        AccountProfile accountProfile = KiwiAccountHelper.retrieveAccountProfile(kiwiSDK);
						if (accountProfile == null) {
							KLog.e(this, "KIWI_SDK_PP_STRIPE",
                                    "Needs to be logged to an Kiwi account before trying to create a stripe subscription");
                            response = new CreateSubscriptionResponse()
									.withStatus(CreateSubscriptionResponseStatus.ERROR_NOT_LOGGED_IN)
									.withStatusMessage("Needs to be logged to an Kiwi account before trying to create a stripe subscription");
						} else {
                            UserInfo userInfo = KiwiUserInfoHelper.retrieveUserInfo(kiwiSDK);
                            MediaInfo sessionMediaInfo = KiwiMediaTrackHelper.retrieveMediaInfo(kiwiSDK);

							// Combines the caller's request with the user, account and media info
							// into the body that is sent.
							StripeCreateSubscriptionRequestTO createSubscriptionRequestTO = StripeCreateSubscriptionRequestTO
									.buildRequest(
											createSubscriptionRequest, userInfo, accountProfile, sessionMediaInfo
									);

                            // Throws NetworkUnavailableException when the executor yields no
                            // result; that is caught below and mapped to NETWORK_ERROR.
                            StripeCreateSubscriptionResponseTO stripeCreateSubscriptionResponseTO = performCreateSubscriptionRequest(createSubscriptionRequestTO);

                            // The transfer-object status is translated into the public status enum
                            // by parseStatusTO, and the server message is passed through as the
                            // status message.
                            response = new CreateSubscriptionResponse()
									.withStatus(StripeCreateSubscriptionStatusTO.parseStatusTO(stripeCreateSubscriptionResponseTO.getStatus()))
									.withStatusMessage(stripeCreateSubscriptionResponseTO.getMessage());
						}
					} else {
                        response = new CreateSubscriptionResponse()
								.withStatus(CreateSubscriptionResponseStatus.ERROR_INVALID_PARAMETERS)
								.withStatusMessage("Missing mandatory parameters");
					}
				} catch (NetworkUnavailableException networkException) {
					KLog.e(this, "KIWI_SDK_PP_STRIPE", "Error trying to connect with Kiwi");
                    response = new CreateSubscriptionResponse()
							.withStatus(CreateSubscriptionResponseStatus.NETWORK_ERROR)
							.withStatusMessage("Error trying to connect with kiwi server to perform request");
				} catch (Exception e) {
					// The exception text is appended to the message. If getMessage() returns null,
					// the message ends with "Error: null".
					KLog.e(this, "KIWI_SDK_PP_STRIPE", "Unknown error happened while trying to create stripe customer: {0}", e);
                    response = new CreateSubscriptionResponse()
							.withStatus(CreateSubscriptionResponseStatus.ERROR_UNKNOWN)
							.withStatusMessage("Unknown error happened while trying to create stripe customer. Error: " + e.getMessage());
				}

                return response;
			}
		});
	}

	private StripeCreateSubscriptionResponseTO performCreateSubscriptionRequest(final StripeCreateSubscriptionRequestTO request)
			throws  NetworkUnavailableException {
		// The callable builds and performs the POST, and HttpRequestExecutor runs it under the
		// "stripe-create-subscription" name. Only a null result from it is treated as a connection
		// failure below.
		StripeCreateSubscriptionResponseTO response = HttpRequestExecutor.postRequest("stripe-create-subscription", context,
				null, new Callable<StripeCreateSubscriptionResponseTO>() {

					@Override
					public StripeCreateSubscriptionResponseTO call() throws Exception {
						// The URL comes from the configured endpoint. The body is marshalled from
						// the transfer object and gzipped only if that is smaller, and the header
						// carries the SDK application key.
						return new Request("stripe-create-subscription", new BasicUrlBuilder(
								kiwiPurchaseStripeConfig.getCreateSubscriptionEndpoint()).build())
								.withBody(request, StripeCreateSubscriptionRequestTO.requestBodyMarshaller, CompressPolicy.GZIP_IF_BETTER)
								.withHeaders(Headers.create().withApplicationKey(kiwiSDK.config().getApplicationKey())).doPost(
										new RequestHandler<StripeCreateSubscriptionResponseTO>() {

											@Override
											public StripeCreateSubscriptionResponseTO onSuccess(Response response) throws Exception {
												// Success and error responses share handleResponse,
												// so a status written in an error body still reaches
												// the caller.
												return handleResponse(response);
											}

											@Override
											public StripeCreateSubscriptionResponseTO onError(Response response) {
												return handleResponse(response);
											}

											@Override
											public StripeCreateSubscriptionResponseTO getDefaultReturnValue() {
												// Fallback result with ERROR_UNKNOWN status,
												// supplied through the handler's default-value hook.
												return new StripeCreateSubscriptionResponseTO()
														.withStatus(StripeCreateSubscriptionStatusTO.ERROR_UNKNOWN)
														.withStatusMessage("Unknown error");
											}

											private StripeCreateSubscriptionResponseTO handleResponse(Response response) {
												StripeCreateSubscriptionResponseTO parsedResponse = response.body().asCustom(
														StripeCreateSubscriptionResponseTO.responseBodyUnmarshaller);
												KLog.d(this, "KIWI_SDK_PP_STRIPE", "Stripe create subscription response {0}",
														parsedResponse);
												// A body that does not unmarshal, or that has no
												// status, is replaced with ERROR_PARSING_RESPONSE.
												// Thus this handler never returns a null object or a
												// null status.
												if (parsedResponse == null || parsedResponse.getStatus() == null) {
													parsedResponse = new StripeCreateSubscriptionResponseTO().withStatus(
															StripeCreateSubscriptionStatusTO.ERROR_PARSING_RESPONSE).withStatusMessage(
																	"Error parsing stripe create subscription response");
												}

												return parsedResponse;
											}
										});
					}

				});

		// A null result means the request could not be performed
		if (response == null) {
			// The unchecked-looking null is converted into a checked exception so
			// createSubscription can report it as NETWORK_ERROR.
			throw new NetworkUnavailableException();
		}

		return response;
	}
}
