/*
 * Full-size empty-state placeholder that inflates an image-and-text layout. setNoDataInfo fills
 * the image resource and the message from a NoDataLoginInfo record.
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

public class NoDataBigTipView extends FrameLayout{
    private NoDataLoginInfo data;
    private Context context;
    @ViewInject(R.id.no_data_login_iv)
    private ImageView ivNo;
    @ViewInject(R.id.no_data_login_tv)
    private TextView tvNo;

    public NoDataBigTipView(@NonNull Context context) {
        super(context);
        init();
    }

    public NoDataBigTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoDataBigTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Once attached, forces width and height to MATCH_PARENT, overriding what the parent or XML
     * gave, so the placeholder covers its whole container. requestLayout makes the new size take
     * effect.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    private void init(){
        View.inflate(getContext(), R.layout.no_data_login_view, this);
        ViewUtils.inject(this);
    }

    /**
     * A null record is ignored, and the previous image and text stay on screen.
     */
    public void setNoDataInfo(NoDataLoginInfo data){
        if(data != null){
            this.data = data;
            ivNo.setImageResource(data.getResId());
            tvNo.setText(data.getContent());
        }
    }
}
