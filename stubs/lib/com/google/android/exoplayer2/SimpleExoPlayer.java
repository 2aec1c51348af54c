package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for ExoPlayer 2.8, played through android.media.MediaPlayer: only the members this app
 * and the ui stand-ins use. prepare() opens the source (buffering), the player turns ready when
 * MediaPlayer is prepared and plays while playWhenReady is set; state changes, loading and errors
 * go to the listeners. An I/O or timeout failure of an http(s) source is reported with an
 * HttpDataSource.HttpDataSourceException as cause.
 */
public class SimpleExoPlayer implements Player {

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean prepared;
    private boolean released;
    private int lastPositionMs;
    private int seekOnPreparedMs;
    private Uri uri;
    private SurfaceHolder surfaceHolder;

    SimpleExoPlayer(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            // Loading is reported as true from prepare until MediaPlayer is prepared, then false,
            // and never again; ExoPlayer also reports the loading it keeps doing during playback.
            notifyLoading(false);
            if (seekOnPreparedMs > 0) {
                mediaPlayer.seekTo(seekOnPreparedMs);
            }
            setPlaybackState(STATE_READY);
            if (playWhenReady) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setPlaybackState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setPlaybackState(STATE_READY);
            }
            return false;
        });
        mediaPlayer.setOnCompletionListener(mp -> setPlaybackState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            rememberPosition();
            prepared = false;
            boolean http = uri != null && uri.getScheme() != null && uri.getScheme().startsWith("http");
            boolean network = extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT;
            String message = "MediaPlayer error " + what + "/" + extra;
            reportError(http && network ? new HttpDataSource.HttpDataSourceException(message) : new IOException(message));
            return true;
        });
    }

    /**
     * With resetPosition false, a source prepared again starts where the previous one stopped.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        // resetState is ignored, and no onTimelineChanged or onTracksChanged call follows a
        // prepare here, unlike ExoPlayer, which reports the new timeline and tracks.
        rememberPosition();
        seekOnPreparedMs = resetPosition ? 0 : lastPositionMs;
        prepared = false;
        uri = mediaSource.getUri();
        mediaPlayer.reset();
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        Map<String, String> headers = new HashMap<>();
        if (mediaSource.getDataSourceFactory() instanceof DefaultHttpDataSourceFactory) {
            headers.put("User-Agent", ((DefaultHttpDataSourceFactory) mediaSource.getDataSourceFactory()).getUserAgent());
        }
        try {
            mediaPlayer.setDataSource(context, uri, headers);
            notifyLoading(true);
            setPlaybackState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            setPlaybackState(STATE_IDLE);
            reportError(e);
        }
    }

    /**
     * Set by the player view while its surface exists (null when it goes), so the picture shows
     * on it.
     */
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        // ExoPlayer registers its own callback on the holder to follow the surface; this only
        // hands the holder to MediaPlayer, so the caller must pass null when the surface goes.
        this.surfaceHolder = surfaceHolder;
        if (!released) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void release() {
        released = true;
        prepared = false;
        listeners.clear();
        mediaPlayer.release();
        playbackState = STATE_IDLE;
    }

    private void rememberPosition() {
        if (prepared) {
            lastPositionMs = mediaPlayer.getCurrentPosition();
        }
    }

    private void setPlaybackState(int state) {
        if (released || playbackState == state) {
            return;
        }
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void notifyLoading(boolean loading) {
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(loading);
        }
    }

    private void reportError(Exception cause) {
        // The drop to STATE_IDLE made here sends no onPlayerStateChanged, only onPlayerError,
        // whereas ExoPlayer reports that state change as well.
        playbackState = STATE_IDLE;
        ExoPlaybackException error = new ExoPlaybackException(cause);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }
}
