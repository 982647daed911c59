/*
 * Computes how much of a Watch Next video has been played, as a whole percentage.
 */
package com.drabeza.playkids.plugins

import com.drabeza.playkids.plugins.WatchNextPlugin.WatchNextVideo

internal fun WatchNextVideo.getWatchedPercentage(): Int {
    val watchPercent = this.position
    val watchDuration = this.duration

    // Either value being zero gives 0. Otherwise the fraction is truncated, so 999 of 1000 ms
    // gives 99.
    return if (watchPercent == 0L || watchDuration == 0L) {
        0
    } else {
        ((watchPercent.toDouble() / watchDuration) * 100).toInt()
    }
}
