package com.drabeza.playkids.videoplayer.listeners

import com.drabeza.playkids.videoplayer.controllers.PKMediaPlayer

/**
 * Interface definition for a callback to be invoked when playback of media contents
 * has reached the end.
 */
interface OnCompletionListener {

    /**
     * Called when the end of a media source has been reached during playback.
     * @param mediaPlayer the [PKMediaPlayer] object that reached the end of the content
     */
    fun onCompletion(mediaPlayer: PKMediaPlayer)

}
