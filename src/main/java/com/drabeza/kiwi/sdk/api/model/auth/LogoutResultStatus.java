package com.drabeza.kiwi.sdk.api.model.auth;

/**
 * How signing out went.
 */
public enum LogoutResultStatus {
    SUCCESS
}
