// Stand-in for the Play Store's in-app billing service (version 3), an app store that can't be
// had here. Whatever the binder, Stub.asInterface hands out one in-process store that supports
// subscriptions and in-app items, owns nothing and sells nothing: every purchase answers "not
// purchased" (the user cancelled), or "already owned". Only a test's own call to PlayStore.own
// puts a purchase in the owned list.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);

    abstract class Stub {
        public static IInAppBillingService asInterface(IBinder binder) {
            return PlayStore.INSTANCE;
        }
    }

    final class PlayStore implements IInAppBillingService {
        static final PlayStore INSTANCE = new PlayStore();

        private static final class Owned {
            final String type, json, signature, token;

            Owned(String type, String json, String signature, String token) {
                this.type = type;
                this.json = json;
                this.signature = signature;
                this.token = token;
            }
        }

        private final List<Owned> owned = new ArrayList<>();

        /** A test's own call: the user owns this purchase (its JSON as the store signs it). */
        public static synchronized void own(String type, String json, String signature, String token) {
            INSTANCE.owned.add(new Owned(type, json, signature, token));
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("subs".equals(type) || "inapp".equals(type)) ? 0 : 3;
        }

        @Override
        public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 1);
            for (Owned purchase : owned) {
                if (purchase.json.contains("\"productId\":\"" + sku + "\"")) {
                    reply.putInt("RESPONSE_CODE", 7);
                }
            }
            return reply;
        }

        @Override
        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            for (Owned purchase : owned) {
                if (purchase.type.equals(type)) {
                    data.add(purchase.json);
                    signatures.add(purchase.signature);
                }
            }
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return reply;
        }

        @Override
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            for (Iterator<Owned> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().token.equals(purchaseToken)) {
                    it.remove();
                    return 0;
                }
            }
            return 8;
        }
    }
}
