package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.8 (played here through android.media.MediaPlayer): a playback failure;
 * getCause() is the source error (an HttpDataSource.HttpDataSourceException for network
 * failures of http sources).
 */
public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
