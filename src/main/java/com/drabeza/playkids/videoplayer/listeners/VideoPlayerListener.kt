package com.drabeza.playkids.videoplayer.listeners

import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar

/**
 * Interface definition of the callbacks for the video player controls
 */
interface VideoPlayerListener {
    /**
     * Called whenever the progress bar is updated
     */
    fun onProgressBarUpdate(progressBar: ProgressBar): Int

    /**
     * Called whenever a click on the baby mode control occurs
     */
    fun onBabyModeClick(v: View) {}

    /**
     * Called whenever the seek bar changes its progress
     */
    fun onSeekProgress(seekBar: SeekBar, progress: Int) {}

    /**
     * Called whenever a click on the back control occurs
     */
    fun onBackClick(v: View) {}

    /**
     * Called whenever a click on the repeat mode control occurs
     */
    fun onRepeatModeClick(v: View) {}

    /**
     * Called whenever a click on the closed caption control occurs
     */
    fun onClosedCaptionClick(v: View) {}

    /**
     * Called whenever a click on the previous control occurs
     */
    fun onPrevClick(v: View) {}

    /**
     * Called whenever a click on the pause control occurs
     */
    fun onPauseClick(v: View) {}

    /**
     * Called whenever a click on the next control occurs
     */
    fun onNextClick(v: View) {}
}
