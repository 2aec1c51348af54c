package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.up366.mobile.R;

/**
 * Stand-in for ExoPlayer 2.8's player view: only the members this app calls. A FrameLayout with
 * the video surface behind its XML children; the controls are the child with id
 * R.id.exo_controller (a PlayerControlView declared in the layout, or one added here when the
 * layout has none). A tap shows or hides the controls.
 */
public class PlayerView extends FrameLayout {

    private final SurfaceView surfaceView;
    private PlayerControlView controller;
    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                attachSurface(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                attachSurface(null);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        controller();
    }

    /**
     * A previous player keeps the surface holder it was given, whereas the library's view clears
     * the old player's video surface when the player is switched.
     */
    public void setPlayer(Player player) {
        this.player = player;
        SurfaceHolder holder = surfaceView.getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            attachSurface(holder);
        }
        controller().setPlayer(player);
    }

    private void attachSurface(SurfaceHolder holder) {
        if (player instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) player).setVideoSurfaceHolder(holder);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap here toggles the controls even with no player set, and shown controls always start
        // the hide timer; the library's view keeps them up while playback is paused, ended or
        // idle.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            PlayerControlView c = controller();
            if (c.getVisibility() == VISIBLE) {
                c.hide();
            } else {
                c.show();
            }
        }
        return true;
    }

    private PlayerControlView controller() {
        if (controller == null) {
            controller = findViewById(R.id.exo_controller);
            if (controller == null) {
                controller = new PlayerControlView(getContext());
                controller.setId(R.id.exo_controller);
                addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        return controller;
    }
}
