package com.drabeza.playkids.account.data.model;

/**
 * How a shared sign-in succeeded: with a token another app shared, or because this app was
 * already signed in.
 */
public enum SignInWithTokenSuccessStatus {
    SUCCESS, SUCCESS_ALREADY_LOGGED_TO_TOKEN
}
