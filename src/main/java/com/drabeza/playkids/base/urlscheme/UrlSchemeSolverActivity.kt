/*
 * Turns an incoming link into a navigation string and hands it to the Unity player activity. Links
 * with the "playkids" scheme are forwarded whole. Any other scheme is first resolved through
 * Firebase Dynamic Links, and its "pk_fdp" query parameter is forwarded instead. After forwarding,
 * the activity finishes itself.
 */
package com.drabeza.playkids.base.urlscheme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.drabeza.playkids.base.PlaykidsTVApplication
import com.drabeza.playkids.base.UnityPlayerActivity

class UrlSchemeSolverActivity : FragmentActivity() {

    companion object {
        private const val TAG = "UrlSchemeSolverActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleIntent()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // handleIntent reads the activity's intent property. Without setIntent, a relaunch would
        // handle the first link again instead of the new one.
        setIntent(intent)

        handleIntent()
    }

    private fun handleIntent() {
        // An intent with no data does nothing, and the activity is not finished. A null scheme
        // falls through to the dynamic link branch.
        intent.data?.let {
            Log.d(TAG, "Intent data $it")
            when (it.scheme) {
                "playkids" -> {
                    // The full data string is passed on, scheme included, not just its path. For
                    // example, "playkids:home" is forwarded verbatim.
                    intent?.dataString?.let { navPath ->
                        configureAndStartUnityActivity(navPath)
                    }
                    finish()
                }
                else -> handleFirebaseDynamicLink(intent)
            }
        }
    }

    private fun handleFirebaseDynamicLink(intent: Intent) {
        // The listeners are bound to this activity. finish runs after success and after failure,
        // so the activity closes once resolution ends either way.
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                val deepLink: Uri? = pendingDynamicLinkData?.link
                deepLink?.let {
                    // A resolved link without pk_fdp starts nothing, but the activity still
                    // finishes.
                    val navPath = deepLink.getQueryParameter("pk_fdp")
                    navPath?.let { path ->
                        configureAndStartUnityActivity(
                            path
                        )
                    }
                }
                finish()
            }
            .addOnFailureListener(this) { e -> Log.w(TAG, "getDynamicLink:onFailure", e)
                finish()}
    }

    private fun configureAndStartUnityActivity(navigationJson: String) {
        // If a Unity activity is already held by the application, its own intent is reused, so the
        // extra travels with it when it is restarted. Otherwise a fresh intent is built with
        // FLAG_ACTIVITY_SINGLE_TOP.
        if (PlaykidsTVApplication.unityActivity != null) {
            PlaykidsTVApplication.unityActivity?.let { unityActivity ->
                unityActivity.intent.putExtra("URL_SCHEME_KEY", navigationJson)
                startActivity(unityActivity.intent)
            }
        } else {
            val intent = Intent(this@UrlSchemeSolverActivity, UnityPlayerActivity::class.java)
            intent.putExtra("URL_SCHEME_KEY", navigationJson)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }
    }

}
