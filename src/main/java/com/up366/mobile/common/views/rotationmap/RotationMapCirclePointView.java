/*
 * Draws a row of pill-shaped page indicators, aligned to the right, with the current page in
 * opaque white over translucent pills. Each pill's rectangle is stored per page index on the first
 * draw after setCount and reused on later draws. In hide-head-end mode the two wrap-around pages
 * get no pill of their own. They are mapped to the pills of the real pages they duplicate.
 */
package com.up366.mobile.common.views.rotationmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class RotationMapCirclePointView extends View {

    private boolean hideHeadEnd;

    public RotationMapCirclePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotationMapCirclePointView(Context context) {
        this(context, null);
    }

    public RotationMapCirclePointView(Context context, AttributeSet attrs, int defStyle) {
        // The paints read color and colorC. Java fills those fields as soon as super() returns,
        // before these lines run.
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(color);
        // paintC copies the anti-alias and dither settings, and only its colour differs.
        paintC = new Paint(paint);
        paintC.setColor(colorC);
    }

    /**
     * White with 0x66 alpha for inactive pills. colorC is fully opaque white for the current pill.
     */
    private final int color = 0x66ffffff;
    private final int colorC = 0xffffffff;
    private Paint paint, paintC;
    private int count = 3;
    private int position = 0;

    /**
     * Keys are page indices. The map is cleared only by setCount, so a later size change keeps the
     * old rectangles.
     */
    private Map<Integer, RectF> rectFMap = new HashMap<>();

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        float left, top, right, bottom, offset, pointWidth, pointMagin, radius;

        int width = getWidth();
        int height = getHeight();
        radius = height / 2f;
        if (count == 0) {
            return;
        }
        if (rectFMap.size() == 0) {
            top = 0;
            bottom = height;
            offset = width;
            // A pill is 8/3 of the height wide, with a gap of one height and a corner radius of
            // half the height. For a height of 12 that is a 32 px pill, a 12 px gap and 6 px
            // rounded ends.
            pointWidth = height / 3f * 8;
            pointMagin = height;
            // 从右向左排列各个点
            for (int i = count - 1; i >= 0; i--) {
                // For count=5, only indices 3, 2 and 1 get pills: index 3 at the right edge, and
                // index 1 furthest left.
                if (hideHeadEnd && i == 0 || hideHeadEnd && i == count - 1) {
                    continue;
                }
                right = offset;
                left = right - pointWidth;
                offset = left - pointMagin;
                rectFMap.put(i, new RectF(left, top, right, bottom));
                canvas.drawRoundRect(rectFMap.get(i), radius, radius, paint);
            }
            if (hideHeadEnd) {
                // With count of 2 or less, every index is skipped, so nothing is drawn.
                if (rectFMap.size() == 0) {
                    return;
                }
                // Index 0 duplicates the last real page and count-1 duplicates the first, so each
                // shares that pill's rectangle.
                rectFMap.put(0, rectFMap.get(count - 2));
                rectFMap.put(count - 1, rectFMap.get(1));
            }
        } else {
            for (RectF rect : rectFMap.values()) {
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        }
        // position may not be a key of rectFMap after a reload, then no pill is highlighted.
        RectF current = rectFMap.get(position);
        if (current != null) {
            canvas.drawRoundRect(current, radius, radius, paintC);
        }
    }

    public void setCount(int count) {
        this.count = count;
        rectFMap.clear();
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    /**
     * This neither invalidates nor clears the cache. It must be set before the draw that setCount
     * triggers, as initData does.
     */
    public void setHideHeadEnd(boolean hideHeadEnd){
        this.hideHeadEnd = hideHeadEnd;
    }

}
