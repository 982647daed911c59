package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.AuthenticationIntegrationStatus;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountContextListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountProfileListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountStatus;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.account.LinkSubscriptionWithAccountResponse;
import com.drabeza.kiwi.sdk.api.model.account.LinkSubscriptionWithAccountResultStatus;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResponse;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;

import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import obsf.hi;
import obsf.wp;

/**
 * The signed-in account: its profile, its context (the apps' own data, by group and key) and its
 * subscriptions, fetched from the server and kept on the device. Listeners are called on the
 * SDK's worker threads; the returned futures end when they have been called.
 */
public class KiwiAccountManagement {

    private static final wp<AccountProfile> PROFILE = new wp<AccountProfile>() {};

    private final KiwiClient client;

    KiwiAccountManagement(KiwiClient client) {
        this.client = client;
    }

    public Future<?> fetchAccountProfile(final FetchAccountProfileListener listener) {
        return client.execute(new Runnable() {
            @Override
            public void run() {
                FetchAccountResponse error = fetchProfile();
                if (error == null) {
                    listener.onSuccess(localProfile());
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    public Future<?> fetchAccountContext(final FetchAccountContextListener listener) {
        return client.execute(new Runnable() {
            @Override
            public void run() {
                FetchAccountResponse error = fetchProfile();
                if (error == null) {
                    listener.onSuccess(localProfile().getContext());
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    public Future<?> fetchAccountSubscriptions(final FetchAccountSubscriptionsListener listener) {
        return client.execute(new Runnable() {
            @Override
            public void run() {
                FetchAccountResponse error = fetchProfile();
                if (error == null) {
                    listener.onSuccess(localProfile().getSubscriptions());
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    /** The context last fetched or saved; null when there is none. */
    public Future<Map<String, Map<String, String>>> retrieveLocalAccountContext() {
        return client.submit(new Callable<Map<String, Map<String, String>>>() {
            @Override
            public Map<String, Map<String, String>> call() throws Exception {
                return localProfile() == null ? null : localProfile().getContext();
            }
        });
    }

    /** The account's subscriptions last fetched; null when there are none. */
    public Future<Set<Subscription>> retrieveLocalAccountSubscriptions() {
        return client.submit(new Callable<Set<Subscription>>() {
            @Override
            public Set<Subscription> call() throws Exception {
                return localProfile() == null ? null : localProfile().getSubscriptions();
            }
        });
    }

    /** Saves the whole context of the account, on the server and then here. */
    public Future<UpdateAccountContextResponse> updateAccountContext(final Map<String, Map<String, String>> context) {
        return client.submit(new Callable<UpdateAccountContextResponse>() {
            @Override
            public UpdateAccountContextResponse call() throws Exception {
                if (context == null) {
                    return new UpdateAccountContextResponse(UpdateAccountContextResultStatus.ERROR_INVALID_PARAMETERS);
                }
                KiwiReply reply = client.post("account/context/update", client.body("token", token(), "context", context));
                UpdateAccountContextResultStatus status = reply == null ? UpdateAccountContextResultStatus.SERVER_ERROR_CONNECTION_FAILURE
                        : reply.status(UpdateAccountContextResultStatus.class, UpdateAccountContextResultStatus.SERVER_ERROR_INVALID_TOKEN);
                if (status == UpdateAccountContextResultStatus.SUCCESS && reply.accountProfile != null) {
                    client.write(hi.a.ACCOUNT_PROFILE, reply.accountProfile);
                }
                return new UpdateAccountContextResponse(status);
            }
        });
    }

    /** Ties one of this install's subscriptions to the account. */
    public Future<LinkSubscriptionWithAccountResponse> linkSubscriptionWithAccount(final String subscriptionId) {
        return client.submit(new Callable<LinkSubscriptionWithAccountResponse>() {
            @Override
            public LinkSubscriptionWithAccountResponse call() throws Exception {
                KiwiReply reply = client.post("account/subscription/link", client.body("token", token(), "subscription_id", subscriptionId));
                return new LinkSubscriptionWithAccountResponse(reply == null ? LinkSubscriptionWithAccountResultStatus.SERVER_ERROR_CONNECTION_FAILURE
                        : reply.status(LinkSubscriptionWithAccountResultStatus.class, LinkSubscriptionWithAccountResultStatus.SERVER_ERROR_INVALID_TOKEN));
            }
        });
    }

    /** Fetches the profile and keeps it; null on success, else why it failed. */
    private FetchAccountResponse fetchProfile() {
        if (token() == null) {
            return new FetchAccountResponse(FetchAccountStatus.SERVER_ERROR_INVALID_TOKEN, AuthenticationIntegrationStatus.NONE);
        }
        if (!HttpRequestExecutor.isConnected(client.context)) {
            return new FetchAccountResponse(FetchAccountStatus.ERROR_NETWORK_UNAVAILABLE, AuthenticationIntegrationStatus.NONE);
        }
        KiwiReply reply = client.post("account/profile", client.body("token", token()));
        FetchAccountStatus status = reply == null ? FetchAccountStatus.SERVER_ERROR_CONNECTION_FAILURE
                : reply.status(FetchAccountStatus.class, FetchAccountStatus.SERVER_ERROR_UNEXPECTED_RESPONSE);
        if (status == FetchAccountStatus.SUCCESS && reply.accountProfile == null) {
            status = FetchAccountStatus.SERVER_ERROR_PARSING_RESPONSE;
        }
        if (status != FetchAccountStatus.SUCCESS) {
            return new FetchAccountResponse(status, AuthenticationIntegrationStatus.NONE);
        }
        client.write(hi.a.ACCOUNT_PROFILE, reply.accountProfile);
        return null;
    }

    private AccountProfile localProfile() {
        return client.read(hi.a.ACCOUNT_PROFILE, PROFILE);
    }

    private String token() {
        return client.store.a(hi.a.AUTH_TOKEN);
    }
}
