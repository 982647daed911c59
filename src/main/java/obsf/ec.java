package obsf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings from the app's manifest meta-data.
 */
public class ec {

    /** Comma-separated numbers that carriers send PIN codes from. */
    public static final String SMS_ORIGIN_PHONES = "kiwi.smsOriginPhones";

    private static ec instance;

    private final Bundle metaData;

    private ec(Context context) {
        Bundle values = null;
        try {
            values = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data
        }
        metaData = values == null ? new Bundle() : values;
    }

    public static synchronized ec a(Context context) {
        if (instance == null) {
            instance = new ec(context.getApplicationContext());
        }
        return instance;
    }

    /** The value of that meta-data, as text, or null. */
    public String a(String key) {
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The numbers that PIN code SMS come from, digits only; empty when none is set. */
    public String[] c() {
        String phones = a(SMS_ORIGIN_PHONES);
        return phones == null || phones.trim().isEmpty() ? new String[0] : phones.replaceAll("[^0-9,]", "").split(",");
    }
}
