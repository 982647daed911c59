/*
 * Serializable holder for an install result: user info, a scenario of type hd, shared and private
 * settings keyed by string, and a subscription set. Every field starts null and is filled only
 * through its setter. It carries the same five fields as UserProfileTO.
 */
package com.drabeza.kiwi.sdk.user.model;

import com.drabeza.kiwi.sdk.api.model.PrivateSettings;
import com.drabeza.kiwi.sdk.api.model.SharedSettings;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import obsf.hd;

@Keep
public class InstallResponse implements Serializable {

	/**
	 * Changing this value makes instances serialized with the current value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 5926621337141824359L;

	private UserInfoTO userInfo;
	private hd scenario;
	/**
	 * The maps and the set are stored and returned by reference, so holders share and can mutate
	 * the same objects.
	 */
	private Map<String, SharedSettings> sharedSettings;
	private Map<String, PrivateSettings> privateSettings;
    private Set<Subscription> subscriptions;

	public UserInfoTO getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoTO userInfo) {
		this.userInfo = userInfo;
	}

	public hd getScenario() {
		return scenario;
	}

	public void setScenario(hd scenario) {
		this.scenario = scenario;
	}

	public Map<String, SharedSettings> getSharedSettings() {
		return sharedSettings;
	}

	public void setSharedSettings(Map<String, SharedSettings> sharedSettings) {
		this.sharedSettings = sharedSettings;
	}

	public Map<String, PrivateSettings> getPrivateSettings() {
		return privateSettings;
	}

	public void setPrivateSettings(Map<String, PrivateSettings> privateSettings) {
		this.privateSettings = privateSettings;
	}

    public Set<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(Set<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
