/*
 * Draws a sliding underline beneath a RadioGroup's children, with one equal-width slot per child.
 * Checking a button maps its id to a child index through setCur. setCur records the previous and
 * new index and runs a bouncing 0→1 animator. Each frame stores 1 minus the animated value in
 * offset and redraws, and onDraw places the line between the two slots by that fraction.
 */
package com.up366.mobile.common.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.RadioGroup;

import com.up366.mobile.R;

public class TabIndicatorView extends RadioGroup {

    /**
     * Defaults apply when the view is built in code; XML values arrive in pixels because
     * getDimension converts them.
     */
    private float lineWidth = 100f;
    private float lineHeight = 6f;
    private int lineColor = 0xFF217AFB;
    private float marginBottom = 0f;

    private Paint paint;

    private int cur = 0;
    private int last;
    /**
     * Fraction of the slot distance still left to travel back toward last: 1 at the start of a
     * slide, 0 once settled, and 0 before any change.
     */
    private float offset;

    private ValueAnimator anim;

    public TabIndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public TabIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            // Values are read by their index position in the TabIndicatorView styleable, not by
            // name.
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TabIndicatorView);
            lineWidth = mTypedArray.getDimension(2, 100);
            lineHeight = mTypedArray.getDimension(1, 6);
            lineColor = mTypedArray.getColor(0, 0xFF217AFB);
            marginBottom = mTypedArray.getDimension(3, 0);
            mTypedArray.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(lineHeight);
        paint.setColor(lineColor);
        // ViewGroups skip onDraw by default, so without this the line is never drawn.
        setWillNotDraw(false);
        // RadioGroup holds a single listener of this kind, so setting another one later stops the
        // indicator from following checks.
        setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getId() == checkedId) {
                    setCur(i);
                    break;
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getChildCount();
        final int width = getWidth();
        final int height = getHeight();
        if (count == 0) return;
        final float rectangle = width * 1f / count;
        // Example: width 300, 3 children and lineWidth 100 give rectangle 100 and a centring term
        // of 0. Sliding from last 0 to cur 2 with offset 1 gives left = 200 + 100 × (0 − 2) = 0,
        // which is tab 0. With offset 0 it gives 200, which is tab 2.
        final float offset = rectangle / 2 - this.lineWidth / 2 + this.offset * rectangle * (last - cur);
        final float left = cur * rectangle + offset;
        // The stroke is centred on y, so subtracting half its height keeps it inside the bottom
        // edge, raised by marginBottom.
        final float top = height - this.lineHeight / 2 - marginBottom;
        canvas.drawLine(left, top, left + this.lineWidth, top, paint);
    }

    public void setCur(int cur) {

        if (this.cur == cur) return;

        last = this.cur;
        this.cur = cur;

        postInvalidate();

        if (anim == null) {
            anim = ValueAnimator.ofFloat(0, 1f);
            anim.setDuration(800);
            anim.setInterpolator(new BounceInterpolator());
        }

        // Because it restarts from 0, a slide always begins at the previously selected slot, even
        // if a running animation had not yet reached it.
        anim.cancel();
        anim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            offset = 1 - value;
            postInvalidate();
        });
        anim.start();
    }
}
