/*
 * Supplies the Lullaby URL scheme and icon name to the abstract launcher base class through two
 * overrides.
 */
package com.drabeza.playkids.activities.alternativeLaunchers;

/**
 * Alternative launcher for Lullaby
 */
public class LullabyLauncherActivity extends AbstractLauncherActivity {

	@Override
	protected String getLauncherUrlScheme() {
		// Returns a constant URI with a custom playkids scheme.
		return "playkids://lullaby";
	}

	@Override
	protected String getIconName() {
		return "Lullaby";
	}
}
