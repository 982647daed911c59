package com.drabeza.playkids.plugins.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import com.drabeza.playkids.interfaces.IPermissionCallback
import com.drabeza.playkids.plugins.UnityPlugin
import java.util.LinkedList

object PermissionsPlugin : UnityPlugin() {
    /**
     * Request code used only by the batch request in grantMeAllDangerousPermissions.
     */
    private var PERMISSIONS_REQUEST_CODE = 9613

    /**
     * Handlers for pending single-permission requests; every result is offered to all of them, and
     * each one keeps only its own request code.
     */
    val permissions = LinkedList<PermissionRequestResult>()

    /**
     * Requests the dangerous permissions that have not been granted yet.
     */
    fun grantMeAllDangerousPermissions() {
        // Runtime permission requests exist only from API 23 (M); below that, permissions are
        // granted at install.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return
        }
        try {
            val permissions = LinkedList<String>()
            val permissionsToAsk = LinkedList<String>()

            permissions.add(Manifest.permission.READ_PHONE_STATE)
            permissions.add(Manifest.permission.GET_ACCOUNTS)

            for (p in permissions) {
                // A null activity compares unequal to PERMISSION_GRANTED, so the permission is
                // queued for asking.
                if (activity?.checkCallingOrSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                    Log.w("PermissionsPlugin", String.format("permission granted %s", p))
                } else {
                    permissionsToAsk.add(p)
                }
            }

            // Skip the system dialog when everything is already granted.
            if (permissionsToAsk.isEmpty()) {
                return
            }

            activity?.requestPermissions(permissionsToAsk.toTypedArray(), PERMISSIONS_REQUEST_CODE)
        } catch (e: Exception) {
            Log.w(
                "PermissionsPlugin",
                String.format("Unable to query for permission: %s", e.message)
            )
        }
    }

    /**
     * Checks if the permission was granted
     *
     * @param permission permission
     */
    fun checkPermission(permission: String): Boolean =
        activity?.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Checks if we should show the permission "Rationale Dialog" or if we should always ask to the user
     *
     * @param permission permission
     */
    fun shouldShowRationaleDialog(permission: String): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(
            activity?.applicationContext
        )
        // True only when the system would show a rationale and the preference flag set by
        // safeApiRequestPermission is present. A null activity yields false.
        return activity?.shouldShowRequestPermissionRationale(permission) == true && prefs.getBoolean("NEED_TO_REQUEST_PERMISSION_AGAIN", false)
    }

    /**
     * Request a permission
     *
     * @param permission permission
     * @param requestedCode request code
     * @param callback permission callback: Callback triggered in two cases:
     *                   - Positive: When user granted the permission
     *                   - Negative: When user denied the request
     * @see IPermissionCallback for more details
     */
    fun requestPermission(
        permission: String,
        requestedCode: Int,
        callback: IPermissionCallback
    ) {
        // Below M nothing happens and the callback is never invoked.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            safeApiRequestPermission(permission, requestedCode, callback)
        }
    }

    /**
     * SafeApi Call to request a permission
     *
     * @param permission permission
     * @param requestedCode request code
     * @param callback permission callback: Callback triggered in two cases:
     *                   - Positive: When user granted the permission
     *                   - Negative: When user denied the request
     * @see IPermissionCallback for more details
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun safeApiRequestPermission(permission: String, requestedCode: Int, callback: IPermissionCallback) {
        // When the permission is already granted, the callback hears so at once.
        if (activity?.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            Log.d("PermissionsPlugin", "checkSelfPermission: ${true}")

            // Should we show an explanation?
            if (activity?.shouldShowRequestPermissionRationale(permission) == true) {
                Log.d("PermissionsPlugin", "Should show explanation popup")

                // The handler is registered before the request so that it is present when the
                // result arrives.
                val result = PermissionRequestResult(callback, requestedCode)
                permissions.add(result)
                Log.d("PermissionsPlugin", "Show permission popup rationale!")
                ActivityCompat.requestPermissions(activity!!, arrayOf(permission), requestedCode)
            } else {
                // No explanation needed, we can request the permission.
                PreferenceManager.getDefaultSharedPreferences(activity!!.applicationContext)
                    .edit()
                    .putBoolean("NEED_TO_REQUEST_PERMISSION_AGAIN", true)
                    .apply()

                val result = PermissionRequestResult(callback, requestedCode)
                permissions.add(result)
                Log.d("PermissionsPlugin", "Show permission popup!")
                ActivityCompat.requestPermissions(activity!!, arrayOf(permission), requestedCode)
            }
        } else {
            callback.onPermission(true)
        }
    }

    /**
     * Callback received when permission request has been completed
     *
     * @param requestCode - request code from the completed request
     * @param permissions - array containing the Permissions which were acted upon by the user
     * @param grantResults - the grant results for the corresponding permissions
     *                     which is either PERMISSION_GRANTED or PERMISSION_DENIED
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Each handler ignores results whose code differs from the one it was created with; those
        // of this code have had their answer and are dropped.
        if (this.permissions.isNotEmpty()) {
            for (permission in this.permissions) {
                permission.onRequestPermissionsResult(requestCode, grantResults)
            }
            this.permissions.removeAll { it.requestedCode == requestCode }
        } else {
            Log.w("PermissionsPlugin", "ERROR: Permissions is Empty! RequestCode: $requestCode Permissions: $permissions GrantResults: $grantResults")
        }
    }
}
