package com.drabeza.playkids.videoplayer.listeners

import com.drabeza.playkids.videoplayer.controllers.PKMediaPlayer

/**
 * Interface definition of a callback to be invoked to communicate an error
 * about the media or its playback.
 */
interface OnErrorListener {

    /**
     * Called when an error has occurred.
     *
     * @param mediaPlayer the [PKMediaPlayer] related to this error
     * @param errorMessage a message describing the error
     */
    fun onError(mediaPlayer: PKMediaPlayer, errorMessage: String)

}
