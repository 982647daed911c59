package com.drabeza.playkids.account.exception;

/**
 * The account SDK was used before PlaykidsAccountSDK.sdkInitialize.
 */
public class PlaykidsAccountSDKNotInitializedException extends PlayKidsAccountException {

    public PlaykidsAccountSDKNotInitializedException(String message) {
        super(message);
    }
}
