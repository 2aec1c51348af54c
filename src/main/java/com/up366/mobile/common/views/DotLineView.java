/*
 * Draws one horizontal line through the vertical middle of the view, either solid or as repeated
 * dashes. The color, dash length and gap come from the dotlineStyle attributes, and the color
 * defaults to gray.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.up366.mobile.R;

// 水平虚线或实线
public class DotLineView extends View {
    private final Paint paint = new Paint();
    private boolean isdash = true;
    private int dashwidth = 5;
    private int dashgap = 3;

    public DotLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index: 0 is the color, 1 the dashed flag, 2 the gap and 3 the
        // dash width. Defaults are gray, dashed, 3px and 5px.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.dotlineStyle);
        int color = mTypedArray.getColor(0, Color.GRAY);
        isdash = mTypedArray.getBoolean(1, true);
        dashwidth = mTypedArray.getDimensionPixelOffset(3, 5);
        dashgap = mTypedArray.getDimensionPixelOffset(2, 3);
        paint.setColor(color);
        mTypedArray.recycle();

    }

    public DotLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotLineView(Context context) {
        this(context, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float y = h / 2f;
        if (!isdash) { // 实线
            canvas.drawLine(0, y, w, y, paint);
        } else { // 虚线
            // Each dash starts one full period after the previous one. For example, width 5 and
            // gap 3 give dashes at 0–5, 8–13 and 16–21. The sum must be positive for the loop to
            // advance, and the last dash may run past the right edge, where it is clipped.
            int pi = dashwidth + dashgap;
            for (int i = 0; i < w; i += pi) {
                canvas.drawLine(i, y, i + dashwidth, y, paint);
            }
        }
    }
}
