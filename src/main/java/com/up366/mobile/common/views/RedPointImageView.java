/*
 * Image view that can paint a red dot of diameter size above its image. The dot's size and offsets
 * come from XML attributes or from the no-attribute defaults in init. showRedPoint switches the
 * dot on or off and requests a redraw; onDraw places the dot each time.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.up366.mobile.R;

public class RedPointImageView extends AppCompatImageView {

    private boolean showRedPoint;

    private Paint paint;
    private RectF oval;
    private float offsetX;
    private float offsetY;

    private float size;

    public RedPointImageView(Context context) {
        super(context);
        init(null);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RedPointImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // With no attrs the default image is set and the dot uses the default size.
        if (attrs == null) {
            setImageResource(R.drawable.homework_nopoint_icon);
            size = 10;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            oval = new RectF(0, 0, size, size);
            return;
        }
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RedPointImageView);
        // Values are read by index into the RedPointImageView styleable array, so these indices
        // must follow the declared attribute order. The dot is hidden by default.
        showRedPoint = mTypedArray.getBoolean(2, false);
        offsetX = mTypedArray.getDimension(0, 0);
        offsetY = mTypedArray.getDimension(1, 0);
        size = mTypedArray.getDimension(3, 10);
        mTypedArray.recycle();
        // Scale type CENTER is applied only on the XML path; the no-attrs path keeps the default
        // scale type.
        setScaleType(ImageView.ScaleType.CENTER);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);

        oval = new RectF(0, 0, size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRedPoint) {
            // Horizontally centred plus offsetX, top at offsetY. For example, a width of 100, a
            // size of 10 and offsetX 20 put the dot's left edge at 50 - 5 + 20 = 65.
            oval.offsetTo(getWidth() / 2 - oval.width() / 2 + offsetX, offsetY);
            canvas.drawOval(oval, paint);
        }
    }

    public void showRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
        this.postInvalidate();
    }
}
