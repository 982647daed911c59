/*
 * Creates an Android TV preview channel for the app, fills it with preview programs described by a
 * JSON string, and reports the outcome to Unity. createBaseChannel stores the Unity object and
 * method names in object-level fields. It then hands createChannel a success block that fills the
 * playlist and an error block. Both blocks read those fields when they run, so a later call
 * replaces the names that an earlier pending result would use. createChannelWithContext inserts
 * the channel row. Only when the provider returns a usable URI does it store the logo, request
 * browsability and pass the URI to the success block.
 */
package com.drabeza.playkids.plugins

import android.content.ComponentName
import android.content.ContentUris
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import com.drabeza.playkids.R
import com.drabeza.playkids.base.UnityPlayerActivity
import com.drabeza.playkids.base.channel.ChannelListData

object ChannelCreatorPlugin : UnityPlugin() {

    const val TAG = "ChannelCreatorPlugin"

    /**
     * Program rows are inserted at this provider URI, and each row carries the channel ID set in
     * fillChannelPlayList.
     */
    private val PREVIEW_PROGRAMS_CONTENT_URI: Uri = Uri.parse("content://android.media.tv/preview_program")
    /**
     * createBaseChannel sets this as the channel's app link intent URI.
     */
    const val URI_SCHEME = "playkids://"

    /**
     * These start empty until createBaseChannel sets them, and the success and error blocks read
     * them at invocation time.
     */
    private var callbackMethodName: String = ""
    private var onSuccessCallbackMethodName: String = ""
    private var onErrorCallbackMethodName: String = ""

    fun createBaseChannel(callbackMethodName: String, onSuccessCallbackMethodName: String, onErrorCallbackMethodName: String, channelListData: String) {
        this.callbackMethodName = callbackMethodName
        this.onSuccessCallbackMethodName = onSuccessCallbackMethodName
        this.onErrorCallbackMethodName = onErrorCallbackMethodName

        // If activity is null, the success block becomes a no-op, and createChannel then runs the
        // error block through its own null-activity path.
        createChannel(
            activity?.getString(R.string.channel_title) ?: "",
            activity?.getString(R.string.channel_description) ?: "",
            "TYPE_PREVIEW",
            URI_SCHEME,
            activity?.let { fillChannelPlaylistWithUnitySendMessageBlock(it, channelListData) } ?: { _: Uri -> },
            onChannelCreationError()
        )
    }

    private fun createChannel(displayName: String, description: String, type: String, intentUri: String, onSuccess: (Uri) -> Unit, onError: () -> Unit) {
        activity?.let { createChannelWithContext(it, displayName, description, type, intentUri, onSuccess, onError) }
                ?: run { onError() }
    }

    fun createChannelWithContext(context: Context, displayName: String, description: String, type: String, intentUri: String, onSuccess: (Uri) -> Unit, onError: () -> Unit) {
        val channel = Channel.Builder()
                .setType(type)
                .setDisplayName(displayName)
                .setDescription(description)
                .setInputId(createInputId(context))
                .setAppLinkIntentUri(Uri.parse(intentUri))
                .setInternalProviderId("")
                .build()

        val channelUri = context.contentResolver.insert(TvContractCompat.Channels.CONTENT_URI, channel.toContentValues())

        // A null or Uri.EMPTY result counts as failure, so the logo, the browsable request and the
        // success block are all skipped.
        if (channelUri == null || channelUri == Uri.EMPTY) {
            onError()
        } else {
            addLogo(channelUri, context)
            // parseId reads the trailing numeric segment of the inserted row URI as the channel
            // ID, and addLogo derives the same ID the same way.
            TvContractCompat.requestChannelBrowsable(context, ContentUris.parseId(channelUri))
            onSuccess(channelUri)
        }
    }

    private fun createInputId(context: Context): String {
        // The input ID is built from the UnityPlayerActivity component of this app's package.
        return TvContractCompat.buildInputId(ComponentName(context, UnityPlayerActivity::class.java.name))
    }

    private fun addLogo(channelUri: Uri, context: Context) {
        writeChannelLogo(context, ContentUris.parseId(channelUri), R.drawable.app_icon)
    }

    private fun writeChannelLogo(context: Context, channelId: Long, drawableId: Int) {
        ChannelLogoUtils.storeChannelLogo(
                context, channelId, BitmapFactory.decodeResource(context.resources, drawableId))
    }

    /**
     * The error block logs the failure and sends an empty payload to the stored error method.
     */
    private fun onChannelCreationError(): () -> Unit {
        return {
            Log.e(TAG, "Insert channel failed")
            UnityPlayerActivity.sendMessageToUnity(callbackMethodName, onErrorCallbackMethodName, "")
        }
    }

    /**
     * Unlike fillChannelPlaylistWithUnitySendMessageBlock, this block fills the playlist but sends
     * nothing to Unity.
     */
    fun fillChannelPlayListBlock(context: Context, channelListJson: String): (Uri) -> Unit {
        return {
            fillChannelPlayList(context, channelListJson, it)
        }
    }

    fun fillChannelPlaylistWithUnitySendMessageBlock(context: Context, channelListJson: String): (Uri) -> Unit {
        return {
            fillChannelPlayList(context, channelListJson, it)
            // The success message is sent after every program insert has been attempted, even if
            // some of those inserts failed.
            UnityPlayerActivity.sendMessageToUnity(callbackMethodName, onSuccessCallbackMethodName, "")
        }
    }

    fun fillChannelPlayList(context: Context, channelListJson: String, channelUri: Uri) {
        val channelListData = ChannelListData(channelListJson)
        val channelId = ContentUris.parseId(channelUri)
        for (channelElementData in channelListData.channelElementDataList) {
            val builder = PreviewProgram.Builder()
            val previewProgram = builder.setChannelId(channelId)
                    .setTitle(channelElementData.title)
                    .setDescription(channelElementData.description)
                    .setPosterArtUri(channelElementData.posterUri)
                    .setIntentUri(channelElementData.intentUri)
                    .setPosterArtAspectRatio(channelElementData.posterAspectRatio)
                    .setType(channelElementData.type)
                    .build()
            // A failed insert is only logged, and the loop continues with the next element without
            // reporting an error to the caller.
            val programUri = context.contentResolver?.insert(PREVIEW_PROGRAMS_CONTENT_URI, previewProgram.toContentValues())

            if (programUri == null || programUri == Uri.EMPTY) {
                Log.e(TAG, "Insert program failed")
            }
        }
    }
}
