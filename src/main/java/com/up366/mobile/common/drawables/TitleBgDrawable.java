/*
 * Paints a title background as one large gradient-filled circle whose lowest point sits a fixed 92
 * dp below the top of the canvas. The constructor converts that depth to pixels once, and each
 * draw call builds a new gradient sized to the current canvas. Alpha and color filter calls have
 * no effect.
 */
package com.up366.mobile.common.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.up366.common.DpUtilsUp;

public class TitleBgDrawable extends Drawable {
    Paint paint = null;
    int[] colors = new int[]{0xFF007AFF, 0xFF19B5FF};
    /**
     * The first color stays flat until 70% of the way along the gradient, then blends into the
     * second color by the end.
     */
    float[] position = new float[]{0.7f, 1};
    private int dt = 111;

    public TitleBgDrawable() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dt = DpUtilsUp.dp2px(92);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The gradient runs from the bottom-left corner to the top-right corner, and CLAMP holds
        // the end colors beyond those points.
        Shader mShader = new LinearGradient(0, canvas.getHeight(), canvas.getWidth(), 0,
                colors, position, Shader.TileMode.CLAMP);
        paint.setShader(mShader);
        // The center is placed 2h - dt above the top edge with radius 2h, so the circle's lowest
        // point lands at y = dt; e.g. h = 300 and dt = 276 give a center at y = -324 and a bottom
        // at -324 + 600 = 276.
        canvas.drawCircle(canvas.getWidth() / 2, 0 - canvas.getHeight() * 2 + dt,
        		 canvas.getHeight()*2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
