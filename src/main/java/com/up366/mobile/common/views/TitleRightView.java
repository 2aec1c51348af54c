/*
 * Square image button for the right end of a title bar. It shows its image centred and unscaled,
 * and measures itself to the title-bar height in both directions. Built from code it gets a
 * default message icon; built from XML it keeps whatever image the layout sets.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.up366.mobile.R;

public class TitleRightView extends AppCompatImageView {

    public TitleRightView(Context context) {
        super(context);
        init(null);
    }

    public TitleRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TitleRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setScaleType(ScaleType.CENTER);
        // With attributes present the layout is expected to supply the image, so only code-built
        // instances get the fallback icon.
        if (attrs == null) {
            setImageResource(R.drawable.title_message_black_icon);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED has zero mode bits, so each spec equals the plain pixel size. If the title
        // bar is 48px high, the view comes out 48x48.
        int width = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height), MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height), MeasureSpec.UNSPECIFIED);
        // Super runs so ImageView does its normal measuring, and then its result is overwritten
        // with the fixed square size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
