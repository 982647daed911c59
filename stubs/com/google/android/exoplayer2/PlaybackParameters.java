// Stand-in for ExoPlayer 2.9's PlaybackParameters: the playback speed and pitch (no decoding here, so it carries nothing).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
