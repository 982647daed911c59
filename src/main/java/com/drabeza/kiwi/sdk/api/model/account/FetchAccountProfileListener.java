package com.drabeza.kiwi.sdk.api.model.account;

/**
 * The account profile fetched from the server.
 */
public interface FetchAccountProfileListener {

    void onSuccess(AccountProfile accountProfile);

    void onError(FetchAccountResponse response);
}
