package com.drabeza.playkids.activities.alternativeLaunchers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.utils.LogUtils;

/**
 * A second launcher icon: it opens the game at the place that its URL scheme names (the host
 * reads it from the ALT_LAUNCHER_SCHEME extra) and closes itself.
 */
public abstract class AbstractLauncherActivity extends Activity {

    protected abstract String getLauncherUrlScheme();

    protected abstract String getIconName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.DebugLog("[AbstractLauncherActivity] " + getIconName() + " -> " + getLauncherUrlScheme());
        startActivity(new Intent(this, UnityPlayerActivity.class)
                .putExtra("ALT_LAUNCHER_SCHEME", getLauncherUrlScheme())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
