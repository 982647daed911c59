// Stand-in for ExoPlayer 2.9's AdaptiveTrackSelection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {
    public static final class Factory {
        /**
         * Ignores the bandwidth meter, which ExoPlayer's uses.
         */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
