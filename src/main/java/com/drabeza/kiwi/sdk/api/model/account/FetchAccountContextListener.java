package com.drabeza.kiwi.sdk.api.model.account;

import java.util.Map;

/**
 * The account context fetched from the server.
 */
public interface FetchAccountContextListener {

    void onSuccess(Map<String, Map<String, String>> accountContext);

    void onError(FetchAccountResponse response);
}
