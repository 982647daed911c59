/*
 * Runs one sync pass for an ha frequency with an SDK built from the given context. HIGH_FREQUENCY
 * asks the SDK to fetch the subscriptions; any other value fetches the account profile. Both
 * listeners only log the outcome, and storing the results is left to the SDK.
 */
package obsf;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;
import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountProfileListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Set;

/**
 * One sync of a frequency: the high one fetches the subscriptions (registering the purchases that
 * wait), the low one the signed-in account. Results are kept on the device by the SDK.
 */
public final class gb {

    private gb() {
    }

    public static void a(Context context, ha frequency) {
        KiwiSDK sdk = KiwiSDKBuilder.create().withContext(context).build();
        // Every value other than HIGH_FREQUENCY takes the account branch, including null, which
        // ha.a(int) returns for an unknown id such as 3.
        if (frequency == ha.HIGH_FREQUENCY) {
            sdk.subscription().fetchSubscriptions(new FetchSubscriptionsListener() {
                @Override
                public void onSuccess(Set<Subscription> subscriptions) {
                    // Only the size of the set is used here, at debug level.
                    KLog.d(gb.class, "KIWI_SDK", "Synced {0} subscriptions", subscriptions.size());
                }

                @Override
                public void onError() {
                    KLog.w(gb.class, "KIWI_SDK", "Subscription sync failed");
                }
            });
        } else {
            sdk.account().fetchAccountProfile(new FetchAccountProfileListener() {
                @Override
                public void onSuccess(AccountProfile accountProfile) {
                    KLog.d(gb.class, "KIWI_SDK", "Synced the account");
                }

                @Override
                public void onError(FetchAccountResponse response) {
                    // A failed account fetch is logged at debug level with its response, unlike
                    // the subscription failure, which is a warning.
                    KLog.d(gb.class, "KIWI_SDK", "Account not synced: {0}", response);
                }
            });
        }
    }
}
