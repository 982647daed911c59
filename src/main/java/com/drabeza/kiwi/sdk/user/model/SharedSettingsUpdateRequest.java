/*
 * Request body pairing a user id with shared settings keyed by string, built through with-methods
 * that each return this for chaining.
 */
package com.drabeza.kiwi.sdk.user.model;

import com.drabeza.kiwi.sdk.api.model.SharedSettings;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.io.Serializable;
import java.util.Map;

import obsf.hz;

@Keep
public class SharedSettingsUpdateRequest implements Serializable {

	private static final long serialVersionUID = -7625190325348312121L;

	private String userId;
	private Long requesterLocalTime;
	private Map<String, SharedSettings> data;

	public SharedSettingsUpdateRequest() {
		// The field is assigned only here and has no setter, so it keeps the value hz.a() returned
		// when the object was built.
		this.requesterLocalTime = hz.a();
	}

	public SharedSettingsUpdateRequest withUserId(String userId) {
		this.userId = userId;
		return this;
	}

	/**
	 * The map is stored as given, with no copy made.
	 */
	public SharedSettingsUpdateRequest withData(Map<String, SharedSettings> data) {
		this.data = data;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public Long getRequesterLocalTime() {
		return requesterLocalTime;
	}

	public Map<String, SharedSettings> getData() {
		return data;
	}

}
