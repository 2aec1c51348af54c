package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2.8 (played here through android.media.MediaPlayer): the type of the
 * network failures the player reports.
 */
public interface HttpDataSource extends DataSource {

    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message) {
            super(message);
        }
    }
}
