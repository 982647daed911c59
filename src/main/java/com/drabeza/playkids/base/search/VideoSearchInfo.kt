/*
 * Holds one video's search metadata and converts it between three shapes: a ContentValues row
 * keyed by the KEY_ column names, a JSON object keyed by the JSON_KEY_ names, and plain
 * constructor arguments. Whichever constructor is used, every field is set, and toContentValue
 * always writes the KEY_ names. JSON input is therefore renamed on the way out: "id" becomes "_id"
 * and "name" becomes "suggest_text_1". No field has a setter for the private values, so they are
 * fixed once built.
 */
package com.drabeza.playkids.base.search

import android.content.ContentValues
import org.json.JSONException
import org.json.JSONObject

class VideoSearchInfo {
    var intentUri: String = ""
    var duration: Int = 0
    var title: String = ""
    var description: String = ""
    /**
     * Each of the three constructors assigns every lateinit field, so reading them after
     * construction never meets an uninitialized property. Of the members shown, only
     * toContentValue reads these private fields.
     */
    private lateinit var videoId: String
    private lateinit var playlistGroupName: String
    private lateinit var playlistName: String
    private lateinit var cardImage: String
    private lateinit var contentType: String
    private var isLive: Boolean = false
    private var width: Int = 0
    private var height: Int = 0
    private var productionYear: Int = 0

    /**
     * Reads the same KEY_ names that toContentValue writes, so a row it produced rebuilds an equal
     * object. getAsInteger returns null for an absent or unconvertible key, and unboxing that null
     * into an Int property throws.
     */
    constructor(contentValues: ContentValues) {
        videoId = contentValues.getAsString(KEY_ID)
        title = contentValues.getAsString(KEY_NAME)
        description = contentValues.getAsString(KEY_DESCRIPTION)
        playlistGroupName = contentValues.getAsString(KEY_PLAYLIST_GROUP_NAME)
        playlistName = contentValues.getAsString(KEY_PLAYLIST_NAME)
        cardImage = contentValues.getAsString(KEY_ICON)
        contentType = contentValues.getAsString(KEY_DATA_TYPE)
        // getAsBoolean also accepts numbers, treating nonzero as true. The 1 written by
        // toContentValue therefore reads back as true, and 0 reads back as false.
        isLive = contentValues.getAsBoolean(KEY_IS_LIVE)
        width = contentValues.getAsInteger(KEY_VIDEO_WIDTH)
        height = contentValues.getAsInteger(KEY_VIDEO_HEIGHT)
        productionYear = contentValues.getAsInteger(KEY_PRODUCTION_YEAR)
        duration = contentValues.getAsInteger(KEY_COLUMN_DURATION)
        intentUri = contentValues.getAsString(KEY_ACTION)
    }

