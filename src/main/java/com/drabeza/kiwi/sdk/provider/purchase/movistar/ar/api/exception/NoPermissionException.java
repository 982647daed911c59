/*
 * Unchecked exception carrying a permission string, read back through getPermission; no message is
 * set.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.exception;

public class NoPermissionException extends RuntimeException {

    private String permission;

    public NoPermissionException(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
