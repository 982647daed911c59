/*
 * Request body pairing a user id with private settings keyed by string. Each with-method returns
 * this, so calls can be chained.
 */
package com.drabeza.kiwi.sdk.user.model;

import com.drabeza.kiwi.sdk.api.model.PrivateSettings;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.io.Serializable;
import java.util.Map;

import obsf.hz;

@Keep
public class PrivateSettingsUpdateRequest implements Serializable {

	private static final long serialVersionUID = 796958361435997911L;

	private String userId;
	private Long requesterLocalTime;
	private Map<String, PrivateSettings> data;

	public PrivateSettingsUpdateRequest() {
		// This is the only place the field is assigned, and no setter exists, so it holds what
		// hz.a() returned at construction.
		this.requesterLocalTime = hz.a();
	}

	public PrivateSettingsUpdateRequest withUserId(String userId) {
		this.userId = userId;
		return this;
	}

	/**
	 * The map is kept by reference, so later changes made by the caller show up in getData.
	 */
	public PrivateSettingsUpdateRequest withData(Map<String, PrivateSettings> data) {
		this.data = data;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public Long getRequesterLocalTime() {
		return requesterLocalTime;
	}

	public Map<String, PrivateSettings> getData() {
		return data;
	}

}
