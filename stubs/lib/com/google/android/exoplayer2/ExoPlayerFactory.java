package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Stand-in for ExoPlayer 2.8 (played here through android.media.MediaPlayer): only the member this
 * app calls.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * The renderers factory must be a DefaultRenderersFactory (it carries the context).
     */
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector,
                                                    LoadControl loadControl) {
        return new SimpleExoPlayer(((DefaultRenderersFactory) renderersFactory).context);
    }
}
