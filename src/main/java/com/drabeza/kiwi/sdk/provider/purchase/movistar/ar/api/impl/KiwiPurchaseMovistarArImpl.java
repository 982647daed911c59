package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.impl;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.provider.purchase.core.receiver.PinCodeReceiver;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.KiwiPurchaseMovistarAr;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.RequestExecutor;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.exception.NetworkUnavailableException;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.exception.NoPermissionException;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.exception.ParsingException;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.exception.TimeoutWaitingForPincodeException;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.exception.ValidationException;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.AuthRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.AuthResponse;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.AuthResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.BaseRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CancelRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CancelResponse;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CancelResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthResponse;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.ResponseCallback;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.AuthRequestTo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.AuthResponseTo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.CancelRequestTo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.CancelResponseTo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.CheckAuthRequestTo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.CheckAuthResponseTo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.context.KiwiPurchaseMovistarArConfig;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.util.StringUtil;
import com.drabeza.kiwi.sdk.provider.purchase.core.util.KiwiUserInfoHelper;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the Movistar calls one after another on a worker thread and answers on the main thread.
 * checkAuth and cancel are tried again, config's interval apart, while the server does not answer
 * success, up to config's number of tries.
 */
public class KiwiPurchaseMovistarArImpl implements KiwiPurchaseMovistarAr {

    private static final String TAG = KiwiPurchaseMovistarArConfig.LOGTAG;

    private final RequestExecutor<AuthRequestTo, AuthResponseTo> authExecutor;
    private final RequestExecutor<CheckAuthRequestTo, CheckAuthResponseTo> checkAuthExecutor;
    private final RequestExecutor<CancelRequestTo, CancelResponseTo> cancelExecutor;
    private final KiwiSDK kiwiSDK;
    private final SystemInformation systemInformation;
    private final PinCodeReceiver pinCodeReceiver;
    private final KiwiPurchaseMovistarArConfig config;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public KiwiPurchaseMovistarArImpl(RequestExecutor<AuthRequestTo, AuthResponseTo> authExecutor,
                                      RequestExecutor<CheckAuthRequestTo, CheckAuthResponseTo> checkAuthExecutor,
                                      RequestExecutor<CancelRequestTo, CancelResponseTo> cancelExecutor,
                                      KiwiSDK kiwiSDK, SystemInformation systemInformation,
                                      PinCodeReceiver pinCodeReceiver, KiwiPurchaseMovistarArConfig config) {
        this.authExecutor = authExecutor;
        this.checkAuthExecutor = checkAuthExecutor;
        this.cancelExecutor = cancelExecutor;
        this.kiwiSDK = kiwiSDK;
        this.systemInformation = systemInformation;
        this.pinCodeReceiver = pinCodeReceiver;
        this.config = config;
    }

