package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2.8 (played here through android.media.MediaPlayer): parameter type of
 * Player.EventListener only.
 */
public final class TrackGroupArray {
}
