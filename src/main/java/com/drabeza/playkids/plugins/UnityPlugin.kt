/*
 * Base for plugins that gives them the application's current Unity activity, which may be null.
 */
package com.drabeza.playkids.plugins

import com.drabeza.playkids.base.PlaykidsTVApplication
import com.drabeza.playkids.base.UnityPlayerActivity

abstract class UnityPlugin {
    protected val activity: UnityPlayerActivity?
        get() = PlaykidsTVApplication.unityActivity
}
