/*
 * Reads the video search extra from the activity's launch intent and loads JSON video entries into
 * the search database.
 */
package com.drabeza.playkids.plugins

import android.content.ContentValues
import com.drabeza.playkids.base.search.SearchDatabase
import com.drabeza.playkids.base.search.VideoSearchInfo
import org.json.JSONObject

object SearchIntentPlugin: UnityPlugin() {

    const val VIDEO_SEARCH_INFO = "VIDEO_SEARCH_INFO"

    fun getCurrentSearchIntent(): String {
        // Returns an empty string when the activity, its intent or the extra is missing.
        return activity?.intent?.getStringExtra(VIDEO_SEARCH_INFO) ?: ""
    }

    fun createVideoSearchDatabase(videoSearchDataArrayRaw: String) {
        val contentValues = arrayListOf<ContentValues>()
        // The input must be a JSON object with a video_list array, and malformed JSON or a missing
        // key throws JSONException.
        val videosJson = JSONObject(videoSearchDataArrayRaw)
        val videoSearchDataArray = videosJson.getJSONArray("video_list")

        for (index in 0 until videoSearchDataArray.length()) {
            val videoSearchJson = videoSearchDataArray.getJSONObject(index)
            val videoSearchInfo = VideoSearchInfo(videoSearchJson)
            // Because index always equals the list's current size, each entry is appended in array
            // order.
            contentValues.add(index, videoSearchInfo.toContentValue())
        }

        SearchDatabase.addVideosToTable(contentValues.toTypedArray())
    }
}
