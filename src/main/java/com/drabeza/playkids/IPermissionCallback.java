/*
 * Callback that receives whether the user granted a requested permission.
 */
package com.drabeza.playkids;

public interface IPermissionCallback
{
    void onPermission(boolean userGranted);
}
