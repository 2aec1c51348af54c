/*
 * Fills a white background whose two ends have half-circle notches cut into them, then draws a
 * solid or dashed horizontal line through the middle. The dashes are inset by dotPadding at each
 * end. Style attributes match DotLineView, plus index 4 for that padding. On each draw, onDraw
 * updates the shared bounds from the current size, rebuilds the outline in initPath, fills it with
 * paintShadow and then draws the line. The path, rectF and bounds objects are reused rather than
 * allocated per frame.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.up366.mobile.R;

public class DotLineViewWithCircle extends View {
    private final Paint paint = new Paint();
    private boolean isdash = true;
    private int dashwidth = 5;
    private int dashgap = 3;

    public DotLineViewWithCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.dotlineStyle);
        int color = mTypedArray.getColor(0, Color.GRAY);
        isdash = mTypedArray.getBoolean(1, true);
        dashwidth = mTypedArray.getDimensionPixelOffset(3, 5);
        dashgap = mTypedArray.getDimensionPixelOffset(2, 3);
        // Padding defaults to 0, so without the attribute the dashes span the full width as in
        // DotLineView.
        dotPadding = mTypedArray.getDimensionPixelOffset(4, 0);
        paint.setColor(color);
        //实现画圆
        paintShadow = new Paint();
        paintShadow.setColor(Color.WHITE);
        //抗锯齿，防止出现锯齿
        paintShadow.setAntiAlias(true);
        mTypedArray.recycle();
    }

    public DotLineViewWithCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotLineViewWithCircle(Context context) {
        this(context, null);
    }
    //两端半圆的背景轮廓
    Path path = new Path();
    //圆弧所在的矩形
    private RectF rectF = new RectF();
    //绘制范围
    Rect bounds = new Rect();
    /**
     * Traces the outline from the top-left corner along the top edge. It then follows a half
     * circle of radius h/2 centred on the right edge's midpoint, swept counter-clockwise so it
     * curves into the view. From there it runs along the bottom and back through the mirrored half
     * circle on the left. For a 100x20 view the notches reach 10px inward, to x=90 and x=10. With
     * forceMoveTo false, each arc joins the preceding line.
     */
    private void initPath(Rect bounds) {
        int boundsLeft = bounds.left;
        int boundsTop = bounds.top;
        path.reset();
        path.moveTo(boundsLeft, boundsTop);
        path.lineTo(bounds.right - boundsLeft, boundsTop);
        rectF.set(getWidth() - getHeight() / 2, 0, getWidth() + getHeight() / 2, getHeight());
        path.arcTo(rectF, -90, -180, false);
        path.lineTo(boundsLeft, bounds.bottom);

        rectF.set(0 - getHeight() / 2, 0, getHeight() / 2, getHeight());
        path.arcTo(rectF, 90, -180, false);
        path.close();
    }
    //画圆角背景的画笔
    Paint paintShadow;
    private int dotPadding = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        // Only right and bottom are updated. Left and top keep the Rect's initial zero, which
        // initPath relies on when it starts at the top-left corner.
        bounds.right = getWidth();
        bounds.bottom = getHeight();


        initPath(bounds);
        canvas.drawPath(path, paintShadow);

        float w = getWidth();
        float h = getHeight();
        float y = h / 2f;
        if (!isdash) { // 实线
            canvas.drawLine(0, y, w, y, paint);
        } else { // 虚线
            int pi = dashwidth + dashgap;
            // Dashes start at dotPadding and begin only before w - dotPadding. The last dash may
            // still extend up to dashwidth past that limit.
            for (int i = dotPadding; i < w - dotPadding; i += pi) {
                canvas.drawLine(i, y, i + dashwidth, y, paint);
            }
        }
    }
}
