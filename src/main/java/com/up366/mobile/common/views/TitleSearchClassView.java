/*
 * Search icon for a title bar that opens the course-code dialog. A style attribute picks a white
 * or black icon, and setType can switch it later. Only XML-built instances centre the icon and
 * react to clicks; a view built from code just shows the black icon. Like the right-side title
 * view, it always measures to a square of the title-bar height.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.up366.mobile.R;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.main.FindCourseCodeDialog;

public class TitleSearchClassView extends AppCompatImageView {

    public TitleSearchClassView(Context context) {
        super(context);
        init(null);
    }

    public TitleSearchClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TitleSearchClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The code-only path sets neither the scale type nor a click listener.
        if (attrs == null) {
            setImageResource(R.drawable.title_search_black_icon);
        } else {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.titleViewStyle);
            // Reads the first titleViewStyle attribute and defaults to 1, so an XML view without
            // it gets the white icon.
            int color_type = mTypedArray.getInt(0, 1);
            // The TypedArray must be recycled once the value has been read.
            mTypedArray.recycle();
            setScaleType(ScaleType.CENTER);
            setImageResource(color_type == 1 ? R.drawable.title_search_white_icon : R.drawable.title_search_black_icon);
            // Each click records a monitoring event and then shows the course-code dialog for the
            // host context.
            setOnClickListener(view -> {
                Up366AppMonitor.onEvent(CustomEvent.课程码入口);
                FindCourseCodeDialog.show(getContext());
            });
        }
    }

    /**
     * Same mapping as init: 1 gives the white icon, and any other value gives the black one.
     */
    public void setType(int color_type) {
        setImageResource(color_type == 1 ? R.drawable.title_search_white_icon : R.drawable.title_search_black_icon);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super is called first; then the square title-bar size replaces its result. The
        // UNSPECIFIED spec equals the raw pixel count.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height), MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height), MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(width, height);
    }
}
