/*
 * Headless fragment that asks for a set of runtime permissions once it starts and reports a single
 * yes or no to one callback. setup must run before the fragment is added, because onStart reads
 * the list and the result handler uses the manager to remove the fragment.
 */
package com.drabeza.playkids;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

@TargetApi(11)
public class RequestFragment extends Fragment {
	
	private List<String> neededPermissions;
	private int requestedCode;
	private IPermissionCallback callback;
	private FragmentManager fragmentManager;
	
	public RequestFragment() {}
	
	public void setup(FragmentManager fragmentManager, List<String> neededPermissions, int requestedCode, IPermissionCallback callback) {
		this.neededPermissions = neededPermissions;
		this.requestedCode = requestedCode;
		this.callback = callback;
		this.fragmentManager = fragmentManager;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Below M nothing is asked, so no result arrives and the callback is never called.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		
		requestPermissions(neededPermissions.toArray(new String[0]), requestedCode);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results for other codes are ignored and the fragment stays attached.
		if (requestCode != requestedCode) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.remove(this);
		ft.commit();

		// True only when exactly one permission was asked and granted; two granted permissions
		// give length 2 and so report false.
		if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (callback != null) {
				callback.onPermission(true);
			}
			Log.w("PermissionsPlugin", "Request Granted");
		} else {
			if (callback != null) {
				callback.onPermission(false);
			}
			Log.w("PermissionsPlugin", "Request Denied");
		}
	}
}
