// Stand-in for ExoPlayer 2.9's Player (ExoPlayer of that era is not served): its states, repeat
// modes and the listener of its events.
package com.google.android.exoplayer2;

/**
 * Only constants and the listener: unlike ExoPlayer's Player, it declares no player methods, and
 * SimpleExoPlayer here does not implement it.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;
    int DISCONTINUITY_REASON_SEEK = 1;

    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups,
                             com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity(int reason);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onSeekProcessed();
    }
}
