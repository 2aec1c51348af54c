/*
 * Radio button that paints a numeric badge, an oval with the count centred in it, above its normal
 * content. State comes from XML attributes in init or from showRedPoint and setNum. Both setters
 * only store the value and request a redraw, and onDraw computes the badge size and position on
 * each pass. The badge appears only while the flag is on and the count is positive.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.up366.mobile.R;

public class RadioButtonBadge extends AppCompatRadioButton {

    private boolean showRedPoint;
    /**
     * 30 applies only when the view is built without attrs; the XML path replaces it with a
     * default of 10.
     */
    private float textSize = 30;
    private int textColor = Color.WHITE;
    private int num;
    private Paint paint;
    private RectF oval;
    private Rect bounds;
    private float offsetX;
    private float offsetY;
    /**
     * Smallest badge width and height. It stays 0 without attrs, so the oval then shrinks to the
     * text bounds.
     */
    private float minSize;

    public RadioButtonBadge(Context context) {
        super(context);
        init(null);
    }

    public RadioButtonBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RadioButtonBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Attributes are read only when attrs is given; paint, oval and bounds are always created.
        if (attrs != null) {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RadioButtonBadge);
            // Values are read by index into the RadioButtonBadge styleable array, so these indices
            // must follow the declared attribute order.
            showRedPoint = mTypedArray.getBoolean(6, false);
            offsetX = mTypedArray.getDimension(4, 0);
            offsetY = mTypedArray.getDimension(5, 0);
            minSize = mTypedArray.getDimension(0, 40);
            textSize = mTypedArray.getDimension(3, 10);
            textColor = mTypedArray.getColor(2, Color.WHITE);
            num = mTypedArray.getInt(1, 0);
            mTypedArray.recycle();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setTextAlign(Paint.Align.CENTER);

        oval = new RectF(0, 0, textSize, textSize);
        bounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when num is 0 or negative, even with the flag on.
        if (showRedPoint && num > 0) {
            int width = getWidth();
            int height = getHeight();
            String text = String.valueOf(num);
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Badge size is the larger of minSize and the text bounds. For example, minSize 40 and
            // a one-digit text 12 px wide gives a 40x40 circle, while a wider multi-digit count
            // stretches it into an oval.
            oval.set(0, 0, Math.max(minSize, bounds.right), Math.max(minSize, bounds.height()));
            paint.setColor(Color.RED);
            // Centred horizontally, shifted right by offsetX, with its top at offsetY.
            oval.offsetTo((width - oval.width()) / 2 + offsetX, offsetY);
            paint.setShadowLayer(3, 2, 2, Color.BLACK);
            canvas.drawOval(oval, paint);
            // The paint is shared, so the colour is switched to the text colour here and set back
            // to red at the next draw. The shadow layer stays on, so the text is shadowed too.
            paint.setColor(textColor);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Vertically centres the glyphs in the oval. For example, an oval from 0 to 40 with
            // font top -30 and bottom 8 gives (40 + 30 - 8) / 2 = 31.
            int baseline = (int) ((oval.bottom + oval.top - fontMetrics.bottom - fontMetrics.top) / 2);
            canvas.drawText(text, oval.centerX(), baseline, paint);
        }
    }

    /**
     * postInvalidate lets callers request the redraw from off the UI thread.
     */
    public void showRedPoint(boolean show) {
        this.showRedPoint = show;
        this.postInvalidate();
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
        this.postInvalidate();
    }
}
