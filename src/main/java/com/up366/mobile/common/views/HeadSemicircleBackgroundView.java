/*
 * Fills the top of the view with a horizontal two-color gradient shape whose bottom edge is a
 * cubic curve between two side points. The gradient is built once on a 0–1 span and rescaled to
 * the measured size in onMeasure, so it always covers the full width. onDraw derives the side and
 * centre heights from sideHeight, centerHeight and the current offset, then traces the path. The
 * setters change these values and request a redraw. One overload ties minSideHeight to the
 * combined height of other views by listening to their layout changes.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.up366.mobile.R;

public class HeadSemicircleBackgroundView extends View {

    public HeadSemicircleBackgroundView(Context context) {
        super(context);
        init(context, null);
    }

    public HeadSemicircleBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HeadSemicircleBackgroundView(Context context, @Nullable AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    Paint paint = null;
    private LinearGradient shader;
    private Matrix matrix, mt;
    private Path path;
    int[] colors = {0xFF007AFF, 0xFF19B5FF};
    float[] position = {0f, 1.0f};
    private float sideHeight = 100;
    private float minSideHeight = 100;
    private float centerHeight = 200;
    /**
     * rad places both curve control points at w/rad from each side. The default 4 puts them at one
     * quarter and three quarters of the width.
     */
    private float rad = 4;
    private int offset;

    private void init(Context context, AttributeSet attrs){
        if (attrs != null) {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HeadSemicircleBackgroundView);
            // Indices are 0 for centre height (200 by default), 1 for minimum side height, 2 for
            // rad (4) and 3 for side height (100). sideHeight is read first because it serves as
            // the default for minSideHeight.
            sideHeight = mTypedArray.getDimension(3, 100);
            minSideHeight = mTypedArray.getDimension(1, sideHeight);
            centerHeight = mTypedArray.getDimension(0, 200);
            rad = mTypedArray.getFloat(2, 4);
            mTypedArray.recycle();
        }
        shader = new LinearGradient(0, 0, 1, 0, colors, position, Shader.TileMode.CLAMP);
        matrix = new Matrix();
        mt = new Matrix();
        // Saves the shader's starting local matrix, so onMeasure scales from it each time instead
        // of compounding earlier scales.
        shader.getLocalMatrix(matrix);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mt.set(matrix);
        // Stretches the unit gradient to the measured size, so at width 1080 the colors run from
        // x=0 to x=1080.
        mt.postScale(getMeasuredWidth(), getMeasuredHeight());
        shader.setLocalMatrix(mt);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float lh, ch;
        // A negative offset lowers both heights one for one, but neither goes below minSideHeight.
        // With side 100, centre 200, offset -150 and minimum 60, the side becomes 60 (raised from
        // -50) and the centre 60 (raised from 50).
        if(offset < 0) {
            lh = sideHeight + offset;
            ch = centerHeight + offset;
            lh = Math.max(lh, minSideHeight);
            ch = Math.max(ch, minSideHeight);
        } else {
            // A positive offset stretches the centre fully but the sides by only an eighth, using
            // integer division: offset 20 adds 20 to the centre and 2 to each side.
            lh = sideHeight + offset / 8;
            ch = centerHeight + offset;
        }
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, lh);
        // The curve runs from the right side point back to the left, with both control points at
        // depth ch. Its midpoint lies at (lh + 3 * ch) / 4, so lh 100 and ch 200 put the lowest
        // point at 175.
        path.cubicTo(w - w / rad, ch, w / rad, ch, 0, lh);
        path.lineTo(0, 0);
        path.close();
        canvas.drawPath(path, paint);
    }

    public void setMinSideHeight(float minSideHeight) {
        this.minSideHeight = minSideHeight;
        postInvalidate();
    }

    /**
     * Every layout change of any listed view sums the current heights of all of them and sets that
     * as minSideHeight. Negative offsets then cannot pull the sides above that combined height.
     * The listener is added to each view and is not removed here.
     */
    public void setMinSideHeight(View ...view) {
        View.OnLayoutChangeListener l = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int flen = 0;
            for(View v2 : view){
                flen += v2.getHeight();
            }
            setMinSideHeight(flen);
        };
        for(View v2 : view){
            v2.addOnLayoutChangeListener(l);
        }
    }

    public void setSideHeight(float sideHeight) {
        this.sideHeight = sideHeight;
        postInvalidate();
    }

    public void setCenterHeight(float centerHeight) {
        this.centerHeight = centerHeight;
        postInvalidate();
    }

    public void setRad(float rad) {
        this.rad = rad;
        postInvalidate();
    }

    /**
     * Raising centerHeight to at least sideHeight keeps the curve from bowing above its side
     * points. If the two are equal, the bottom edge is flat.
     */
    public void fixedHeight(){
        this.centerHeight = Math.max(this.centerHeight, this.sideHeight);
        postInvalidate();
    }

    /**
     * offset is read only in onDraw, and postInvalidate lets it be set from any thread.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        postInvalidate();
    }
}
