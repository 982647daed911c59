// Stand-in for ExoPlayer 2.9's Timeline: the media the player holds (no decoding here, so it carries nothing).
package com.google.android.exoplayer2;

public final class Timeline {
}
