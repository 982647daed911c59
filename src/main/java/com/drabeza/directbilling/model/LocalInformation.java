/*
 * Stores an authentication token and a long date, and converts them to and from a JSON object with
 * the keys authentication_token and date. parseToJson writes the same keys the constructors read,
 * so its output can be passed back into either constructor.
 */
package com.drabeza.directbilling.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalInformation {

    // Preference Information Key
    public static String USER_INFORMATION_PREFERENCE = "USER_INFORMATION_PREFERENCE";

    // Account Information Key
    public static String USER_INFORMATION = "USER_INFORMATION";

    private long date;

    private String authToken;

    public LocalInformation() {
        // Empty constructor
    }

    /**
     * Only text that is not valid JSON throws here; the opt getters turn missing keys into
     * defaults, so "{}" gives an empty token and date 0.
     */
    public LocalInformation(@NonNull String userInformation) throws JSONException {
        JSONObject userInformationJsonObject = new JSONObject(userInformation);
        this.authToken = userInformationJsonObject.optString("authentication_token");
        this.date = userInformationJsonObject.optLong("date");
    }

    public LocalInformation(@NonNull JSONObject userInformationJsonObject) {
        this.authToken = userInformationJsonObject.optString("authentication_token");
        this.date = userInformationJsonObject.optLong("date");
    }

    public JSONObject parseToJson() throws JSONException {
        JSONObject userInformationJsonObject = new JSONObject();

        String authToken = this.authToken;
        // A null or empty token is written as "", so a round trip through JSON turns a null token
        // into an empty string.
        userInformationJsonObject.put(
                "authentication_token",
                TextUtils.isEmpty(authToken) ? "" : authToken);
        // The date is written as a long number, matching optLong on the way back in.
        userInformationJsonObject.put("date", date);

        return userInformationJsonObject;
    }


    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

}
