package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.8 (played here through android.media.MediaPlayer): parameter type of
 * ExoPlayerFactory; MediaPlayer picks the tracks itself.
 */
public abstract class TrackSelector {
}
