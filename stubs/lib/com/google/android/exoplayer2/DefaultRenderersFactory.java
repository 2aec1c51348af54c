package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2.8 (played here through android.media.MediaPlayer): carries the context
 * the player opens its sources with.
 */
public class DefaultRenderersFactory implements RenderersFactory {

    final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
