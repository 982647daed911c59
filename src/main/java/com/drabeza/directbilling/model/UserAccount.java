/*
 * Holds a user's email, birth year and user name. It can serialize the email and birth year into
 * JSON, either directly or as JSON text nested inside a two-level map; the user name is written by
 * neither method.
 */
package com.drabeza.directbilling.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccount implements Serializable {

    private String email;
    private String birthYear;
    // Extra info
    private String userName;

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public JSONObject parseToJson() throws JSONException {
        JSONObject accountUserJsonObject = new JSONObject();
        // Nothing is ever added to this array, so profiles is always written as an empty list.
        JSONArray uuidJsonArray = new JSONArray();

        // Null or empty values become "", so email null and birthYear "1990" give email "" and
        // birthYear "1990".
        accountUserJsonObject.put("email",
                TextUtils.isEmpty(email) ? "" : email);
        accountUserJsonObject.put("birthYear",
                TextUtils.isEmpty(birthYear) ? "" : birthYear);
        accountUserJsonObject.put("profiles", uuidJsonArray);

        return accountUserJsonObject;
    }

    /**
     * The only JSONException that can escape here is one thrown by parseToJson.
     */
    public Map<String, Map<String, String>> parseToMap() throws JSONException {
        // Both maps hold exactly one entry, so the result is one outer key mapped to one inner
        // key, parent, whose value is the JSON string.
        Map<String, Map<String, String>> playkidsAccountMap = new LinkedHashMap<>();
        Map<String, String> playkidsAccountInformationMap = new LinkedHashMap<>();

        playkidsAccountInformationMap.put("parent",
                this.parseToJson().toString());
        playkidsAccountMap.put("playkids.account",
                playkidsAccountInformationMap);

        return playkidsAccountMap;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
