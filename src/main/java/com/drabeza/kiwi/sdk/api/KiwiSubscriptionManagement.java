/*
 * Registers purchases with the server, syncs single subscriptions and lists them, and keeps two
 * JSON sets in the store: known subscriptions and purchases still waiting to be registered.
 * register sends a command, and when no reply comes it adds the purchase to the waiting set.
 * fetchSubscriptions sends every waiting purchase again before it asks for the list. keep,
 * remember and forget each read a whole set, change it and write it back. They are synchronized on
 * this instance, so tasks of one instance running at once do not overwrite each other's changes.
 */
package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.RestoreSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.SyncSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.UnregisteredSubscription;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import obsf.hi;
import obsf.wp;

/**
 * This install's subscriptions: registered with the server, kept on the device, and brought up to
 * date from it. Listeners are called on the SDK's worker threads.
 */
public class KiwiSubscriptionManagement {

    /**
     * Passed to client.read as the type argument for the SUBSCRIPTIONS key.
     */
    private static final wp<Set<Subscription>> SUBSCRIPTIONS = new wp<Set<Subscription>>() {};
    /**
     * Passed to client.read as the type argument for the UNREGISTERED_SUBSCRIPTIONS key.
     */
    private static final wp<Set<UnregisteredSubscription>> UNREGISTERED = new wp<Set<UnregisteredSubscription>>() {};

    private final KiwiClient client;

    KiwiSubscriptionManagement(KiwiClient client) {
        this.client = client;
    }

    /** The subscriptions last fetched or registered; null before any. */
    public Set<Subscription> getLocalSubscriptions() {
        return client.read(hi.a.SUBSCRIPTIONS, SUBSCRIPTIONS);
    }

    /** The purchases that still wait to be registered; null when none ever waited. */
    public Set<UnregisteredSubscription> getUnregisteredSubscriptions() {
        return client.read(hi.a.UNREGISTERED_SUBSCRIPTIONS, UNREGISTERED);
    }

    /** Registers the waiting purchases again, then fetches the user's subscriptions. */
    public void fetchSubscriptions(final FetchSubscriptionsListener listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                Set<UnregisteredSubscription> waiting = getUnregisteredSubscriptions();
                if (waiting != null) {
                    for (UnregisteredSubscription purchase : waiting) {
                        // Any reply, even one with an INVALID status, removes the purchase. Only
                        // purchases that got no reply stay for the next fetch.
                        if (registerNow(purchase) != null) {
                            forget(purchase);
                        }
                    }
                }
                // The list is requested even when some waiting purchases could not be sent.
                KiwiReply reply = client.post("subscription/list", client.body());
                // On failure the stored set stays as it was.
                if (reply == null || reply.subscriptions == null) {
                    listener.onError();
                    return;
                }
                // The server's list replaces the whole stored set, including entries that keep
                // added.
                client.write(hi.a.SUBSCRIPTIONS, reply.subscriptions);
                listener.onSuccess(reply.subscriptions);
            }
        });
    }

    public void syncSubscription(final Subscription subscription, final SyncSubscriptionListener listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                KiwiReply reply = client.post("subscription/sync", client.body("subscription_id", subscription.getId()));
                // No reply means onNetworkUnavailable. A reply without a subscription means
                // onError, whatever its status.
                if (reply == null) {
                    listener.onNetworkUnavailable();
                } else if (reply.subscription == null) {
                    listener.onError();
                } else {
                    keep(reply.subscription);
                    listener.onSuccess(reply.subscription);
                }
            }
        });
    }

    /**
     * Registers a purchase (a RestoreSubscriptionCommand looks for an earlier one). When the server
     * can't be reached the purchase is kept as unregistered and the listener gets onError.
     */
    public void register(final SubscriptionCommand<?> command, final RegisterSubscriptionListener listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                KiwiReply reply = registerNow(command);
                // Only a missing reply queues the purchase. Every answered status, even an unknown
                // one, is not queued again.
                if (reply == null) {
                    remember(new UnregisteredSubscription(command));
                    listener.onError();
                    return;
                }
                // The subscription is stored before any listener call, so a listener that reads
                // local subscriptions already sees it.
                if (reply.subscription != null) {
                    keep(reply.subscription);
                }
                // A null status becomes "" because a switch on a null String throws
                // NullPointerException. With "", a null status reaches the default branch.
                switch (reply.status == null ? "" : reply.status) {
                    case "REGISTERED":
                        listener.onRegisteredSubscription(reply.subscription);
                        break;
                    case "RESTORED":
                        listener.onRestoredSubscription(reply.subscription);
                        break;
                    case "PROCESSING":
                        listener.onProcessingSubscription();
                        break;
                    case "INVALID":
                        listener.onInvalidSubscription(reply.subscription);
                        break;
                    default:
                        KLog.e(this, "KIWI_SDK", "Subscription not registered: {0}", reply.status);
                        listener.onError();
                }
            }
        });
    }

    private KiwiReply registerNow(SubscriptionCommand<?> command) {
        // The command object goes into the body as it is. The restore flag is true only for a
        // RestoreSubscriptionCommand.
        return client.post("subscription/register", client.body("command", command,
                "restore", command instanceof RestoreSubscriptionCommand));
    }

    /**
     * Replaces by id and appends the new entry last. For example, with stored {A id 1, B id 2},
     * keep(B' id 2) writes {A, B'}. With nothing stored, the set holds only the new entry.
     */
    private synchronized void keep(Subscription subscription) {
        Set<Subscription> subscriptions = new LinkedHashSet<>();
        Set<Subscription> local = getLocalSubscriptions();
        if (local != null) {
            for (Subscription other : local) {
                if (!other.getId().equals(subscription.getId())) {
                    subscriptions.add(other);
                }
            }
        }
        subscriptions.add(subscription);
        client.write(hi.a.SUBSCRIPTIONS, subscriptions);
    }

    private synchronized void remember(UnregisteredSubscription purchase) {
        Set<UnregisteredSubscription> waiting = getUnregisteredSubscriptions();
        // With nothing stored yet, a new set is started.
        waiting = waiting == null ? new LinkedHashSet<>() : waiting;
        waiting.add(purchase);
        client.write(hi.a.UNREGISTERED_SUBSCRIPTIONS, waiting);
    }

    /**
     * Expects a stored waiting set, since a null one would throw at iterator(); fetchSubscriptions
     * calls it only after reading a non-null set. It matches entries by toString text rather than
     * equals, and removes every entry whose text matches.
     */
    private synchronized void forget(UnregisteredSubscription purchase) {
        Set<UnregisteredSubscription> waiting = getUnregisteredSubscriptions();
        Iterator<UnregisteredSubscription> others = waiting.iterator();
        while (others.hasNext()) {
            if (others.next().toString().equals(purchase.toString())) {
                others.remove();
            }
        }
        client.write(hi.a.UNREGISTERED_SUBSCRIPTIONS, waiting);
    }
}
