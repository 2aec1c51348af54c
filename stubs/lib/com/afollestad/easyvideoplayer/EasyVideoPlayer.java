package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.afollestad.materialcamera.R;

import java.io.IOException;

/**
 * Stand-in for the video player library: only the members this app calls. A FrameLayout that
 * plays its source with android.media.MediaPlayer on a SurfaceView, with a bottom bar holding the
 * restart button (R.id.btnRestart: plays again from the start and reports onRetry), the
 * play/pause button and the submit button (R.id.btnSubmit: reports onSubmit). Playback starts
 * when the user presses play.
 */
public class EasyVideoPlayer extends FrameLayout {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final ImageButton playPause;
    private EasyVideoCallback callback;
    private Uri source;
    private boolean prepared;
    private boolean released;
    private SurfaceHolder surfaceHolder;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (!released) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (!released) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });

        LinearLayout controls = new LinearLayout(context);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        controls.setBackgroundColor(0x80000000);
        ImageButton restart = new ImageButton(context);
        restart.setId(R.id.btnRestart);
        restart.setImageResource(android.R.drawable.ic_menu_rotate);
        restart.setOnClickListener(v -> {
            if (prepared) {
                mediaPlayer.seekTo(0);
                start();
            }
            if (callback != null) {
                callback.onRetry(this, source);
            }
        });
        playPause = new ImageButton(context);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        playPause.setOnClickListener(v -> {
            if (mediaPlayer.isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        Button submit = new Button(context);
        submit.setId(R.id.btnSubmit);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSubmit(this, source);
            }
        });
        controls.addView(restart);
        controls.addView(playPause, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        controls.addView(submit);
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (callback != null) {
                callback.onPrepared(this);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (callback != null) {
                callback.onBuffering(percent);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            playPause.setImageResource(android.R.drawable.ic_media_play);
            if (callback != null) {
                callback.onCompletion(this);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            reportError(new Exception("视频播放错误 (" + what + ", " + extra + ")"));
            return true;
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts preparing the source at once; onPrepared follows when it can be played.
     */
    public void setSource(Uri source) {
        this.source = source;
        prepared = false;
        mediaPlayer.reset();
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        if (callback != null) {
            callback.onPreparing(this);
        }
        try {
            mediaPlayer.setDataSource(getContext(), source);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            reportError(e);
        }
    }

    /**
     * This is private here, while the library's player offers start() publicly. Only the
     * play/pause and restart buttons start playback, and they do nothing before onPrepared.
     */
    private void start() {
        if (!prepared) {
            return;
        }
        mediaPlayer.start();
        playPause.setImageResource(android.R.drawable.ic_media_pause);
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    public void pause() {
        if (!prepared || !mediaPlayer.isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        playPause.setImageResource(android.R.drawable.ic_media_play);
        if (callback != null) {
            callback.onPaused(this);
        }
    }

    private void reportError(Exception e) {
        if (callback != null) {
            callback.onError(this, e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        released = true;
        prepared = false;
        mediaPlayer.release();
    }
}