    @Override
    public void auth(final AuthRequest authRequest, final ResponseCallback<AuthResponse> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AuthResponse response = doAuth(authRequest);
                    answer(callback, response, AuthResponseStatus.isSuccessful(response.getStatus()));
                } catch (ValidationException e) {
                    answer(callback, new AuthResponse(AuthResponseStatus.NOT_VALID_PARAMETER, e.getMessage()), false);
                } catch (ParsingException e) {
                    answer(callback, new AuthResponse(AuthResponseStatus.ERROR_PARSING_RESPONSE, "Unreadable response"), false);
                } catch (NetworkUnavailableException e) {
                    answerNetworkUnavailable(callback);
                }
            }
        });
    }

    @Override
    public void checkAuth(final CheckAuthRequest checkAuthRequest, final ResponseCallback<CheckAuthResponse> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                checkAuthNow(checkAuthRequest, callback);
            }
        });
    }

    @Override
    public void cancel(final CancelRequest cancelRequest, final ResponseCallback<CancelResponse> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    validate(cancelRequest);
                    CancelRequestTo request = new CancelRequestTo(userInfo(), cancelRequest);
                    CancelResponse response = null;
                    for (int attempt = 1; attempt <= config.getCancelMaxTries(); attempt++) {
                        response = new CancelResponse(cancelExecutor.performRequest(request));
                        if (CancelResponseStatus.isSuccessful(response.getStatus())) {
                            break;
                        }
                        pause(attempt, config.getCancelMaxTries(), config.getCancelTryInterval());
                    }
                    answer(callback, response, CancelResponseStatus.isSuccessful(response.getStatus()));
                } catch (ValidationException e) {
                    answer(callback, new CancelResponse(CancelResponseStatus.NOT_VALID_PARAMETER, e.getMessage()), false);
                } catch (ParsingException e) {
                    answer(callback, new CancelResponse(CancelResponseStatus.ERROR_PARSING_RESPONSE, "Unreadable response"), false);
                } catch (NetworkUnavailableException e) {
                    answerNetworkUnavailable(callback);
                }
            }
        });
    }

    @Override
    public void subscribeWithAuthentication(final CheckAuthRequest checkAuthRequest, final Integer timeoutSeconds,
                                            final ResponseCallback<CheckAuthResponse> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!systemInformation.checkPermission(Manifest.permission.RECEIVE_SMS)) {
                        throw new NoPermissionException(Manifest.permission.RECEIVE_SMS);
                    }
                    pinCodeReceiver.clearPincode();
                    AuthResponse auth = doAuth(new AuthRequest().withMsisdn(checkAuthRequest.getMsisdn()).withSku(checkAuthRequest.getSku()));
                    if (!AuthResponseStatus.isSuccessful(auth.getStatus())) {
                        answer(callback, new CheckAuthResponse(sameStatus(auth.getStatus()), auth.getMessage()), false);
                        return;
                    }
                    checkAuthNow(checkAuthRequest.withPin(waitForPincode(timeoutSeconds)), callback);
                } catch (NoPermissionException e) {
                    answer(callback, new CheckAuthResponse(CheckAuthResponseStatus.RECEIVE_SMS_PERMISSION_NOT_GRANTED, "RECEIVE_SMS not granted"), false);
                } catch (TimeoutWaitingForPincodeException e) {
                    answer(callback, new CheckAuthResponse(CheckAuthResponseStatus.PIN_CODE_WAITING_TIMEOUT, "No PIN code received"), false);
                } catch (ValidationException e) {
                    answer(callback, new CheckAuthResponse(CheckAuthResponseStatus.NOT_VALID_PARAMETER, e.getMessage()), false);
                } catch (ParsingException e) {
                    answer(callback, new CheckAuthResponse(CheckAuthResponseStatus.ERROR_PARSING_RESPONSE, "Unreadable response"), false);
                } catch (NetworkUnavailableException e) {
                    answerNetworkUnavailable(callback);
                }
            }
        });
    }

    private AuthResponse doAuth(AuthRequest authRequest) {
        validate(authRequest);
        return new AuthResponse(authExecutor.performRequest(new AuthRequestTo(userInfo(), authRequest)));
    }

    private void checkAuthNow(CheckAuthRequest checkAuthRequest, ResponseCallback<CheckAuthResponse> callback) {
        try {
            validate(checkAuthRequest);
            if (StringUtil.isBlank(checkAuthRequest.getPin())) {
                throw new ValidationException("pin is required");
            }
            CheckAuthRequestTo request = new CheckAuthRequestTo(userInfo(), checkAuthRequest);
            CheckAuthResponse response = null;
            for (int attempt = 1; attempt <= config.getCheckAuthMaxTries(); attempt++) {
                response = new CheckAuthResponse(checkAuthExecutor.performRequest(request));
                if (CheckAuthResponseStatus.isSuccessful(response.getStatus())) {
                    break;
                }
                pause(attempt, config.getCheckAuthMaxTries(), config.getCheckAuthTryInterval());
            }
            answer(callback, response, CheckAuthResponseStatus.isSuccessful(response.getStatus()));
        } catch (ValidationException e) {
            answer(callback, new CheckAuthResponse(CheckAuthResponseStatus.NOT_VALID_PARAMETER, e.getMessage()), false);
        } catch (ParsingException e) {
            answer(callback, new CheckAuthResponse(CheckAuthResponseStatus.ERROR_PARSING_RESPONSE, "Unreadable response"), false);
        } catch (NetworkUnavailableException e) {
            answerNetworkUnavailable(callback);
        }
    }

    /** The PIN code that arrives by SMS within the timeout; throws when none does. */
    private String waitForPincode(Integer timeoutSeconds) {
        long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
        while (pinCodeReceiver.getPincode() == null) {
            if (System.currentTimeMillis() >= deadline) {
                throw new TimeoutWaitingForPincodeException();
            }
            sleep(100);
        }
        String pincode = pinCodeReceiver.getPincode();
        pinCodeReceiver.clearPincode();
        return pincode;
    }

    private static CheckAuthResponseStatus sameStatus(AuthResponseStatus status) {
        for (CheckAuthResponseStatus checkAuthStatus : CheckAuthResponseStatus.values()) {
            if (checkAuthStatus.name().equals(String.valueOf(status))) {
                return checkAuthStatus;
            }
        }
        return CheckAuthResponseStatus.UNKNOWN_ERROR;
    }

    private static void validate(BaseRequest request) {
        if (request == null || StringUtil.isBlank(request.getMsisdn()) || StringUtil.isBlank(request.getSku())) {
            throw new ValidationException("msisdn and sku are required");
        }
    }

    private UserInfo userInfo() {
        try {
            return KiwiUserInfoHelper.retrieveUserInfo(kiwiSDK);
        } catch (Exception e) {
            throw new IllegalStateException("No user info", e);
        }
    }

    private static void pause(int attempt, int maxTries, int intervalMillis) {
        if (attempt < maxTries) {
            sleep(intervalMillis);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void answerNetworkUnavailable(final ResponseCallback<?> callback) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onNetworkUnavailable();
            }
        });
    }

    private <T> void answer(final ResponseCallback<T> callback, final T response, final boolean success) {
        KLog.d(this, TAG, "Movistar response {0}", response);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
