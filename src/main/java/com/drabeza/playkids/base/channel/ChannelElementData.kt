/*
 * Maps one JSON object to one channel entry, with Uris parsed from strings. A missing key or a
 * wrong type makes the getters throw JSONException. The content rating is fixed to the same value
 * for every entry.
 */
package com.drabeza.playkids.base.channel

import android.media.tv.TvContentRating
import android.net.Uri
import org.json.JSONObject

class ChannelElementData(jsonObject: JSONObject) {
    val type: Int = jsonObject.getInt(typeKey)
    val title : String = jsonObject.getString(titleKey)
    val description : String = jsonObject.getString(descriptionKey)
    val posterUri: Uri = Uri.parse(jsonObject.getString(posterUriKey))
    val intentUri: Uri = Uri.parse(jsonObject.getString(intentUriKey))
    val posterAspectRatio : Int = jsonObject.getInt(posterAspectRatioKey)
    val contentRating: TvContentRating = TvContentRating.createRating("com.android.tv","US_TV","US_TV_Y") //hardcoded

    companion object {
        const val typeKey = "type"
        const val titleKey = "title"
        const val descriptionKey = "description"
        const val posterUriKey = "posterUri"
        const val intentUriKey = "intentUri"
        const val posterAspectRatioKey = "posterAspectRatio"
    }
}
