package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2.8 (played here through android.media.MediaPlayer, which reads the
 * sources itself): type only.
 */
public interface DataSource {

    interface Factory {
    }
}
