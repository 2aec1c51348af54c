package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for ExoPlayer 2.8 (played here through android.media.MediaPlayer): a source is its Uri
 * and the data source factory it was built with.
 */
public interface MediaSource {
    Uri getUri();

    DataSource.Factory getDataSourceFactory();
}
