/*
 * A TextView that can hide its text behind a pattern of dashed diagonal lines. When the mask is
 * visible, onDraw draws only the lines and skips the text. onSizeChanged works out the line
 * spacing, the offsets and the line counts for the current size. onDraw then turns these into line
 * segments.
 */
package com.up366.mobile.common.views.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.up366.mobile.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MaskView extends AppCompatTextView {
    /**
     * Lint restricts callers to VISIBLE or GONE. Any value other than VISIBLE hides the mask.
     */
    @IntDef({View.VISIBLE, View.GONE})
    @Retention(value= RetentionPolicy.SOURCE)
    public @interface Visibility {}

    private int gap = 12;  // 斜线间的距离
    private Paint paint; // 画笔
    private Path path;

    /**
     * Half of the width left over after fitting whole gaps, so the pattern is centred. It uses int
     * division: with a width of 100, 100 % 12 = 4 and 4 / 2 = 2.
     */
    private float horizantalRemain; // 水平方向上两边多出的量
    private float verticalRemain;
    private int lineNumber;
    private int horizontalNum;
    private int verticalNum;
    private boolean maskVisible = false;

    public MaskView(Context context) {
        super(context);
        init();
    }

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setTextStyleBold() {
        // This changes the TextView's own text paint, not the mask paint.
        getPaint().setFakeBoldText(true);
    }

    public void setMaskVisibility(@Visibility int visibility) {
        maskVisible = visibility == View.VISIBLE;
        // postInvalidate also works when called off the UI thread.
        postInvalidate();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        int color = getResources().getColor(R.color.colorDefaultDialogBtn);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        path = new Path();
        // This gives 4 px dashes with 4 px gaps, a phase of 1, and a 3 px stroke.
        PathEffect effects = new DashPathEffect(new float[]{4, 4, 4, 4}, 1);
        paint.setPathEffect(effects);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The offsets are computed only while they are still zero. Once a non-zero value is
        // stored, later size changes keep the old offset.
        if(horizantalRemain == 0){
            horizantalRemain = w % gap / 2;
        }
        if(verticalRemain == 0){
            verticalRemain = h % gap / 2;
        }
        // Each line runs at 45 degrees, so x + y stays constant along it. For w=100 and h=40 this
        // gives 12 lines, horizontalNum=9 and verticalNum=4.
        lineNumber = (w + h) / gap + 1;
        horizontalNum = w / gap + 1;
        verticalNum = h / gap + 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (!maskVisible) {
            canvas.clipRect(0, 0, w, h);
            super.onDraw(canvas);
            return;
        }
        path.reset();
        for (int i = 0; i < lineNumber; i++) {
            float x1;
            float y1;
            float x2;
            float y2;
            // A line starts on the left edge until it passes the bottom, then it starts on the
            // bottom edge. For w=100, h=40 and i=5: x1 = 2 + 60 - 40 = 22 and y1 = 40, while x2 =
            // 62 and y2 = 0, so both ends have x + y = 62.
            if (i < verticalNum) {
                x1 = 0;
                y1 = verticalRemain + gap * i;
            } else {
                x1 = verticalRemain + gap * i - getHeight();
                y1 = getHeight();
            }
            if (i < horizontalNum) {
                x2 = horizantalRemain + gap * i;
                y2 = 0;
            } else {
                x2 = w;
                y2 = horizantalRemain + gap * i - w;
            }
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
        }
        // While the mask is shown, the right padding strip is left unmasked.
        canvas.clipRect(0, 0, w - getPaddingRight(), h);
        canvas.drawPath(path, paint);
    }
}
