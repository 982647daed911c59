/*
 * Serializable record of a user's identity and sync state: two string ids, a scenario id, three
 * last-updated values and a tag set. It has getters, setters and a toString that prints all seven
 * fields.
 */
package com.drabeza.kiwi.sdk.user.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.io.Serializable;
import java.util.Set;

@Keep
public class UserInfoTO implements Serializable {

	/**
	 * Changing this breaks deserialization of instances written with the current value.
	 */
	private static final long serialVersionUID = -738321993481083716L;

	private String userId;
	private String appInstallId;
	private Long scenarioId;
	private Long scenarioLastUpdatedAt;
	private Long sharedSettingsLastUpdatedAt;
	private Long privateSettingsLastUpdatedAt;
	private Set<String> tags;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAppInstallId() {
		return appInstallId;
	}

	/**
	 * The parameter is named installationId, but it sets appInstallId.
	 */
	public void setAppInstallId(String installationId) {
		this.appInstallId = installationId;
	}

	public Long getScenarioId() {
		return scenarioId;
	}

	public void setScenarioId(Long scenarioId) {
		this.scenarioId = scenarioId;
	}

	public Long getScenarioLastUpdatedAt() {
		return scenarioLastUpdatedAt;
	}

	public void setScenarioLastUpdatedAt(Long scenarioLastUpdatedAt) {
		this.scenarioLastUpdatedAt = scenarioLastUpdatedAt;
	}

	public Long getSharedSettingsLastUpdatedAt() {
		return sharedSettingsLastUpdatedAt;
	}

	public void setSharedSettingsLastUpdatedAt(Long sharedSettingsLastUpdatedAt) {
		this.sharedSettingsLastUpdatedAt = sharedSettingsLastUpdatedAt;
	}

	public Long getPrivateSettingsLastUpdatedAt() {
		return privateSettingsLastUpdatedAt;
	}

	public void setPrivateSettingsLastUpdatedAt(Long privateSettingsLastUpdatedAt) {
		this.privateSettingsLastUpdatedAt = privateSettingsLastUpdatedAt;
	}

	public Set<String> getTags() {
		return tags;
	}

	/**
	 * The set is kept by reference, with no copy taken.
	 */
	public void setTags(Set<String> tags) {
		this.tags = tags;
	}

	@Override
	public String toString() {
		// The two string ids are wrapped in single quotes and a null prints as the text null. For
		// example, setting only userId to "u1" gives "UserInfoTO{userId='u1', appInstallId='null',
		// scenarioId=null, ...}".
		return "UserInfoTO{" +
				"userId='" + userId + '\'' +
				", appInstallId='" + appInstallId + '\'' +
				", scenarioId=" + scenarioId +
				", scenarioLastUpdatedAt=" + scenarioLastUpdatedAt +
				", sharedSettingsLastUpdatedAt=" + sharedSettingsLastUpdatedAt +
				", privateSettingsLastUpdatedAt=" + privateSettingsLastUpdatedAt +
				", tags=" + tags +
				'}';
	}
}