    /**
     * Every key is required, and a missing one throws JSONException. getInt coerces its value:
     * "duration": "90" gives 90, and 12.7 gives 12.
     */
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) {
        videoId = jsonObject.getString(JSON_KEY_ID)
        title = jsonObject.getString(JSON_KEY_NAME)
        description = jsonObject.getString(JSON_KEY_DESCRIPTION)
        playlistGroupName = jsonObject.getString(JSON_KEY_PLAYLIST_GROUP_NAME)
        playlistName = jsonObject.getString(JSON_KEY_PLAYLIST_NAME)
        cardImage = jsonObject.getString(JSON_KEY_ICON)
        contentType = jsonObject.getString(JSON_KEY_DATA_TYPE)
        isLive = jsonObject.getBoolean(JSON_KEY_IS_LIVE)
        width = jsonObject.getInt(JSON_KEY_VIDEO_WIDTH)
        height = jsonObject.getInt(JSON_KEY_VIDEO_HEIGHT)
        productionYear = jsonObject.getInt(JSON_KEY_PRODUCTION_YEAR)
        duration = jsonObject.getInt(JSON_KEY_COLUMN_DURATION)
        intentUri = jsonObject.getString(JSON_KEY_ACTION)
    }

    /**
     * Copies each argument into its field as given, with no checks.
     */
    constructor(
        videoId: String,
        title: String,
        description: String,
        playlistGroupName: String,
        playlistName: String,
        cardImage: String,
        contentType: String,
        isLive: Boolean,
        width: Int,
        height: Int,
        productionYear: Int,
        duration: Int,
        intentUri: String
    ) {
        this.videoId = videoId
        this.title = title
        this.description = description
        this.playlistGroupName = playlistGroupName
        this.playlistName = playlistName
        this.cardImage = cardImage
        this.contentType = contentType
        this.isLive = isLive
        this.width = width
        this.height = height
        this.productionYear = productionYear
        this.duration = duration
        this.intentUri = intentUri
    }

    /**
     * The result uses KEY_ names whatever the source was, so it matches what the ContentValues
     * constructor expects.
     */
    fun toContentValue(): ContentValues {
        val values = ContentValues()
        values.put(KEY_ID, videoId)
        values.put(KEY_NAME, title)
        values.put(KEY_DESCRIPTION, description)
        values.put(KEY_PLAYLIST_GROUP_NAME, playlistGroupName)
        values.put(KEY_PLAYLIST_NAME, playlistName)
        values.put(KEY_ICON, cardImage)
        values.put(KEY_DATA_TYPE, contentType)
        // Stored as the integer 1 or 0 rather than a Boolean. The ContentValues constructor still
        // reads it back correctly through getAsBoolean.
        values.put(KEY_IS_LIVE, if (isLive) 1 else 0)
        values.put(KEY_VIDEO_WIDTH, width)
        values.put(KEY_VIDEO_HEIGHT, height)
        values.put(KEY_PRODUCTION_YEAR, productionYear)
        values.put(KEY_COLUMN_DURATION, duration)
        values.put(KEY_ACTION, intentUri)
        return values
    }

    /**
     * The KEY_ names follow the suggest_ column naming of Android's SearchManager, and the
     * JSON_KEY_ names are the JSON field names. Only the two playlist keys are spelled the same in
     * both sets.
     */
    companion object {
        const val KEY_ID = "_id"
        const val KEY_NAME = "suggest_text_1"
        const val KEY_DESCRIPTION = "suggest_text_2"
        const val KEY_PLAYLIST_NAME = "playlist_name"
        const val KEY_PLAYLIST_GROUP_NAME = "playlist_group_name"
        const val KEY_ICON = "suggest_result_card_image"
        const val KEY_DATA_TYPE = "suggest_content_type"
        const val KEY_IS_LIVE = "suggest_is_live"
        const val KEY_VIDEO_WIDTH = "suggest_video_width"
        const val KEY_VIDEO_HEIGHT = "suggest_video_height"
        const val KEY_PRODUCTION_YEAR = "suggest_production_year"
        const val KEY_COLUMN_DURATION = "suggest_duration"
        const val KEY_ACTION = "suggest_intent_action"

        const val JSON_KEY_ID = "id"
        const val JSON_KEY_NAME = "name"
        const val JSON_KEY_DESCRIPTION = "description"
        const val JSON_KEY_PLAYLIST_GROUP_NAME = "playlist_group_name"
        const val JSON_KEY_PLAYLIST_NAME = "playlist_name"
        const val JSON_KEY_ICON = "icon"
        const val JSON_KEY_DATA_TYPE = "data_type"
        const val JSON_KEY_IS_LIVE = "is_live"
        const val JSON_KEY_VIDEO_WIDTH = "video_width"
        const val JSON_KEY_VIDEO_HEIGHT = "video_height"
        const val JSON_KEY_PRODUCTION_YEAR = "production_year"
        const val JSON_KEY_COLUMN_DURATION = "duration"
        const val JSON_KEY_ACTION = "intent_action"
    }
}
