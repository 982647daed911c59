/*
 * Mutable bean for a profile update that carries app, device, push, account and carrier fields,
 * each with a plain getter and setter. Unlike the settings update requests, nothing is set in a
 * constructor, so requesterLocalTime stays null until setRequesterLocalTime is called. Every field
 * is a String or a Long, so any field left unset is null. It does not implement Serializable,
 * unlike the other request and response models here.
 */
package com.drabeza.kiwi.sdk.user.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

@Keep
public class UpdateProfileRequest {

	/**
	 * The fields are protected, so subclasses and classes in this package can read and write them
	 * without going through the accessors.
	 */
	protected String advertisingId;
	protected String androidId;
	/**
	 * This is a Long rather than a long, so an unset value stays null instead of becoming 0.
	 */
	protected Long appInstalledAt;
	protected String appInstallId;
	protected String appSdkVersion;
	protected String appVersion;
	protected String pushToken;
	protected String imei;
	protected String userId;
	protected Long requesterLocalTime;
	protected String deviceModel;
	protected String deviceCountry;
	protected String deviceLanguage;
	protected String deviceManufacturer;
	protected String deviceTimezone;
	protected String deviceSystemName;
	protected String deviceSystemVersion;
	/**
	 * This is a Long like UserInfoTO.scenarioId, so a value read from there can be passed to
	 * setScenarioId unchanged.
	 */
	protected Long scenarioId;
	protected String platformAccountEmail;
	protected String carrier;
	protected String msisdn;

	/*
	 * Getters/Setters
	 */
	public void setRequesterLocalTime(Long requesterLocalTime) {
		// The value is not checked, and passing null clears it.
		this.requesterLocalTime = requesterLocalTime;
	}
	public Long getRequesterLocalTime() {
		return requesterLocalTime;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return userId;
	}
	public String getAndroidId() {
		return androidId;
	}
	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}
	public String getAdvertisingId() {
		return advertisingId;
	}
	public void setAdvertisingId(String advertisingId) {
		this.advertisingId = advertisingId;
	}
	public void setAppSdkVersion(String appSdkVersion) {
		this.appSdkVersion = appSdkVersion;
	}
	public String getAppSdkVersion() {
		return appSdkVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppInstalledAt(Long appInstalledAt) {
		this.appInstalledAt = appInstalledAt;
	}
	public Long getAppInstalledAt() {
		return appInstalledAt;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}
	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}
	public void setDeviceTimezone(String deviceTimezone) {
		this.deviceTimezone = deviceTimezone;
	}
	public String getDeviceTimezone() {
		return deviceTimezone;
	}
	public void setDeviceLanguage(String deviceLanguage) {
		this.deviceLanguage = deviceLanguage;
	}
	public String getDeviceLanguage() {
		return deviceLanguage;
	}
	public void setDeviceCountry(String deviceCountry) {
		this.deviceCountry = deviceCountry;
	}
	public String getDeviceCountry() {
		return deviceCountry;
	}
	public void setDeviceSystemVersion(String deviceSystemVersion) {
		this.deviceSystemVersion = deviceSystemVersion;
	}
	public String getDeviceSystemVersion() {
		return deviceSystemVersion;
	}
	public void setDeviceSystemName(String deviceSystemName) {
		this.deviceSystemName = deviceSystemName;
	}
	public String getDeviceSystemName() {
		return deviceSystemName;
	}
	/**
	 * The name and type match UserInfoTO's appInstallId, so a value read from there can be passed
	 * straight in.
	 */
	public void setAppInstallId(String appInstallId) {
		this.appInstallId = appInstallId;
	}
	public String getAppInstallId() {
		return appInstallId;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getImei() {
		return imei;
	}
	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}
	public String getPushToken() {
		return pushToken;
	}
	public Long getScenarioId() {
		return scenarioId;
	}
	/**
	 * No check is made, and null leaves the scenario id unset.
	 */
	public void setScenarioId(Long scenarioId) {
		this.scenarioId = scenarioId;
	}
	public String getMsisdn() {
		return msisdn;
	}
	/**
	 * The value is stored exactly as given, with no digit stripping, unlike sender numbers in
	 * SmsReceiver.
	 */
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	public String getCarrier() {
		return carrier;
	}
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	public String getPlatformAccountEmail() {
		return platformAccountEmail;
	}
	public void setPlatformAccountEmail(String platformAccountEmail) {
		this.platformAccountEmail = platformAccountEmail;
	}

}
