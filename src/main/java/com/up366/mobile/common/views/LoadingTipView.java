/*
 * Full-size placeholder that shows an image and a text, filled from a NoDataLoginInfo. It inflates
 * its own layout, then injects the image and text fields by id, and stretches to fill its parent
 * once attached.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.course.NoDataLoginInfo;

import org.xutils.view.annotation.ViewInject;

public class LoadingTipView extends FrameLayout {

    @ViewInject(R.id.no_data_login_iv)
    private ImageView ivNo;
    @ViewInject(R.id.no_data_login_tv)
    private TextView tvNo;

    public LoadingTipView(@NonNull Context context) {
        super(context);
        init();
    }

    public LoadingTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    //默认填充父视图
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout params are available only after the view is attached to a parent, so both
        // dimensions are overridden here rather than in init.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    private void init(){
        View.inflate(getContext(), R.layout.loading_tip_view, this);
        // Must come after the inflate so the injected ids exist among the children; otherwise ivNo
        // and tvNo would not be found.
        ViewUtils.inject(this);
    }

    public void setNoDataInfo(NoDataLoginInfo data){
        // A null info keeps whatever the layout already shows.
        if(data!=null){
            ivNo.setImageResource(data.getResId());
            tvNo.setText(data.getContent());
        }
    }

}
