/*
 * A TextView that paints a circular progress ring with a percentage label at its centre, animating
 * between progress values. setProgress starts a 300 ms decelerating animator that steps
 * curProgress from its current value up to the target, redrawing on each frame. onDraw reads
 * curProgress to sweep the ring clockwise from the top and to print the number. Any new call
 * cancels a running animation first. A lower target is applied at once, so there is nothing left
 * to animate.
 */
package com.up366.mobile.common.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.up366.mobile.R;

public class DownloadProgressView extends AppCompatTextView {

    private ValueAnimator anim;
    private int curProgress = 0;
    private Paint paintOval;
    private Paint paintOvalBg;
    private Paint paintText;
    private RectF oval;
    Rect targetRect;
    private float strokeWidth;
    private Paint paintOvalB;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressView);
        // Attribute indices are 0 for the base ring color (gray by default), 1 for the progress
        // color (blue) and 2 for the stroke width (9px).
        strokeWidth = mTypedArray.getDimension(2, 9);
        int baseColor = mTypedArray.getColor(0, Color.GRAY);
        int progressColor = mTypedArray.getColor(1, Color.BLUE);
        mTypedArray.recycle();

        paintText = new Paint();
        paintText.setColor(getCurrentTextColor());
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(getTextSize());
        paintText.setAntiAlias(true);

        paintOval = new Paint();
        paintOval.setAntiAlias(true);
        paintOval.setColor(progressColor);
        paintOval.setStrokeWidth(strokeWidth);
        paintOval.setStyle(Paint.Style.STROKE);
        paintOval.setStrokeCap(Paint.Cap.ROUND);

        paintOvalB = new Paint(paintOval);
        paintOvalB.setStrokeCap(Paint.Cap.BUTT);

        paintOvalBg = new Paint(paintOval);
        paintOvalBg.setColor(baseColor);
        paintOvalBg.setStrokeCap(Paint.Cap.BUTT);
        oval = new RectF();
        // Left and top are fixed here, while right and bottom depend on the size and are set in
        // onDraw. The half-stroke plus 1px inset keeps the thick stroke inside the view bounds.
        oval.left = strokeWidth / 2f + 1;
        oval.top = strokeWidth / 2f + 1;

        targetRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        oval.right = width - strokeWidth / 2f - 1;
        oval.bottom = height - strokeWidth / 2f - 1;

        // Maps curProgress to a ring fill of 0–100. Values 0–99 draw as themselves, and exactly
        // 100 or anything from 200 up draws a full ring. Values 101–199 wrap, so 150 draws 50 and
        // 101 draws 1.
        int progress = curProgress < 200 && curProgress != 100 ? curProgress % 100 : 100;
        // Uses 3.6 degrees per percent, so 100 gives a full 360-degree sweep and 25 gives 90
        // degrees.
        float sweepAngle = progress * 3.6f;
        // The full base ring is drawn first and the progress arc over it. Both start at 270
        // degrees, which is the top of the circle.
        canvas.drawArc(oval, 270f, 360f, false, paintOvalBg);
        canvas.drawArc(oval, 270f, sweepAngle, false, paintOval);
        targetRect.set(0, 0, width, height);
        Paint.FontMetricsInt fontMetrics = paintText.getFontMetricsInt();
        // Centres the text's top-to-bottom extent in the view. fontMetrics.top is negative, so for
        // height 100, top -30 and bottom 8 the baseline is (100 - 8 + 30) / 2 = 61.
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // The label uses curProgress % 101, so values up to 100 print unchanged while 150 prints
        // 49%.
        canvas.drawText((curProgress % 101) + "%", targetRect.centerX(), baseline, paintText);

    }

    public int getProgress() {
        return curProgress;
    }

    public void setProgress(int progress) {
        if (progress < 0)
            progress = 0;
        // Lowering the value makes tmp zero below. The animator then just holds curProgress at the
        // new value.
        if (progress < curProgress) {
            curProgress = progress;
        }
        int tmp = progress - curProgress;
        if (null != anim) {
            anim.cancel();
        }
        anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        int finalProgress = progress;
        // tmp and finalProgress are fixed when the animation starts, and curProgress moves from
        // progress - tmp, the value before the call, up to progress. For example, going from 20 to
        // 60, an animated value of 0.5 gives 60 - 40 * 0.5 = 40.
        anim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            curProgress = (int) (finalProgress - tmp * (1 - value));
            postInvalidate();
        });
        anim.start();
        postInvalidate();
    }

}
