/*
 * Holds an authentication token and a date stored as a long, and converts them to and from JSON
 * with the keys "authentication_token" and "date". The two public static string fields are not
 * final, so any code can reassign them.
 */
package com.drabeza.playkids.account.data.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalInformation {

	public static String USER_INFORMATION_PREFERENCE = "USER_INFORMATION_PREFERENCE";
	public static String USER_INFORMATION = "USER_INFORMATION";

	private String authToken;
	private long date;

	public LocalInformation() {
	}

	/**
	 * Throws JSONException when the string is not a valid JSON object. Missing keys give "" for
	 * the token and 0 for the date.
	 */
	public LocalInformation(@NonNull String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		this.authToken = jsonObject.optString("authentication_token");
		this.date = jsonObject.optLong("date");
	}

	/**
	 * Reads the same keys as the string constructor but never throws, because the JSON is already
	 * parsed.
	 */
	public LocalInformation(@NonNull JSONObject jsonObject) {
		this.authToken = jsonObject.optString("authentication_token");
		this.date = jsonObject.optLong("date");
	}

	public JSONObject parseToJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// A null or empty token is written as "" so the key is always present. Reading the JSON
		// back therefore gives "" in both cases.
		jsonObject.put("authentication_token", (TextUtils.isEmpty(this.authToken) ? "" : this.authToken));
		// The date is written as stored, which is 0 when it was never set.
		jsonObject.put("date", this.date);
		return jsonObject;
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
