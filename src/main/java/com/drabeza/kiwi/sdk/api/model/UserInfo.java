package com.drabeza.kiwi.sdk.api.model;

/**
 * Who this install is: both ids are UUIDs kept on the device.
 */
public class UserInfo {

    private final String appInstallId;
    private final String userId;

    public UserInfo(String appInstallId, String userId) {
        this.appInstallId = appInstallId;
        this.userId = userId;
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "UserInfo{appInstallId='" + appInstallId + "', userId='" + userId + "'}";
    }
}
