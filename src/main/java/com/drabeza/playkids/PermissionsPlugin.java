/*
 * Requests Android runtime permissions through the Activity held in the public field and routes
 * the answers to per-request callbacks. requestPermission queues a PermissionRequest (callback
 * plus request code) before asking the system. onRequestPermissionsResult, which the host must
 * forward, then hands each result to the queued requests and drops those whose code matches.
 * grantMeAllDangerousPermissions asks in one batch for whichever of its fixed permissions are not
 * yet held, with no callback. activity must be set before any call, and below API 23 (M) the
 * request methods ask nothing.
 */
package com.drabeza.playkids;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PermissionsPlugin {

    /**
     * Code used for the batch request in grantMeAllDangerousPermissions; a queued request only
     * sees that result if a caller picked the same code.
     */
    private final int PERMISSIONS_REQUEST_CODE = 9613;
    /**
     * Pending requests, added just before the system dialog is raised and removed when a result
     * with their code arrives.
     */
    private List<PermissionRequest> permissions = new LinkedList<PermissionRequest>();

	/**
	 * Static handle that StoragePlugin reads; it starts null and this class does not assign it.
	 */
	public static PermissionsPlugin instance = null;

    public Activity activity = null;

	public void grantMeAllDangerousPermissions() {
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                List<String> neededPermissions = new LinkedList<String>();
                List<String> permissions = new LinkedList<String>();
                neededPermissions.add(Manifest.permission.READ_PHONE_STATE);
                neededPermissions.add(Manifest.permission.GET_ACCOUNTS);
                for (String permission : neededPermissions) {
                    // Held permissions are only logged and skipped, so the request covers just the
                    // missing ones; e.g. with READ_PHONE_STATE held, only GET_ACCOUNTS is asked
                    // for.
                    if (activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        Log.w("PermissionsPlugin", String.format("permission granted %s", permission));
                        continue;
                    }
                    permissions.add(permission);
                }

                // When every permission is already held, no dialog is shown at all.
                if (!permissions.isEmpty()){
                    activity.requestPermissions(permissions.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
                }
            }
            catch (Exception e){
                // Any failure, including a null activity, ends here with only a log line.
                Log.w("PermissionsPlugin", String.format("Unable to query for permission: %s", e.getMessage()));
            }
		  }
	}
	
	public boolean checkPermission(String permission) {
		// Returns false instead of throwing when no activity has been set.
		return activity != null && activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public void requestPermission(String permission, int requestedCode, IPermissionCallback callback) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			safeApiRequestPermission(permission, requestedCode, callback);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void safeApiRequestPermission(String permission, int requestedCode, IPermissionCallback callback) {
		// If the permission is already granted, nothing is requested and the callback hears so at
		// once.
		if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			Log.d("PermissionsPlugin", "checkSelfPermission: true");

			// When the system says a rationale is due, no dialog is raised and the callback hears
			// false at once, so the caller must explain and ask again.
			if (activity.shouldShowRequestPermissionRationale(permission)) {
				Log.d("PermissionsPlugin", "Should show explanation popup");
				if (callback != null) {
					callback.onPermission(false);
				}
			} else {
                // Queued before the dialog opens so the later result can find this callback by its
                // code.
                PermissionRequest permissionRequest = new PermissionRequest(callback, requestedCode);
                if (permissions != null) {
                    permissions.add(permissionRequest);
                }

                Log.d("PermissionsPlugin", "Show permission popup!");
				// The host must pass this same code back into onRequestPermissionsResult for the
				// callback to fire and the entry to leave the queue.
				ActivityCompat.requestPermissions(activity, new String[] {permission}, requestedCode);
			}
		} else if (callback != null) {
			callback.onPermission(true);
		}
	}

    /**
     * Every queued request receives every result, whatever the request code; those of this code
     * have had their answer and leave the queue.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.permissions != null && !this.permissions.isEmpty()) {
            // Walks a copy so that removing entries from the real list inside the loop cannot
            // raise ConcurrentModificationException.
            Iterator<PermissionRequest> requests = new LinkedList<PermissionRequest>(this.permissions).iterator();
            while (requests.hasNext()) {
                PermissionRequest permission = requests.next();
                permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // E.g. with requests of code 1 and 2 queued and a result for code 1, both see the
                // result but only the code-1 entry is removed.
                if (permission.getRequestedCode() == requestCode) {
                    this.permissions.remove(permission);
                }
            }
        } else {
            // Reached, for example, by the batch request's result, since that one never queues an
            // entry.
            Log.w("PermissionsPlugin", "ERROR: Permissions is Empty! RequestCode: " + requestCode + " Permissions: " + permissions + " GrantResults: " + grantResults) ;
        }
    }
}
