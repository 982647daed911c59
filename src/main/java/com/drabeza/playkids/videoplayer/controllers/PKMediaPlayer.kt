/*
 * Common contract for a media player that is opened by path and content id, then driven by play,
 * pause and seek calls and queried for time, buffering and playing state. It reports back through
 * four listener setters and has a release call.
 */
package com.drabeza.playkids.videoplayer.controllers

import com.drabeza.playkids.videoplayer.listeners.OnCompletionListener
import com.drabeza.playkids.videoplayer.listeners.OnErrorListener
import com.drabeza.playkids.videoplayer.listeners.OnLoadingListener
import com.drabeza.playkids.videoplayer.listeners.OnPreparedListener

interface PKMediaPlayer {
    fun open(path: String, contentId: String)
    fun start()
    fun pause()
    fun seekTo(pos: Long)
    fun getDuration(): Long
    fun getCurrentPosition(): Long
    fun getBufferPercentage(): Int
    fun isPlaying(): Boolean
    fun release()
    fun setOnPreparedListener(onPreparedListener: OnPreparedListener)
    fun setOnErrorListener(onErrorListener: OnErrorListener)
    fun setOnCompletionListener(onCompletionListener: OnCompletionListener)
    fun setOnLoadingListener(onLoadingListener: OnLoadingListener)
}
