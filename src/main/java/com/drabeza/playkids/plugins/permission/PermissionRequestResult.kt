/*
 * Pairs a permission callback with the request code it waits for, and turns a matching result into
 * one granted or denied answer.
 */
package com.drabeza.playkids.plugins.permission

import android.content.pm.PackageManager
import android.util.Log
import com.drabeza.playkids.interfaces.IPermissionCallback

class PermissionRequestResult(private val callback: IPermissionCallback?, val requestedCode: Int) {
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode != requestedCode) {
            return
        }

        // Only a single granted result counts as granted; an empty array or several results count
        // as denied.
        if (grantResults.size == 1 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
            callback?.onPermission(true)
            Log.w("PermissionsPlugin", "Request Granted")
        } else {
            callback?.onPermission(false)
            Log.w("PermissionsPlugin", "Request Denied")
        }
    }
}
