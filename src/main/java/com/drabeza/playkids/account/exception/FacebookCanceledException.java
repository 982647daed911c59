package com.drabeza.playkids.account.exception;

/**
 * The user cancelled the Facebook sign-in.
 */
public class FacebookCanceledException extends PlayKidsAccountException {
}
