package obsf;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's local store: what this install knows of itself, kept in the preferences file
 * kiwi_local_preferences under the names of {@link a}.
 */
public class hi {

    public enum a {
        USER_ID, APP_INSTALL_ID, AUTH_TOKEN, ACCOUNT_PROFILE, SUBSCRIPTIONS, UNREGISTERED_SUBSCRIPTIONS, PENDING_MSISDN, MEDIA_INFO, INSTALL_REGISTERED
    }

    private final SharedPreferences preferences;

    public hi(Context context) {
        preferences = context.getSharedPreferences("kiwi_local_preferences", Context.MODE_PRIVATE);
    }

    public String a(a key) {
        return preferences.getString(key.name(), null);
    }

    /** Stores the value, or removes the key when it is null. */
    public void a(a key, String value) {
        preferences.edit().putString(key.name(), value).apply();
    }
}
