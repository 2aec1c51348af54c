/*
 * A row header that shows a date string under a title chosen by publish state. setData takes a
 * two-slot array holding the state code and the already formatted date.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;

import org.xutils.view.annotation.ViewInject;

public class THWListItemTimeLabel extends FrameLayout {

    @ViewInject(R.id.is_chw_img_icon)
    ImageView imgicon;
    @ViewInject(R.id.is_chw_list_time)
    TextView listtime;
    @ViewInject(R.id.act_list_item_time_btn)
    TextView timeTitle;

    /**
     * State codes that setData reads from values[0].
     */
    public static final int TYPE_NO_PUBLISH = 1;
    public static final int TYPE_PUBLISHED = 2;
    public static final int TYPE_HAS_FINISHED = 3;

    public THWListItemTimeLabel(Context context) {
        super(context);
        init();
    }

    public THWListItemTimeLabel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public THWListItemTimeLabel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.is_course_hw_list_item_time, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    /**
     * values[0] must be an Integer, since the cast unboxes it and fails on null or any other type;
     * values[1] must be a String or null. For example, {2, dateText} sets the published-date title
     * and shows dateText.
     */
    public void setData(final Object[] values){
        // A code other than the three constants matches no case, so the title keeps whatever it
        // showed before.
        switch((int)values[0]){
            case TYPE_NO_PUBLISH:
                timeTitle.setText("创建日期");
                break;
            case TYPE_PUBLISHED:
                timeTitle.setText("发布日期");
                break;
            case TYPE_HAS_FINISHED:
                timeTitle.setText("结束日期");
                break;
        }
        listtime.setText((String)values[1]);
    }
}
