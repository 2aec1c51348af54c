/*
 * Draws a seek bar whose stock thumb is removed and replaced by a white, shadowed oval painted in
 * onDraw. The oval's size comes from the top padding, and its horizontal position tracks progress
 * over max.
 */
package com.up366.mobile.book.fragment.view.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

public class VideoSeekBar extends AppCompatSeekBar {

    /**
     * Diameter of the drawn dot; it keeps the value 10 only until init replaces it with half the
     * top padding.
     */
    private float r = 10;
    private RectF rect;
    private Paint paint;
    private Paint paintBg;

    public VideoSeekBar(Context context) {
        this(context, null);
    }
    public VideoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The halving is integer division, so a top padding of 21 gives 10. The dot is an r-by-r
        // square, so it fits inside the padding band.
        r = getPaddingTop() / 2;
        rect = new RectF(0, 0, r, r);
        paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBg.setColor(0xFF384062);
        paintBg.setStyle(Paint.Style.FILL_AND_STROKE);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true); //防抖动
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(r);
        paint.setColor(0xFFFFFFFF);
        // The shadow blurs by r and is offset down and right by r/2, so it needs room beyond the
        // dot's own bounds.
        paint.setShadowLayer(r / 1f, r / 2f, r / 2f, 0xFF000000);
        // The default thumb is cleared so that only the oval drawn in onDraw marks the position.
        setThumb(null);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float m = getMax();
        if(m == 0) {
            // With max 0 the progress ratio cannot be computed, so the dot is parked near the left
            // edge and centred vertically.
            rect.offsetTo(r / 2, (h - r) / 2);
        }
        else {
            // Scaling by (w - r) keeps the whole dot inside the view at full progress; with w=200,
            // r=10, progress 50 and max 100, x = 190*50/100 = 95.
            float x = (w - r) * getProgress() / m;
            float y = (h - r) / 2;
            rect.offsetTo(x, y);
        }
        // 小圆点
        canvas.drawOval(rect, paint);
    }
}
