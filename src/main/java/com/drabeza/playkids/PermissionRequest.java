package com.drabeza.playkids;

import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Pairs a callback with the request code it waits for.
 */
public class PermissionRequest
{
    private IPermissionCallback callback;
    private int requestedCode;

    public PermissionRequest(IPermissionCallback callback, int requestedCode)
    {
        this.callback = callback;
        this.requestedCode = requestedCode;
    }

    public int getRequestedCode()
    {
        return requestedCode;
    }

    /**
     * Callback on {@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])}
     *
     * @param requestCode  Check if the code is responding to the current dialog that is opened
     * @param permissions  Permissions chosen for opening the Dialog
     * @param grantResults Checks if the user gave the permission
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Results for other request codes are ignored and nothing is called back. A grant needs
        // exactly one result equal to PERMISSION_GRANTED, so a request for several permissions is
        // always reported as denied.
        if (requestCode == requestedCode)
        {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // A null callback is allowed. The result is still logged.
                if (callback != null)
                {
                    callback.onPermission(true);
                }
                Log.w("PermissionsPlugin", "Request Granted");
            }
            else
            {
                if (callback != null)
                {
                    callback.onPermission(false);
                }
                Log.w("PermissionsPlugin", "Request Denied");
            }
        }
    }

}
