/*
 * Reports the device's current country code to Unity through the Kiwi SDK, using the SDK instance
 * stored by init.
 */
package com.drabeza.playkids.plugins

import com.drabeza.kiwi.sdk.api.KiwiSDK
import com.drabeza.kiwi.sdk.api.model.DiscoverGeolocationListener
import com.drabeza.kiwi.sdk.api.model.Geolocation
import com.drabeza.playkids.base.UnityPlayerActivity

object RegionResolverPlugin {

    private lateinit var kiwiSDK: KiwiSDK

    /**
     * Guards the lateinit kiwiSDK, so a resolve call made before init answers with the error
     * callback instead of throwing.
     */
    private var initialized = false

    fun init(kiwiSdk: KiwiSDK) {
        kiwiSDK = kiwiSdk
        initialized = true
    }

    fun resolve(callbackObjectName: String, successCallback: String, errorCallback: String) {
        if (!initialized) {
            UnityPlayerActivity.sendMessageToUnity(callbackObjectName, errorCallback, "")
        } else {
            kiwiSDK.services().discoverCurrentCountry(object : DiscoverGeolocationListener{
                override fun onSuccess(location: Geolocation, carrierCode: String) {
                    // Only the country code is forwarded, and carrierCode is ignored.
                    UnityPlayerActivity.sendMessageToUnity(callbackObjectName, successCallback, location.countryCode)
                }

                override fun onError() {
                    UnityPlayerActivity.sendMessageToUnity(callbackObjectName, errorCallback, "")
                }
            })
        }
    }
}
