package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.8 (played here through android.media.MediaPlayer): the default track
 * choice, which MediaPlayer makes itself.
 */
public class DefaultTrackSelector extends TrackSelector {
}
