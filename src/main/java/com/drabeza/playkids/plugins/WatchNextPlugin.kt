/*
 * Keeps a single Android TV Watch Next entry for a list of videos that Unity sends as JSON.
 * updateWatchNextVideos picks the first video with a nonzero position and decides whether to
 * continue it or move to the following one. It then deletes the Watch Next rows found by a
 * content-provider query and inserts one new program. Nothing happens when no activity is
 * attached.
 */
package com.drabeza.playkids.plugins

import android.net.Uri
import android.util.Log

import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.IOException
import java.lang.reflect.InvocationTargetException

object WatchNextPlugin : UnityPlugin() {
    const val TAG = "WatchNextPlugin"
    /**
     * Milliseconds of playback a video needs before it is offered.
     */
    private const val MIN_WATCH_TIME = 5000L
    /**
     * Above this percentage a video counts as finished, and the following video is offered
     * instead.
     */
    private const val MAX_WATCH_PERCENT = 93

    /**
     * Fields match the JSON keys except intentAction, which is read from intent_action. Position
     * and duration are passed on as milliseconds.
     */
    data class WatchNextVideo(
        val id: String,
        val name: String,
        val description: String,
        val icon: String,
        val position: Long,
        val duration: Long,
        @SerializedName("intent_action")
        val intentAction: String
    )

    private data class WatchNextVideoList(
        @SerializedName("video_list")
        val videos: List<WatchNextVideo>
    )

    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun updateWatchNextVideos(watchNextVideoListArrayRaw: String) {

        activity?.applicationContext?.let { context ->

            val watchNextVideoListArray = Gson().fromJson(
                watchNextVideoListArrayRaw,
                WatchNextVideoList::class.java
            ).videos

            // indexOfFirst gives -1 when no video has a position, and that maps to 0, the same as
            // a hit on the first video. Example: positions 0, 12000, 0 give index 1.
            val lastWatchedVideoIndex =
                watchNextVideoListArray.indexOfFirst { it.position != 0L }.let {
                    if (it > 0) it else 0 // Get first video if none was played or the first
                }

            // An empty list makes this lookup throw.
            val lastWatchedVideo = watchNextVideoListArray[lastWatchedVideoIndex]
            if (lastWatchedVideo.position < MIN_WATCH_TIME) return // Not worth adding to watch next

            // Example: 47000 of 50000 ms is 94 percent, which is above 93, so the following video
            // is chosen.
            val shouldPlayNextVideo = lastWatchedVideo.getWatchedPercentage() > MAX_WATCH_PERCENT
            val nextVideo = if (
                shouldPlayNextVideo && watchNextVideoListArray.size > 1
            ) {
                // Wraps around to the first video after the last one. With three videos, index 2
                // leads to (2 + 1) rem 3 = 0.
                watchNextVideoListArray[
                        (lastWatchedVideoIndex + 1)
                            .rem(watchNextVideoListArray.size)
                ]
            } else if (shouldPlayNextVideo) {
                // Ignore this video
                return
            } else {
                // Has not yet watched more than 93%
                lastWatchedVideo
            }

            // Old entries are removed only once a program is certain to be inserted, so the early
            // returns above leave the list untouched.
            clearWatchNextList()

            val builder = WatchNextProgram.Builder()
            // A finished video becomes a NEXT entry and an unfinished one a CONTINUE entry. Either
            // way, the entry carries nextVideo's own saved position and duration.
            builder.setType(TvContractCompat.PreviewPrograms.TYPE_MOVIE)
                .setWatchNextType(
                    if (shouldPlayNextVideo) TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_NEXT
                    else TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE
                )
                .setLastEngagementTimeUtcMillis(System.currentTimeMillis())
                .setTitle(nextVideo.name)
                .setDescription(nextVideo.description)
                .setPosterArtUri(Uri.parse(nextVideo.icon))
                .setPosterArtAspectRatio(TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_16_9)
                .setIntentUri(Uri.parse(nextVideo.intentAction))
                .setInternalProviderId(nextVideo.id)
                .setDurationMillis(nextVideo.duration.toInt())
                .setLastPlaybackPositionMillis(nextVideo.position.toInt())

            context.contentResolver.insert(
                TvContractCompat.WatchNextPrograms.CONTENT_URI,
                builder.build().toContentValues()
            )
        }
    }

    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    private fun getWatchNextVideoIds(): List<Long> {
        // Returns an empty list when there is no activity or the query gives no cursor. use closes
        // the cursor afterwards.
        activity?.applicationContext?.let { context ->
            val videoIds = mutableListOf<Long>()

            context.contentResolver
                .query(
                    TvContractCompat.WatchNextPrograms.CONTENT_URI,
                    arrayOf(TvContractCompat.WatchNextPrograms._ID),
                    null,
                    null,
                    null
                )?.use {
                    // Column 0 is the only projected column, _ID.
                    while (it.moveToNext()) {
                        videoIds += it.getLong(0)
                    }
                }

            return videoIds
        }

        return emptyList()
    }

    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    private fun clearWatchNextList() {
        activity?.applicationContext?.let { context ->
            for (programId in getWatchNextVideoIds()) {
                val watchNextUri =
                    TvContractCompat.buildWatchNextProgramUri(programId)

                val deleteCount = context.contentResolver.delete(watchNextUri, null, null)
                if (deleteCount == 1) {
                    Log.d(TAG, "Content successfully removed from watch next")
                } else {
                    Log.e(
                        TAG,
                        "Content failed to be removed from watch next (delete count $deleteCount)"
                    )
                }
            }
        }
    }
}
