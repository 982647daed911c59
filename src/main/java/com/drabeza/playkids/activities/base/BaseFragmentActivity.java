/*
 * Same lifecycle forwarding as BaseActivity, for activities that need support-library fragments.
 * AnalyticsManager hears create, pause and resume; ActivityLifecycleHandler and BranchPlugin hear
 * start and stop; AdjustPlugin hears pause and resume, each after the super call.
 */
package com.drabeza.playkids.activities.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.drabeza.playkids.ActivityLifecycleHandler;
import com.drabeza.playkids.AdjustPlugin;
import com.drabeza.playkids.BranchPlugin;
import com.drabeza.playkids.analytics.AnalyticsManager;

public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsManager.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// onStart, not onResume, reports the activity as resumed to ActivityLifecycleHandler,
		// pairing with onActivityStopped in onStop.
		ActivityLifecycleHandler.onActivityResumed();
		BranchPlugin.onStart(getApplicationContext());
	}

	@Override
	protected void onStop() {
		super.onStop();

		ActivityLifecycleHandler.onActivityStopped();
		BranchPlugin.onStop(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();

		AnalyticsManager.onPause(this);
		AdjustPlugin.instance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		AnalyticsManager.onResume(this);
		AdjustPlugin.instance().onResume();
	}

}
