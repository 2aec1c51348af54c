package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.exoplayer2.Player;

/**
 * Stand-in for ExoPlayer 2.8's playback controls: only the members this app and PlayerView use.
 * Holds its XML children (the app's own controller views) and a centred play/pause button; once
 * shown it hides itself after the show timeout (5 s by default; 0 or less keeps it up).
 */
public class PlayerControlView extends FrameLayout {

    private final ImageButton playPause;
    private final Runnable hideAction = () -> setVisibility(GONE);
    private int showTimeoutMs = 5000;
    private Player player;

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playPause = new ImageButton(context);
        playPause.setBackgroundColor(0);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        playPause.setOnClickListener(v -> {
            if (player != null) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
                updatePlayPause();
                show();
            }
        });
        addView(playPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void setPlayer(Player player) {
        this.player = player;
        updatePlayPause();
    }

    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        if (getVisibility() == VISIBLE) {
            scheduleHide();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        updatePlayPause();
        scheduleHide();
    }

    void hide() {
        removeCallbacks(hideAction);
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            scheduleHide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideAction);
        super.onDetachedFromWindow();
    }

    private void scheduleHide() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            postDelayed(hideAction, showTimeoutMs);
        }
    }

    /**
     * The button is refreshed only on setPlayer, a click and show(); it does not follow play state
     * changes made elsewhere, which the library's controls track by listening to the player.
     */
    private void updatePlayPause() {
        boolean playing = player != null && player.getPlayWhenReady();
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
