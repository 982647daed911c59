package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api;

import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.AuthRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.AuthResponse;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CancelRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CancelResponse;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthResponse;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.ResponseCallback;

/**
 * Movistar Argentina carrier billing: the carrier sends the user a PIN code (auth), and the PIN
 * confirms the subscription (checkAuth); cancel ends it.
 */
public interface KiwiPurchaseMovistarAr {

    void auth(AuthRequest authRequest, ResponseCallback<AuthResponse> responseCallback);

    void checkAuth(CheckAuthRequest checkAuthRequest, ResponseCallback<CheckAuthResponse> responseCallback);

    void cancel(CancelRequest cancelRequest, ResponseCallback<CancelResponse> responseCallback);

    /** auth, then waits up to timeoutSeconds for the PIN code SMS, then checkAuth with it. */
    void subscribeWithAuthentication(CheckAuthRequest checkAuthRequest, Integer timeoutSeconds,
                                     ResponseCallback<CheckAuthResponse> responseCallback);
}
