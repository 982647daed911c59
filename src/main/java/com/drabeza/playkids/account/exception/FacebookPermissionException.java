package com.drabeza.playkids.account.exception;

/**
 * The user signed in with Facebook but declined to share the e-mail.
 */
public class FacebookPermissionException extends PlayKidsAccountException {
}
