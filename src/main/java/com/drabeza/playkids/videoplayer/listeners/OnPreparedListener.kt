package com.drabeza.playkids.videoplayer.listeners

import com.drabeza.playkids.videoplayer.controllers.PKMediaPlayer

/**
 * Interface definition for a callback to be invoked when the media source is ready for playback.
 */
interface OnPreparedListener {

    /**
     * Called when the media file is ready for playback.
     *
     * @param mediaPlayer the [PKMediaPlayer] that is ready for playback
     */
    fun onPrepared(mediaPlayer: PKMediaPlayer)

}
