package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.8 (played here through android.media.MediaPlayer): parameter type of
 * ExoPlayerFactory.
 */
public interface RenderersFactory {
}
