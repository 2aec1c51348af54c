package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.8 (played here through android.media.MediaPlayer): the default buffering
 * policy, which MediaPlayer applies itself.
 */
public class DefaultLoadControl implements LoadControl {
}
