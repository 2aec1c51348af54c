/*
 * Back-arrow image sized as a square of the title bar height, in a white or black variant. When
 * inflated from XML it reads the color type. On click it calls onBackPressed on the Activity found
 * from its context, then from that context's wrapped base, then from the app's current activity as
 * a last resort.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.mobile.R;

public class TitleBackView extends AppCompatImageView {

    public TitleBackView(Context context) {
        super(context);
        init(null);
    }

    public TitleBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TitleBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Built in code it gets only the white image, with no centre scaling and no click handler.
        if (attrs == null)
            setImageResource(R.drawable.title_back_white);
        else {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.titleViewStyle);
            // Index 0 of titleViewStyle defaults to 1, which is white; any other value picks the
            // black image.
            int colorType = mTypedArray.getInt(0, 1);
            mTypedArray.recycle();
            setScaleType(ScaleType.CENTER);
            setImageResource(colorType == 1 ? R.drawable.title_back_white : R.drawable.title_back_black);
            setOnClickListener(view -> {
                if (getContext() instanceof Activity)
                    ((Activity) getContext()).onBackPressed();
                else if (getContext() instanceof ContextWrapper
                        && ((ContextWrapper) getContext()).getBaseContext() instanceof Activity)
                    ((Activity) ((ContextWrapper) getContext()).getBaseContext()).onBackPressed();
                else {
                    // Reached when the context is neither an Activity nor a single wrapper around
                    // one, such as a deeper wrapper chain; the case is logged.
                    GB.getCallBack().getCurrentActivity().onBackPressed();
                    Logger.error("TAG - 2018/5/17 - TitleBackView - onClick - ");
                }
            });
        }
    }

    /**
     * type 1 白色图标 其他 黑色图标
     *
     * @param type 1 白色图标 其他 黑色图标
     */
    public void setType(int type) {
        setImageResource(type == 1 ? R.drawable.title_back_white : R.drawable.title_back_black);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED has zero mode bits, so the spec value equals the pixel size and can be
        // passed to setMeasuredDimension as it is.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height),
                MeasureSpec.UNSPECIFIED);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height),
                MeasureSpec.UNSPECIFIED);
        // super must still run, but its measured size is then overridden by the fixed square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(childWidthSpec, childHeightSpec);
    }
}
