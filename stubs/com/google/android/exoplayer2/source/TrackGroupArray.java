// Stand-in for ExoPlayer 2.9's TrackGroupArray.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
