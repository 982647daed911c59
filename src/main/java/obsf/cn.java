package obsf;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;

/**
 * Takes a sign-in PIN that arrived by SMS: when a PIN was sent to a phone number, signs in with
 * that number and this PIN.
 */
public class cn {

    private final Context context;

    public cn(Context context) {
        this.context = context;
    }

    public void a(String pinCode) {
        String msisdn = new hi(context).a(hi.a.PENDING_MSISDN);
        if (msisdn != null && pinCode != null) {
            KiwiSDKBuilder.create().withContext(context).build().auth()
                    .signInWithMsisdnAndPincode(Long.parseLong(msisdn), pinCode, null);
        }
    }
}
