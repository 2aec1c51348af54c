package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2.8 (played here through android.media.MediaPlayer): the user agent the
 * player sends with http sources.
 */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
