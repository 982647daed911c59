// Stand-in for the Apsalar SDK (an analytics service, retired and not served): events go to the
// device log and are not sent anywhere.
package com.apsalar.sdk;

import android.util.Log;

import org.json.JSONObject;

public final class Apsalar {
    private Apsalar() {
    }

    public static void event(String name) {
        Log.d("Apsalar", name);
    }

    public static void eventJSON(String name, JSONObject attributes) {
        Log.d("Apsalar", name + " " + attributes);
    }
}
